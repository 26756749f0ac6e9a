/*
 * Stand-in for the maker's database server: its "(+)" outer-join notation, which H2 lacks,
 * rewritten into LEFT JOINs for a query "SELECT ... FROM a x, b y WHERE ... x.c = y.c(+) ...", also
 * inside parentheses (a derived table, a WITH query, a subquery) and in each query joined by UNION,
 * INTERSECT or MINUS. A query of another shape is left as it is.
 */
package oracle.jdbc.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites a statement that holds "(+)" by turning the first query's comma list into joins: each
 * WHERE condition with alias.column(+) goes into the ON of a LEFT JOIN of that alias, and the
 * other FROM items are cross joined first. When a "(+)" is left over, nested rewrites each
 * parenthesised part on its own and then each query joined by a set operator, going back into
 * rewrite.
 */
final class OuterJoins {

    private static final Pattern OUTER_COLUMN =
        Pattern.compile("([\\w$#\"]+)\\s*\\.\\s*[\\w$#\"]+\\s*\\(\\s*\\+\\s*\\)");
    private static final Pattern PLUS = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern SET_OPERATOR =
        Pattern.compile("(?<![\\w$#])(UNION\\s+ALL|UNION|INTERSECT|MINUS)(?![\\w$#])");

    private OuterJoins() {
    }

    static String rewrite(String sql) {
        if (!PLUS.matcher(sql).find()) {
            return sql;
        }
        String r = rewriteQuery(sql);
        return PLUS.matcher(r).find() ? nested(sql) : r;
    }

