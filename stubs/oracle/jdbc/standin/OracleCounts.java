/*
 * Part of the stand-in for the maker's JDBC driver (see Sessions.translate): Oracle's COUNT gives
 * a NUMBER, so a share such as COUNT(...)/TOTAL keeps its fraction, where H2's COUNT gives a
 * BIGINT that divides as an integer (26/80 = 0). "COUNT(...)" becomes "CAST(COUNT(...) AS NUMBER)";
 * an analytic "COUNT(...) OVER (...)" stays.
 */
package oracle.jdbc.standin;

import java.util.List;
import java.util.regex.Pattern;

final class OracleCounts {
    private OracleCounts() {
    }

    static final Pattern COUNT = Pattern.compile("(?i)(?<![\\w$#.\"])COUNT\\s*\\(");
    static final Pattern OVER = Pattern.compile("(?i)\\s*OVER(?![\\w$#\"])");

    static String rewrite(String sql) {
        List<Integer> at = Sessions.unquotedMatches(sql, COUNT);
        if (at.isEmpty()) {
            return sql;
        }
        StringBuilder b = new StringBuilder(sql);
        // from the last to the first, so the earlier positions stay right
        for (int k = at.size() - 1; k >= 0; k--) {
            int start = at.get(k);
            int close = Sessions.closing(b, b.indexOf("(", start));
            if (close < 0 || OVER.matcher(b).region(close + 1, b.length()).lookingAt()) {
                continue;
            }
            b.insert(close + 1, " AS NUMBER)");
            b.insert(start, "CAST(");
        }
        return b.toString();
    }
}
