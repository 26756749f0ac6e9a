// Stand-in for the IDE host's oracle.ide.runner.AbstractStarterFactory: tells whether a node can be
// run and makes its Starter.
package oracle.ide.runner;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;

public abstract class AbstractStarterFactory
{
  /** Null when the node can be run; else why not (messages are added to the list). */
  public abstract Object canStart(RunProcess process, Node node, List messages);

  public abstract Starter createStarter(RunProcess process, Node node, Object target);

  public abstract Displayable getDisplayable(RunProcess process, Context context, Node node, Object target);
}
