/*
 * Part of the stand-in for the maker's JDBC driver (see Sessions.translate): Oracle's COUNT gives
 * a NUMBER, so a share such as COUNT(...)/TOTAL keeps its fraction, where H2's COUNT gives a
 * BIGINT that divides as an integer (26/80 = 0). "COUNT(...)" becomes "CAST(COUNT(...) AS NUMBER)",
 * named as Oracle heads it ("COUNT(*)") where it is a whole item of a select list without alias;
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
            // An analytic COUNT keeps H2's BIGINT type, so COUNT(...) OVER (...)/TOTAL still
            // divides as an integer, unlike Oracle's NUMBER.
            if (close < 0 || OVER.matcher(b).region(close + 1, b.length()).lookingAt()) {
                continue;
            }
            String heading = heading(b, start, close);
            b.insert(close + 1, " AS NUMBER)" + (heading == null ? "" : " \"" + heading + "\""));
            b.insert(start, "CAST(");
        }
        return b.toString();
    }

    static final Pattern CLAUSE = Pattern.compile(
        "(?i)(?<![\\w$#.\"])(SELECT|FROM|WHERE|GROUP|HAVING|ORDER|CONNECT|START|UNION|INTERSECT|MINUS|EXCEPT)(?![\\w$#\"])");
    static final Pattern ITEM_END = Pattern.compile("(?i)\\s*(,|FROM(?![\\w$#\"]))");

    /** The heading of "COUNT(...)" at start as a whole select item without alias (its text in capitals, without spaces), or null. */
    static String heading(CharSequence b, int start, int close) {
        if (!ITEM_END.matcher(b).region(close + 1, b.length()).lookingAt()) {
            return null;
        }
        int open = -1;
        for (int i = 0; i < start; i++) {
            int q = Sessions.skipQuoted(b, i);
            if (q != i) {
                i = q - 1;
            } else if (b.charAt(i) == '(') {
                int c = Sessions.closing(b, i);
                if (c < 0 || c > start) {
                    open = i;
                } else {
                    i = c;
                }
            }
        }
        String before = b.subSequence(open + 1, start).toString();
        List<Integer> clauses = Sessions.topLevel(before, CLAUSE);
        if (clauses.isEmpty() || !before.regionMatches(true, clauses.get(clauses.size() - 1), "SELECT", 0, 6)
            || !before.trim().endsWith(",") && !before.trim().toUpperCase().endsWith("SELECT")) {
            return null;
        }
        return b.subSequence(start, close + 1).toString().replaceAll("\\s+", "").toUpperCase().replace("\"", "\"\"");
    }
}
