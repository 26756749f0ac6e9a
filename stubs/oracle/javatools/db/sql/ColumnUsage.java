// Stand-in for the IDE host library type oracle.javatools.db.sql.ColumnUsage: a column used in a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;

public class ColumnUsage implements SQLFragment {
    private final Column m_column;
    private final String m_qualifier;

    public ColumnUsage(Column column, String qualifier) {
        m_column = column;
        m_qualifier = qualifier;
    }

    public DBObjectID getObjectID() {
        return m_column.getID();
    }

    public String getSQLText() {
        return (m_qualifier != null ? m_qualifier + "." : "") + m_column.getName();
    }
}