    /**
     * Each parenthesised part that holds a "(+)" (a WITH query, a derived table, a subquery)
     * rewritten on its own, then each query of the top level between UNION, INTERSECT and MINUS.
     */
    private static String nested(String sql) {
        StringBuilder out = new StringBuilder();
        int done = 0;
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '(') {
                int close = Sessions.closing(sql, i);
                if (close < 0) {
                    return sql;
                }
                String inner = sql.substring(i + 1, close);
                out.append(sql, done, i + 1).append(PLUS.matcher(inner).find() ? rewrite(inner) : inner);
                done = close;
                i = close;
            }
        }
        String top = out.append(sql.substring(done)).toString();
        Matcher m = SET_OPERATOR.matcher(mask(top).toUpperCase(Locale.ENGLISH));
        StringBuilder r = new StringBuilder();
        int start = 0;
        while (m.find()) {
            r.append(rewriteQuery(top.substring(start, m.start()))).append(top, m.start(), m.end());
            start = m.end();
        }
        return r.append(rewriteQuery(top.substring(start))).toString();
    }

    private static String rewriteQuery(String sql) {
        if (!PLUS.matcher(sql).find()) {
            return sql;
        }
        String upper = mask(sql).toUpperCase(Locale.ENGLISH);
        int from = keyword(upper, "FROM", 0);
        int where = from < 0 ? -1 : keyword(upper, "WHERE", from);
        if (where < 0) {
            return from < 0 ? sql : derived(sql, from + 4);
        }
        int end = sql.length();
        for (String k : new String[] { "GROUP BY", "ORDER BY", "HAVING", "UNION", "CONNECT BY", "START WITH" }) {
            int i = keyword(upper, k, where);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        List<String> items = split(sql, from + 4, where, ",");
        List<String> conds = split(sql, where + 5, end, "AND");
        // alias (upper case) -> FROM item
        Map<String, String> byAlias = new LinkedHashMap<String, String>();
        for (String item : items) {
            String[] w = item.trim().split("\\s+");
            byAlias.put(w[w.length - 1].replace("\"", "").toUpperCase(Locale.ENGLISH), item.trim());
        }
        Map<String, List<String>> joins = new LinkedHashMap<String, List<String>>();
        List<String> rest = new ArrayList<String>();
        for (String c : conds) {
            Matcher m = OUTER_COLUMN.matcher(c);
            if (m.find()) {
                String alias = m.group(1).replace("\"", "").toUpperCase(Locale.ENGLISH);
                if (!byAlias.containsKey(alias)) {
                    return sql;
                }
                List<String> on = joins.get(alias);
                if (on == null) {
                    joins.put(alias, on = new ArrayList<String>());
                }
                on.add(PLUS.matcher(c.trim()).replaceAll(""));
            } else {
                rest.add(c.trim());
            }
        }
        StringBuilder out = new StringBuilder(sql.substring(0, from + 4)).append(' ');
        boolean first = true;
        for (Map.Entry<String, String> e : byAlias.entrySet()) {
            if (!joins.containsKey(e.getKey())) {
                out.append(first ? "" : " CROSS JOIN ").append(e.getValue());
                first = false;
            }
        }
        for (Map.Entry<String, List<String>> j : joins.entrySet()) {
            out.append(" LEFT JOIN ").append(byAlias.get(j.getKey())).append(" ON ")
               .append(String.join(" AND ", j.getValue()));
        }
        if (!rest.isEmpty()) {
            out.append(" WHERE ").append(String.join(" AND ", rest));
        }
        out.append(' ').append(sql.substring(end));
        String r = out.toString();
        // Any "(+)" left after the rewrite sends back the unchanged query, which H2 then refuses.
        // One case is "c(+)" written without an alias prefix: OUTER_COLUMN does not match it, so
        // the condition lands in WHERE with its marker still there. Oracle accepts such an
        // unqualified outer column.
        return PLUS.matcher(r).find() ? sql : r;
    }

    /** "SELECT ... FROM (SELECT ... x.c = y.c(+) ...) ...": the query of the derived table rewritten. */
    private static String derived(String sql, int at) {
        int open = sql.indexOf('(', at);
        int close = open < 0 || !sql.substring(at, open).trim().isEmpty() ? -1 : Sessions.closing(sql, open);
        if (close < 0) {
            return sql;
        }
        String query = sql.substring(open + 1, close);
        String r = rewrite(query);
        return r.equals(query) ? sql : sql.substring(0, open + 1) + r + sql.substring(close);
    }

    /** The text with quoted parts and parenthesised parts blanked, so that only the top level shows. */
    private static String mask(String sql) {
        char[] c = sql.toCharArray();
        int depth = 0;
        char quote = 0;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
                c[i] = ' ';
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                c[i] = ' ';
            } else if (ch == '(') {
                depth++;
                c[i] = ' ';
            } else if (ch == ')') {
                depth--;
                c[i] = ' ';
            } else if (depth > 0) {
                c[i] = ' ';
            }
        }
        return new String(c);
    }

    /** Position of a top-level keyword at or after start, or -1. */
    private static int keyword(String maskedUpper, String word, int start) {
        Matcher m = Pattern.compile("(?<![\\w$#])" + word.replace(" ", "\\s+") + "(?![\\w$#])")
                           .matcher(maskedUpper);
        return m.find(start) ? m.start() : -1;
    }

    /** The top-level parts of sql[from, to) between separators (a comma, or the word AND). */
    private static List<String> split(String sql, int from, int to, String separator) {
        String masked = mask(sql).toUpperCase(Locale.ENGLISH);
        List<String> parts = new ArrayList<String>();
        int start = from;
        int i = from;
        boolean between = false;
        while (i < to) {
            if (separator.equals(",")) {
                if (masked.charAt(i) == ',') {
                    parts.add(sql.substring(start, i));
                    start = i + 1;
                }
                i++;
            } else {
                if (masked.startsWith("BETWEEN", i) && boundary(masked, i, 7)) {
                    between = true;
                }
                if (masked.startsWith("AND", i) && boundary(masked, i, 3)) {
                    if (between) {
                        between = false;
                    } else {
                        parts.add(sql.substring(start, i));
                        start = i + 3;
                    }
                    i += 3;
                } else {
                    i++;
                }
            }
        }
        parts.add(sql.substring(start, to));
        return parts;
    }

    private static boolean boundary(String s, int i, int len) {
        boolean before = i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '_';
        int e = i + len;
        boolean after = e >= s.length() || !Character.isLetterOrDigit(s.charAt(e)) && s.charAt(e) != '_';
        return before && after;
    }
}
