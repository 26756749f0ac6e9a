// Stand-in for the IDE host library type oracle.javatools.db.sql.SQLQueryBuilder: a query made of select
// items and FROM entries, with the column usages that depend on each FROM entry.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SQLQueryBuilder {
    /** A select item: an expression, e.g. "*" or a column usage. */
    public static class SelectObject {
        private final SQLFragment m_expression;

        public SelectObject(SQLFragment expression) {
            m_expression = expression;
        }

        public SQLFragment getExpression() {
            return m_expression;
        }
    }

    /** The query: its select items. */
    public static class SQLQuery {
        private final List<SelectObject> m_select = new ArrayList<SelectObject>();

        public SelectObject[] getSelectObjects() {
            return m_select.toArray(new SelectObject[0]);
        }
    }

    private final SQLQuery m_query = new SQLQuery();
    private final Map<FromObject, List<SQLFragment>> m_from = new LinkedHashMap<FromObject, List<SQLFragment>>();

    public void addFromObject(FromObject from) {
        m_from.put(from, new ArrayList<SQLFragment>());
    }

    /** Adds a select item; a column usage also depends on the FROM entry it reads. */
    public void addSelectObject(SelectObject item, FromObject from) {
        m_query.m_select.add(item);
        if (from != null && m_from.containsKey(from)) {
            m_from.get(from).add(item.getExpression());
        }
    }

    public SQLQuery getSQLQuery() {
        return m_query;
    }

    public FromObject[] listAllFromObjects() {
        return m_from.keySet().toArray(new FromObject[0]);
    }

    public SQLFragment[] getDependentObjects(FromObject from) {
        List<SQLFragment> deps = m_from.get(from);
        return deps == null ? new SQLFragment[0] : deps.toArray(new SQLFragment[0]);
    }
}
