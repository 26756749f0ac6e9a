// Stand-in for the IDE host library type oracle.javatools.parser.plsql.data.SqlExpression: a parsed SQL
// unit; for a query, the owner and name of its (first) table.
package oracle.javatools.parser.plsql.data;

public class SqlExpression {
    private final String m_user;
    private final String m_table;

    public SqlExpression(String user, String table) {
        m_user = user;
        m_table = table;
    }

    public String getColumnUserName() {
        return m_user;
    }

    public String getColumnTableName() {
        return m_table;
    }
}
