/*
 * Part of the stand-in for the maker's database server (see Sessions): the text option's CONTEXT
 * indexes. H2 has no such index type (and indexes no large objects), so
 * "CREATE INDEX [s.]i ON [s.]t (col) INDEXTYPE IS CTXSYS.CONTEXT [PARAMETERS('...')]" keeps the
 * index as a row of SYS.STANDIN$TEXT_INDEXES, which ALL_INDEXES (ITYP_NAME 'CONTEXT') and
 * ALL_IND_COLUMNS show while the table exists, and "DROP INDEX [s.]i" of such an index removes the
 * row. The text itself is read when a transform needs it (oracle.dmt.jdm.standin.algo.Transforms).
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextIndexes {

    private TextIndexes() {
    }

    private static final String NAME = "(" + Sessions.IDENTIFIER + ")(?:\\s*\\.\\s*(" + Sessions.IDENTIFIER + "))?";

    static final Pattern CREATE = Pattern.compile(
        "(?is)\\s*CREATE\\s+INDEX\\s+" + NAME + "\\s+ON\\s+" + NAME + "\\s*\\(\\s*(" + Sessions.IDENTIFIER
        + ")\\s*\\)\\s*INDEXTYPE\\s+IS\\s+(?:CTXSYS\\s*\\.\\s*)?CONTEXT\\b(?:\\s*PARAMETERS\\s*\\(\\s*'((?:[^']|'')*)'\\s*\\))?\\s*;?\\s*");

    static final Pattern DROP = Pattern.compile("(?is)\\s*DROP\\s+INDEX\\s+" + NAME + "(?:\\s+FORCE)?\\s*;?\\s*");

    /** The statement for H2: a call that keeps or removes a text index, or the statement itself. */
    static String rewrite(String sql, Connection h2) throws SQLException {
        Matcher m = CREATE.matcher(sql);
        if (m.matches()) {
            String[] index = name(m.group(1), m.group(2), h2);
            String[] table = name(m.group(3), m.group(4), h2);
            return "CALL SYS.STANDIN$CREATE_TEXT_INDEX(" + Sessions.literal(index[0]) + ", " + Sessions.literal(index[1]) + ", "
                   + Sessions.literal(table[0]) + ", " + Sessions.literal(table[1]) + ", " + Sessions.literal(part(m.group(5))) + ", "
                   + (m.group(6) == null ? "NULL" : "'" + m.group(6) + "'") + ")";
        }
        m = DROP.matcher(sql);
        if (m.matches()) {
            String[] index = name(m.group(1), m.group(2), h2);
            try (PreparedStatement ps = h2.prepareStatement(
                     "SELECT 1 FROM SYS.STANDIN$TEXT_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?")) {
                ps.setString(1, index[0]);
                ps.setString(2, index[1]);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        return "CALL SYS.STANDIN$DROP_TEXT_INDEX(" + Sessions.literal(index[0]) + ", " + Sessions.literal(index[1]) + ")";
                    }
                }
            }
        }
        return sql;
    }

    /** SYS.STANDIN$CREATE_TEXT_INDEX: keeps a text index; its table's column must exist. */
    public static void create(Connection c, String owner, String index, String tableOwner, String table,
                              String column, String parameters) throws SQLException {
        // Only the column's existence is checked here; the server also refuses a column whose type
        // the text option cannot index, and checks the PARAMETERS, which this stub keeps
        // unchecked.
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS"
                 + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            ps.setString(1, tableOwner);
            ps.setString(2, table);
            ps.setString(3, column);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("ORA-00904: \"" + column + "\": invalid identifier", "42000", 904);
                }
            }
        }
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM SYS.STANDIN$TEXT_INDEXES X"
                 + " WHERE X.OWNER = ? AND X.INDEX_NAME = ? AND EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES T"
                 + " WHERE T.TABLE_SCHEMA = X.TABLE_OWNER AND T.TABLE_NAME = X.TABLE_NAME)")) {
            ps.setString(1, owner);
            ps.setString(2, index);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    throw new SQLException("ORA-00955: name is already used by an existing object", "42000", 955);
                }
            }
        }
        drop(c, owner, index);
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO SYS.STANDIN$TEXT_INDEXES (OWNER, INDEX_NAME,"
                 + " TABLE_OWNER, TABLE_NAME, COLUMN_NAME, PARAMETERS) VALUES (?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, owner);
            ps.setString(2, index);
            ps.setString(3, tableOwner);
            ps.setString(4, table);
            ps.setString(5, column);
            ps.setString(6, parameters);
            ps.executeUpdate();
        }
    }

    /** SYS.STANDIN$DROP_TEXT_INDEX: forgets a text index. */
    public static void drop(Connection c, String owner, String index) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                 "DELETE FROM SYS.STANDIN$TEXT_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?")) {
            ps.setString(1, owner);
            ps.setString(2, index);
            ps.executeUpdate();
        }
    }

    /** [schema.]name as the database names it: the schema defaults to the current one. */
    static String[] name(String first, String second, Connection h2) throws SQLException {
        return second == null ? new String[] { h2.getSchema(), part(first) } : new String[] { part(first), part(second) };
    }

    private static String part(String p) {
        return p.startsWith("\"") ? p.substring(1, p.length() - 1) : p.toUpperCase();
    }
}
