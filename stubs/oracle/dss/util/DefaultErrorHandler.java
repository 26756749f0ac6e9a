// Stand-in for the charting library type oracle.dss.util.DefaultErrorHandler, written from its callers in this tree.
package oracle.dss.util;

/**
 * Receives the errors of a view. Debug mode 0 keeps them quiet; any other mode prints them.
 */
public class DefaultErrorHandler {
    private int m_debugMode = 0;

    public DefaultErrorHandler() {
    }

    public void setDebugMode(int mode) {
        m_debugMode = mode;
    }

    public int getDebugMode() {
        return m_debugMode;
    }

    /** Reports an error of the named view. */
    public void error(Throwable t, String source) {
        if (m_debugMode != 0) {
            System.err.println(source + ": " + t);
            t.printStackTrace();
        }
    }
}
