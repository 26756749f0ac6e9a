/* Stand-in for javax.datamining.JDMException (mining API), written from its callers. */
package javax.datamining;

public class JDMException extends Exception {
    private String m_errorCode;

    public JDMException() {
    }

    public JDMException(String message) {
        super(message);
    }

    public JDMException(String errorCode, String message) {
        super(message);
        m_errorCode = errorCode;
    }

    public JDMException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorCode() {
        return m_errorCode;
    }
}
