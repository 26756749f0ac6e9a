/*
 * Part of the stand-in for the maker's database server (see Sessions): stored PL/SQL source. H2 runs
 * no PL/SQL, so "CREATE [OR REPLACE] PACKAGE [BODY] | TYPE [BODY] [s.]name ..." keeps its text, from
 * the kind of object on, a row per line in SYS.STANDIN$SOURCE, which ALL_SOURCE shows and
 * ALL_OBJECTS lists; the code is neither compiled nor run.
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

    /** SYS.STANDIN$CREATE_SOURCE: keeps the lines of a package, type or body in place of any before. */
    public static void create(Connection c, String owner, String name, String type, boolean replace, String text)
        throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM SYS.STANDIN$SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?");
             PreparedStatement del = c.prepareStatement("DELETE FROM SYS.STANDIN$SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?")) {
            for (PreparedStatement p : new PreparedStatement[] { ps, del }) {
                p.setString(1, owner);
                p.setString(2, name);
                p.setString(3, type);
            }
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
    }
}
