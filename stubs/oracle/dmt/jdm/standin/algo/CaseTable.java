/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the cases of a table or
 * view, read over JDBC: column names as the database gives them, whether each is a number, and the
 * rows (numbers as Double, large objects left out, everything else as String, null when missing).
 * A nested column (an array of (ATTRIBUTE_NAME, VALUE) rows, see oracle.jdbc.standin.NestedCollect)
 * gives one column "COL.name" per name found in it, null in the cases that lack the name. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CaseTable {
    final List<String> columns = new ArrayList<>();
    final List<Boolean> numeric = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();
    /** Per column: the nested column it comes from, or null for a plain column. */
    final List<String> nestedOf = new ArrayList<>();
    /** Per column: its name within the nested column, or null for a plain column. */
    final List<String> subnames = new ArrayList<>();

    private CaseTable() {
    }

    /** Reads every row of the table or view named by a [schema.]table URI, as given. */
    static CaseTable read(Connection db, String uri) throws SQLException {
        CaseTable t = new CaseTable();
        List<Map<String, Object>> nested = new ArrayList<>();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + uri)) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = 1; i <= n; i++) {
                t.columns.add(md.getColumnName(i));
                t.numeric.add(isNumber(md.getColumnType(i)));
                nested.add(md.getColumnType(i) == Types.ARRAY ? new LinkedHashMap<>() : null);
            }
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    int type = md.getColumnType(i + 1);
                    // large objects (text, binary) are no attribute values here
                    boolean lob = type == Types.CLOB || type == Types.NCLOB || type == Types.BLOB || type == Types.BINARY
                            || type == Types.VARBINARY || type == Types.LONGVARBINARY;
                    Object v = lob ? null : rs.getObject(i + 1);
                    if (v == null)
                        row[i] = null;
                    else if (nested.get(i) != null)
                        row[i] = elements((Array) v, nested.get(i));
                    else if (t.numeric.get(i))
                        row[i] = ((Number) v).doubleValue();
                    else
                        row[i] = v.toString();
                }
                t.rows.add(row);
            }
        }
        // a text transform's nested column (keys of its store, see Transforms)
        Transforms.storedNested(db, t.columns, t.numeric, t.rows, nested);
        return nested.stream().anyMatch(m -> m != null) ? t.unnest(nested) : t.plain();
    }

    /** The (name, value) elements of a nested value; notes each name and whether its values are numbers. */
    private static Map<String, Object> elements(Array a, Map<String, Object> names) throws SQLException {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Object e : (Object[]) a.getArray()) {
            ResultSet r = (ResultSet) e;
            if (!r.next() || r.getObject(1) == null)
                continue;
            String name = r.getString(1);
            Object v = r.getObject(2);
            if (v instanceof Number)
                v = ((Number) v).doubleValue();
            else if (v != null)
                v = v.toString();
            m.put(name, v);
            if (!Boolean.FALSE.equals(names.get(name)))
                names.put(name, v == null ? names.get(name) : (Object) (v instanceof Double));
        }
        return m;
    }

    private CaseTable plain() {
        for (int c = 0; c < columns.size(); c++) {
            nestedOf.add(null);
            subnames.add(null);
        }
        return this;
    }

    /** The table with each nested column spread into one column per name. */
    private CaseTable unnest(List<Map<String, Object>> nested) {
        CaseTable t = new CaseTable();
        List<int[]> from = new ArrayList<>();
        for (int c = 0; c < columns.size(); c++) {
            if (nested.get(c) == null) {
                t.columns.add(columns.get(c));
                t.numeric.add(numeric.get(c));
                t.nestedOf.add(null);
                t.subnames.add(null);
                from.add(new int[] { c });
                continue;
            }
            for (Map.Entry<String, Object> e : nested.get(c).entrySet()) {
                t.columns.add(columns.get(c) + "." + e.getKey());
                t.numeric.add(!Boolean.FALSE.equals(e.getValue()));
                t.nestedOf.add(columns.get(c));
                t.subnames.add(e.getKey());
                from.add(new int[] { c });
            }
        }
        for (Object[] row : rows) {
            Object[] r = new Object[t.columns.size()];
            for (int k = 0; k < r.length; k++) {
                Object v = row[from.get(k)[0]];
                if (t.subnames.get(k) != null)
                    v = v == null ? null : ((Map<?, ?>) v).get(t.subnames.get(k));
                r[k] = v;
            }
            t.rows.add(r);
        }
        return t;
    }

    static boolean isNumber(int sqlType) {
        switch (sqlType) {
        case Types.INTEGER: case Types.SMALLINT: case Types.BIGINT: case Types.TINYINT:
        case Types.NUMERIC: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
            return true;
        default:
            return false;
        }
    }

    /** The index of a column, matching a quoted name as written and any other upper-cased; -1 if none. */
    int indexOf(String name) {
        if (name == null)
            return -1;
        String n = dbName(name);
        int i = columns.indexOf(n);
        // Falls back to a match that ignores case, so a quoted name such as "Sales" also finds a
        // column SALES. Oracle treats a quoted identifier as case-sensitive and would not match
        // it.
        if (i < 0)
            for (int j = 0; j < columns.size(); j++)
                if (columns.get(j).equalsIgnoreCase(n))
                    return j;
        return i;
    }

    /** A name as the database knows it: a quoted one as written, any other upper-cased. */
    static String dbName(String name) {
        if (name == null)
            return null;
        name = name.trim();
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1)
                : name.toUpperCase();
    }
}
