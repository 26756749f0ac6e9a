// Stand-in for the IDE host library type oracle.jdeveloper.compiler.IdeLog: the compiler log of a
// build; its errors and warnings go to the log pages registered with it.
package oracle.jdeveloper.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.log.LogPage;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public class IdeLog implements Log {
    private final List<LogPage> m_pages = new CopyOnWriteArrayList<LogPage>();
    private Project m_project;
    private Workspace m_workspace;
    private boolean m_completed;

    public void registerAsynchronousLogPage(LogPage page) {
        m_pages.add(page);
    }

    public void unregisterAsynchronousLogPage(LogPage page) {
        m_pages.remove(page);
    }

    public void setProject(Project project) {
        m_project = project;
    }

    public void setWorkspace(Workspace workspace) {
        m_workspace = workspace;
    }

    /** Starts a new build of the storage: nothing logged before counts. */
    public void clear(IdeStorage storage) {
        m_completed = false;
    }

    public void error(IdeStorage storage, int line, int column, int length, String message) {
        log(storage, line, column, "Error", message);
    }

    public void warning(IdeStorage storage, int line, int column, int length, String message) {
        log(storage, line, column, "Warning", message);
    }

    private void log(IdeStorage storage, int line, int column, String kind, String message) {
        String text = storage.getName() + "(" + line + "," + column + "): " + kind + ": " + message;
        for (LogPage p : m_pages) {
            p.log(text);
        }
    }

    public void completed() {
        m_completed = true;
    }
}
