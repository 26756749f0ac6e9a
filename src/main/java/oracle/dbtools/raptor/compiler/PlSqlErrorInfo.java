package oracle.dbtools.raptor.compiler;

/**
 * One error or warning that the database reported for a compiled PL/SQL unit.
 */
public class PlSqlErrorInfo {
    private final int m_line;
    private final int m_column;
    private final String m_message;
    private final boolean m_warning;

    /**
     * Line and column are as ALL_ERRORS gives them; 1, 1 is used for errors tied to no position.
     */
    public PlSqlErrorInfo(int line, int column, String message, boolean warning) {
        m_line = line;
        m_column = column;
        m_message = message;
        m_warning = warning;
    }

    public int getLineNumber() {
        return m_line;
    }

    public int getColumn() {
        return m_column;
    }

    public String getErrorMessage() {
        return m_message;
    }

    public boolean isWarning() {
        return m_warning;
    }
}
