// Stand-in for the IDE host library type oracle.javatools.parser.plsql.data.PlsqlError: a parse error.
package oracle.javatools.parser.plsql.data;

public class PlsqlError {
    private final String m_message;
    private final int m_offset;
    private final int m_kind;

    public PlsqlError(String message, int offset, int treeKind) {
        m_message = message;
        m_offset = offset;
        m_kind = treeKind;
    }

    public String getErrorMessage() {
        return m_message;
    }

    public int getStartOffset() {
        return m_offset;
    }

    public int getTreeKind() {
        return m_kind;
    }
}
