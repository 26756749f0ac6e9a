// Stand-in for the IDE host's oracle.ide.controller.Controller: handles the IdeActions that are
// chosen and says whether they are enabled.
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller
{
  /** Handles the chosen action; true when handled. */
  boolean handleEvent(IdeAction action, Context context);

  /** Sets the action's enabled state for the context; true when this controller decided it. */
  boolean update(IdeAction action, Context context);
}
