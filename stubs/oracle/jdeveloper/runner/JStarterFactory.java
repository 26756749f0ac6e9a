// Stand-in for the IDE host library type oracle.jdeveloper.runner.JStarterFactory: makes the starters of
// the nodes it knows how to run.
package oracle.jdeveloper.runner;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;

public interface JStarterFactory {
    String getName();
    /** The target to run for the node, or null when this factory cannot run it (with messages why). */
    Object canStart(RunProcess process, Node node, List messages);
    Starter createStarter(RunProcess process, Node node, Object target);
    boolean enableRunDebugActions(Context context);
    Displayable getDisplayable(RunProcess process, Context context, Node node, Object target);
}
