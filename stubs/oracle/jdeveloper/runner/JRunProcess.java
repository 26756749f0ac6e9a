// Stand-in for the IDE host library type oracle.jdeveloper.runner.JRunProcess: a run of a target in the
// host; its messages go to the host's message log page. A plain run offers no run helpers.
package oracle.jdeveloper.runner;

import oracle.ide.Context;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;
import oracle.ide.runner.RunProcess;

public class JRunProcess extends RunProcess {
    private final Context m_context;
    private boolean m_finished;

    public JRunProcess(Context context) {
        m_context = context;
    }

    public Context getContext() {
        return m_context;
    }

    public LogPage getLogPage() {
        return LogManager.getLogManager().getMsgPage();
    }

    public void log(Object message) {
        getLogPage().log(message);
    }

    /** A helper of the named kind for the value (e.g. "DatabaseRunHelper" for a "Database"); none here. */
    public Object getValue(String kind, Object value, String helper) {
        return null;
    }

    public void finished() {
        m_finished = true;
    }
}
