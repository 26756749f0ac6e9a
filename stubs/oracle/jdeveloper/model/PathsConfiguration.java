// Stand-in for the IDE host library type oracle.jdeveloper.model.PathsConfiguration: the source paths of
// a project; its Java sources are under "src/" beside the project file.
package oracle.jdeveloper.model;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.net.URLPath;

public class PathsConfiguration {
    private final Project m_project;

    private PathsConfiguration(Project project) {
        m_project = project;
    }

    public static PathsConfiguration getInstance(Project project) {
        return new PathsConfiguration(project);
    }

    public ContentSet getJavaContentSet() {
        URLPath roots = new URLPath();
        URL url = m_project.getURL();
        if (url != null) {
            try {
                roots.add(new URL(url, "src/"));
            } catch (MalformedURLException e) {
                // no source root then
            }
        }
        return new ContentSet(roots);
    }
}
