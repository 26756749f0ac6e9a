/*
 * Part of the stand-in for the maker's database server (see Sessions): stored PL/SQL source. H2 runs
 * no PL/SQL, so "CREATE [OR REPLACE] PACKAGE [BODY] | TYPE [BODY] [s.]name ..." keeps its text, from
 * the kind of object on, a row per line in SYS.STANDIN$SOURCE, which ALL_SOURCE shows and
 * ALL_OBJECTS lists; the code is neither compiled nor run. "CREATE [OR REPLACE] [FORCE] VIEW" keeps
 * the view's query as the client wrote it in SYS.STANDIN$VIEW_TEXT, which ALL_VIEWS shows (H2 keeps
 * its own rewrite of it). Both commit, with what the session had pending, as the server's DDL does.
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StoredSource {

    private StoredSource() {
    }

    static final Pattern CREATE = Pattern.compile("(?is)\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?((?:PACKAGE|TYPE)(?:\\s+BODY)?)\\s+("
        + Sessions.IDENTIFIER + ")(?:\\s*\\.\\s*(" + Sessions.IDENTIFIER + "))?.*");

    /** The statement for H2: a call that keeps the source; null for any other statement. */
    static String rewrite(String sql, Connection h2) throws SQLException {
        Matcher m = CREATE.matcher(sql);
        if (!m.matches()) {
            return null;
        }
        String[] name = TextIndexes.name(m.group(3), m.group(4), h2);
        return "CALL SYS.STANDIN$CREATE_SOURCE(" + Sessions.literal(name[0]) + ", " + Sessions.literal(name[1]) + ", "
               + Sessions.literal(m.group(2).toUpperCase().replaceAll("\\s+", " ")) + ", " + (m.group(1) != null) + ", "
               + Sessions.literal(sql.substring(m.start(2)).trim()) + ")";
    }

    static final Pattern CREATE_VIEW = Pattern.compile("(?is)\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:(?:NO\\s*)?FORCE\\s+)?VIEW\\s+("
        + Sessions.IDENTIFIER + ")(?:\\s*\\.\\s*(" + Sessions.IDENTIFIER + "))?(?:\\s*\\([^()]*\\))?\\s*AS\\b\\s*(.*?)[\\s;]*");

    /** The statement for H2 of a CREATE VIEW: a call that runs it and keeps the text written; any other as it is. */
    static String view(String sql, String h2Sql, Connection h2) throws SQLException {
        Matcher m = CREATE_VIEW.matcher(sql);
        if (!m.matches()) {
            return h2Sql;
        }
        String[] name = TextIndexes.name(m.group(1), m.group(2), h2);
        // a SET, so that the statement gives no result set, as a CREATE VIEW does
        return "SET @STANDIN$VIEW = SYS.STANDIN$CREATE_VIEW(" + Sessions.literal(name[0]) + ", " + Sessions.literal(name[1])
               + ", " + Sessions.literal(h2Sql) + ", " + Sessions.literal(m.group(3)) + ")";
    }

    /** SYS.STANDIN$CREATE_VIEW: runs the CREATE VIEW for H2 and keeps the view's text as written. */
    public static void createView(Connection c, String owner, String name, String h2Sql, String text) throws SQLException {
        try (java.sql.Statement s = c.createStatement()) {
            s.execute(h2Sql);
        }
        try (PreparedStatement ps = c.prepareStatement("MERGE INTO SYS.STANDIN$VIEW_TEXT (OWNER, VIEW_NAME, TEXT) KEY (OWNER, VIEW_NAME) VALUES (?, ?, ?)")) {
            ps.setString(1, owner);
            ps.setString(2, name);
            ps.setString(3, text);
            ps.executeUpdate();
        }
        c.commit();
    }

    /** SYS.STANDIN$CREATE_SOURCE: keeps the lines of a package, type or body in place of any before, committed before and after as DDL is. */
    public static void create(Connection c, String owner, String name, String type, boolean replace, String text)
        throws SQLException {
        c.commit();
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM SYS.STANDIN$SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?");
             PreparedStatement del = c.prepareStatement("DELETE FROM SYS.STANDIN$SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?")) {
            for (PreparedStatement p : new PreparedStatement[] { ps, del }) {
                p.setString(1, owner);
                p.setString(2, name);
                p.setString(3, type);
            }
            // Only a source of this owner, name and type counts as taken here, so a package and a
            // type of one name both go in; the server raises ORA-00955 also for a table, view,
            // type or package already holding the name.
            if (!replace && ps.executeQuery().next()) {
                throw new SQLException("ORA-00955: name is already used by an existing object", "42000", 955);
            }
            del.executeUpdate();
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO SYS.STANDIN$SOURCE VALUES (?, ?, ?, ?, ?)")) {
            String[] lines = text.split("(?<=\n)");
            for (int i = 0; i < lines.length; i++) {
                ps.setString(1, owner);
                ps.setString(2, name);
                ps.setString(3, type);
                ps.setInt(4, i + 1);
                ps.setString(5, lines[i]);
                ps.executeUpdate();
            }
        }
        c.commit();
    }
}
