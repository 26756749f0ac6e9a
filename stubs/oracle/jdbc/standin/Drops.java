/*
 * Part of the stand-in for the maker's database server (see Sessions.translate): "DROP TABLE [s.]t
 * [CASCADE CONSTRAINTS] [PURGE]" and "DROP VIEW [s.]v". On the maker's server the views that read
 * the dropped object stay, invalid, and the dictionary keeps answering. H2 refuses PURGE and the
 * drop of a table that a view reads, and a view whose WITH clause read a dropped view breaks H2's
 * own catalog (every query of INFORMATION_SCHEMA.TABLES fails). So the object is dropped with
 * CASCADE, and each view that this dropped, or whose text names what was dropped, is made again
 * from its own text as a FORCE view (invalid while what it reads is missing).
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Drops {

    private Drops() {
    }

    private static final String NAME = "(" + Sessions.IDENTIFIER + ")(?:\\s*\\.\\s*(" + Sessions.IDENTIFIER + "))?";

    /**
     * CASCADE CONSTRAINTS and PURGE are accepted and not passed on. Nothing goes to a recycle bin
     * here, whereas Oracle keeps a table dropped without PURGE in its recycle bin while that bin
     * is on.
     */
    static final Pattern DROP = Pattern.compile(
        "(?is)\\s*DROP\\s+(TABLE|VIEW)\\s+" + NAME + "(?:\\s+CASCADE\\s+CONSTRAINTS)?(?:\\s+PURGE)?\\s*;?\\s*");

    private static final String VIEWS =
        "SELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'";

    /** The statement for H2: a call that drops the table or view, or the statement itself. */
    static String rewrite(String sql, Connection h2) throws SQLException {
        Matcher m = DROP.matcher(sql);
        if (!m.matches()) {
            return sql;
        }
        String[] name = TextIndexes.name(m.group(2), m.group(3), h2);
        // a SET, so that the statement gives no result set, as a DROP does
        return "SET @STANDIN$DROP = SYS.STANDIN$DROP(" + Sessions.literal(m.group(1).toUpperCase()) + ", "
               + Sessions.literal(name[0]) + ", " + Sessions.literal(name[1]) + ")";
    }

    /** SYS.STANDIN$DROP: drops the table or view; the views that read it stay, invalid. */
    public static void drop(Connection c, String kind, String owner, String name) throws SQLException {
        String dropped = Database.quote(owner) + "." + Database.quote(name);
        Map<String, String> views = new LinkedHashMap<String, String>();
        Set<String> left = new HashSet<String>();
        try (Statement s = c.createStatement()) {
            try (ResultSet rs = s.executeQuery(VIEWS)) {
                while (rs.next()) {
                    views.put(Database.quote(rs.getString(1)) + "." + Database.quote(rs.getString(2)), rs.getString(3));
                }
            }
            s.execute("DROP " + kind + " " + dropped + " CASCADE");
            views.remove(dropped);
            try (ResultSet rs = s.executeQuery(VIEWS)) {
                while (rs.next()) {
                    left.add(Database.quote(rs.getString(1)) + "." + Database.quote(rs.getString(2)));
                }
            }
            Set<String> gone = new HashSet<String>(views.keySet());
            gone.removeAll(left);
            gone.add(dropped);
            for (Map.Entry<String, String> v : views.entrySet()) {
                boolean reads = !left.contains(v.getKey());
                for (String g : gone) {
                    reads |= v.getValue().contains(g);
                }
                if (reads) {
                    s.execute("CREATE OR REPLACE FORCE VIEW " + v.getKey() + " AS " + v.getValue());
                }
            }
        }
    }
}
