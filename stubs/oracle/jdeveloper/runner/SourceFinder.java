// Stand-in for the IDE host library type oracle.jdeveloper.runner.SourceFinder: finds the source file of
// a name met while running or debugging.
package oracle.jdeveloper.runner;

import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public interface SourceFinder {
    URL findSourceFile(Workspace workspace, Project project, String name, String path);
}
