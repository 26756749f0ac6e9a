// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DebuggingProcess: a debugging run.
// Its database helper (the class set with setDatabaseDebuggingHelperClass) is handed out as the
// "DatabaseRunHelper" of a "Database". This host has no Java debugger: start() reports that and ends
// the run; connecting to a debuggee goes through the debug connector, and its failure ends the run.
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnector;

public class DebuggingProcess extends JRunProcess {
    private static Class<? extends DatabaseDebuggingHelper> s_helperClass;
    private DatabaseDebuggingHelper m_helper;
    private String m_port = "4000";
    private boolean m_stopInChrome = true;

    public DebuggingProcess(Context context) {
        super(context);
    }

    public static void setDatabaseDebuggingHelperClass(Class<? extends DatabaseDebuggingHelper> helperClass) {
        s_helperClass = helperClass;
    }

    private synchronized DatabaseDebuggingHelper getHelper() {
        if (m_helper == null && s_helperClass != null) {
            try {
                m_helper = s_helperClass.getDeclaredConstructor().newInstance();
                m_helper.setDebuggingProcess(this);
            } catch (ReflectiveOperationException e) {
                log("No database debugging helper: " + e);
            }
        }
        return m_helper;
    }

    public Object getValue(String kind, Object value, String helper) {
        return "Database".equals(kind) && "DatabaseRunHelper".equals(helper) ? getHelper() : null;
    }

    /** A database target can be debugged when the helper says so. */
    public boolean canRun(String kind, Object value, Node node, List messages) {
        DatabaseDebuggingHelper h = "Database".equals(kind) ? getHelper() : null;
        return h == null || h.canRunInDatabase(node, value, messages);
    }

    public String getPort() {
        return m_port;
    }

    public void setPort(String port) {
        m_port = port;
    }

    /** A free port of this machine. */
    public static int getLocalPort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            return 4000;
        }
    }

    public void setStopInChrome(boolean stop) {
        m_stopInChrome = stop;
    }

    public boolean start() {
        log("This host has no Java debugger; the debugging session ends.");
        superTerminate();
        return false;
    }

    /** Attaches to the debuggee with the connector; runs onConnected or, on failure, onError. */
    public void connectToDebuggee(DebugConnector connector, DebugConnectArg[] args, String title, String message,
            Runnable onConnected, Runnable onError, Runnable onTerminate) {
        log(title + ": " + message);
        try {
            connector.connect(args);
            onConnected.run();
        } catch (Exception e) {
            log(e.getMessage());
            onError.run();
        }
    }

    public void afterConnection(String message) {
        log(message);
    }

    public void forceDetach() {
        superTerminate();
    }

    /** Ends the session: the helper is told and the run is over. */
    public void superTerminate() {
        DatabaseDebuggingHelper h = m_helper;
        m_helper = null;
        if (h != null) {
            h.finished();
        }
        finished();
    }
}
