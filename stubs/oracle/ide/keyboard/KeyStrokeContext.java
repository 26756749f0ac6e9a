// Stand-in for the IDE host's oracle.ide.keyboard.KeyStrokeContext: a named set of key bindings:
// the IdeActions that carry an accelerator.
package oracle.ide.keyboard;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

import oracle.ide.controller.IdeAction;

public class KeyStrokeContext
{
  private final String _name;

  public KeyStrokeContext(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  /** The actions bound to a key (all of them; this host has no per-context maps). */
  public Set getAllActions(boolean global)
  {
    Set<IdeAction> s = new LinkedHashSet<IdeAction>();
    for (IdeAction a : IdeAction.getAll())
      if (a.getValue(Action.ACCELERATOR_KEY) instanceof KeyStroke)
        s.add(a);
    return s;
  }
}
