// Stand-in for the IDE host library type oracle.javatools.db.sql.FromObject: one entry of a FROM clause.
package oracle.javatools.db.sql;

public class FromObject implements SQLFragment {
    private final SQLFragment m_expression;
    private final String m_alias;

    public FromObject(SQLFragment expression, String alias) {
        m_expression = expression;
        m_alias = alias;
    }

    public SQLFragment getExpression() {
        return m_expression;
    }

    public String getSQLText() {
        return m_expression.getSQLText() + (m_alias != null ? " " + m_alias : "");
    }
}
