/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the cases of a table or
 * view, read over JDBC: column names as the database gives them, whether each is a number, and the
 * rows (numbers as Double, large objects left out, everything else as String, null when missing). */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class CaseTable {
    final List<String> columns = new ArrayList<>();
    final List<Boolean> numeric = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();

    private CaseTable() {
    }

    /** Reads every row of the table or view named by a [schema.]table URI, as given. */
    static CaseTable read(Connection db, String uri) throws SQLException {
        CaseTable t = new CaseTable();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + uri)) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = 1; i <= n; i++) {
                t.columns.add(md.getColumnName(i));
                t.numeric.add(isNumber(md.getColumnType(i)));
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
                    else if (t.numeric.get(i))
                        row[i] = ((Number) v).doubleValue();
                    else
                        row[i] = v.toString();
                }
                t.rows.add(row);
            }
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
