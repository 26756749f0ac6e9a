package oracle.dbtools.raptor.compiler;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of submitting one PL/SQL unit: whether the submit itself failed, and the errors and
 * warnings the database recorded for the unit.
 */
public class OraSubmitResults {
    private final List<PlSqlErrorInfo> m_errors = new ArrayList<PlSqlErrorInfo>();
    private boolean m_submitFailed = false;

    /**
     * This is the list itself, not a copy; OraPls adds to it directly.
     */
    public List<PlSqlErrorInfo> getErrorList() {
        return m_errors;
    }

    public boolean isSubmitFailed() {
        return m_submitFailed;
    }

    /**
     * Package-private, so only the compiler package can mark a submit as failed.
     */
    void setSubmitFailed(boolean failed) {
        m_submitFailed = failed;
    }
}
