/* Part of the stand-in for the mining server (oracle.dmt.jdm): the statement layer's share of the set
 * operators and bounds (called by oracle.jdbc.standin.Sessions before it rewrites the other scoring
 * operators). H2 cannot join a FROM item to a table function of its rows, so
 *   FROM <item> it, TABLE(PREDICTION_SET(model [, n [, cutoff]] [COST MODEL] USING it.* | *)) s
 * (TABLE( ) already removed) becomes
 *   FROM DM$PREDICTION_SET('model', n, cutoff, costModel, 'SELECT * FROM <item> it') it
 * whose rows are those of the item followed by the set's columns, and the query block's references to
 * s ("s.*", "s.column") are read from it. CLUSTER_SET and FEATURE_SET alike (see ScoringSets).
 * "PREDICTION_BOUNDS(model [, confidence [, value]] USING ...).LOWER" (or .UPPER) becomes
 * "PREDICTION_BOUNDS(model, confidence, value, 'LOWER' USING ...)", which the statement layer hands on
 * to DM$PREDICTION_BOUNDS with the inputs. */
package oracle.dmt.jdm.standin.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.standin.Sessions;

public final class ScoringSetsSql {
    private ScoringSetsSql() {
    }

    private static final String IDENT = "(?:[A-Za-z_][\\w$#]*|\"[^\"]+\")";
    private static final Pattern SET = Pattern.compile("(?i)(?<![\\w$#.\"])(PREDICTION_SET|CLUSTER_SET|FEATURE_SET)\\s*\\(");
    private static final Pattern BOUNDS = Pattern.compile("(?i)(?<![\\w$#.\"])PREDICTION_BOUNDS\\s*\\(");
    private static final Pattern FIELD = Pattern.compile("(?i)\\s*\\.\\s*(LOWER|UPPER)(?![\\w$#])");
    private static final Pattern USING = Pattern.compile("(?i)(?<![\\w$#.\"])USING(?![\\w$#\"])");
    private static final Pattern COST_MODEL = Pattern.compile("(?is)(.*?)\\s+COST\\s+MODEL\\s*");
    private static final Pattern ALIAS_STAR = Pattern.compile("(" + IDENT + ")\\s*\\.\\s*\\*");
    private static final Pattern ALIAS_AFTER = Pattern.compile("(?i)\\s*(?:AS\\s+)?(" + IDENT + ")");
    private static final Pattern QUERY_START = Pattern.compile("(?i)\\s*(SELECT|WITH)(?![\\w$#])");
    private static final Pattern KEYWORD = Pattern.compile(
        "(?i)(WHERE|GROUP|ORDER|HAVING|CONNECT|START|UNION|INTERSECT|MINUS|EXCEPT|FETCH|OFFSET|FOR|ON|JOIN|USING|SELECT|FROM)");

    /** The SQL with its set operators joined to their FROM item and its PREDICTION_BOUNDS fields as arguments. */
    public static String rewrite(String sql) {
        if (!SET.matcher(sql).find() && !BOUNDS.matcher(sql).find())
            return sql;
        String s = sql;
        for (int from = 0;;) {
            int at = find(s, SET, from);
            if (at < 0)
                break;
            String r = joinSet(s, at);
            if (r == null)
                from = at + 1;
            else {
                s = r;
                from = 0;
            }
        }
        List<Integer> bounds = new ArrayList<>();
        for (int at = find(s, BOUNDS, 0); at >= 0; at = find(s, BOUNDS, at + 1))
            bounds.add(at);
        StringBuilder b = new StringBuilder(s);
        for (int k = bounds.size() - 1; k >= 0; k--)
            boundsField(b, bounds.get(k));
        return b.toString();
    }

    /** "F(args USING inputs).PART" as "F(model, confidence, value, 'PART' USING inputs)". */
    private static void boundsField(StringBuilder b, int at) {
        int open = b.indexOf("(", at);
        int close = Sessions.closing(b, open);
        if (close < 0)
            return;
        Matcher f = FIELD.matcher(b).region(close + 1, b.length());
        if (!f.lookingAt())
            return;
        String inner = b.substring(open + 1, close);
        int using = topLevel(inner, USING);
        if (using < 0)
            return;
        List<String> args = Sessions.splitTopLevel(inner.substring(0, using));
        while (args.size() < 3)
            args.add("NULL");
        StringBuilder call = new StringBuilder(b.substring(at, open + 1));
        for (String a : args)
            call.append(a.trim()).append(", ");
        call.append('\'').append(f.group(1).toUpperCase(Locale.ENGLISH)).append("' ").append(inner.substring(using)).append(')');
        b.replace(at, f.end(), call.toString());
    }

    /** The SQL with the set operator at position at joined to the FROM item before it, or null when it is not in that form. */
    private static String joinSet(String s, int at) {
        Matcher m = SET.matcher(s);
        m.region(at, s.length()).lookingAt();
        String function = m.group(1).toUpperCase(Locale.ENGLISH);
        int open = m.end() - 1;
        int close = Sessions.closing(s, open);
        if (close < 0)
            return null;
        String inner = s.substring(open + 1, close);
        int using = topLevel(inner, USING);
        if (using < 0)
            return null;
        String inputs = inner.substring(using + "USING".length()).trim();
        // Only USING * or USING alias.* is rewritten, and any other input list leaves the operator
        // as it is. Oracle also takes a list of expressions here.
        Matcher star = ALIAS_STAR.matcher(inputs);
        String inputAlias = null;
        if (star.matches())
            inputAlias = star.group(1);
        else if (!inputs.equals("*"))
            return null;
        boolean costModel = false;
        List<String> args = Sessions.splitTopLevel(inner.substring(0, using));
        for (int k = 0; k < args.size(); k++) {
            Matcher c = COST_MODEL.matcher(args.get(k));
            if (c.matches()) {
                costModel = true;
                args.set(k, c.group(1));
            }
        }
        // the set's alias, after it
        Matcher a = ALIAS_AFTER.matcher(s).region(close + 1, s.length());
        if (!a.lookingAt() || KEYWORD.matcher(a.group(1)).matches())
            return null;
        String setAlias = a.group(1);
        int end = a.end();
        // the FROM item before it: "<item> [AS] alias ,"
        int i = at - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i)))
            i--;
        if (i < 0 || s.charAt(i) != ',')
            return null;
        int comma = i--;
        while (i >= 0 && Character.isWhitespace(s.charAt(i)))
            i--;
        int aliasEnd = i + 1;
        if (i >= 0 && s.charAt(i) == '"')
            i = s.lastIndexOf('"', i - 1) - 1;
        else
            while (i >= 0 && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0))
                i--;
        int aliasStart = i + 1;
        String itemAlias = s.substring(aliasStart, aliasEnd);
        if (itemAlias.isEmpty() || KEYWORD.matcher(itemAlias).matches())
            return null;
        if (inputAlias != null && !sameName(inputAlias, itemAlias))
            return null;
        while (i >= 0 && Character.isWhitespace(s.charAt(i)))
            i--;
        if (i >= 1 && s.substring(i - 1, i + 1).equalsIgnoreCase("AS") && (i < 2 || !Character.isLetterOrDigit(s.charAt(i - 2)))) {
            i -= 2;
            while (i >= 0 && Character.isWhitespace(s.charAt(i)))
                i--;
        }
        int itemEnd = i + 1;
        int itemStart;
        if (i >= 0 && s.charAt(i) == ')') {
            itemStart = opening(s, i);
            if (itemStart < 0)
                return null;
        } else {
            while (i >= 0 && (Character.isLetterOrDigit(s.charAt(i)) || "_$#.\"".indexOf(s.charAt(i)) >= 0))
                i--;
            itemStart = i + 1;
        }
        if (itemStart >= itemEnd)
            return null;
        String query = "SELECT * FROM " + s.substring(itemStart, itemEnd) + " " + itemAlias;
        Matcher model = Pattern.compile(IDENT + "(?:\\s*\\.\\s*" + IDENT + ")*").matcher(args.get(0).trim());
        String name = model.lookingAt() ? model.group() : args.get(0).trim();
        int dot = lastDot(name);
        name = name.substring(dot + 1).trim();
        StringBuilder call = new StringBuilder("DM$").append(function).append('(').append(literal(name))
            .append(", ").append(args.size() > 1 ? args.get(1).trim() : "NULL")
            .append(", ").append(args.size() > 2 ? args.get(2).trim() : "NULL");
        if (function.equals("PREDICTION_SET"))
            call.append(", ").append(costModel ? "TRUE" : "FALSE");
        call.append(", ").append(literal(query)).append(") ").append(itemAlias);
        // the query block that holds the FROM list: its references to the set's alias read the item's
        int blockStart = 0, blockEnd = s.length();
        int[] depth = depths(s);
        for (int o = itemStart - 1; o >= 0; o--)
            if (s.charAt(o) == '(' && depth[o] < depth[itemStart] && depth[o] >= 0
                && QUERY_START.matcher(s).region(o + 1, s.length()).lookingAt()) {
                int c = Sessions.closing(s, o);
                if (c > end) {
                    blockStart = o + 1;
                    blockEnd = c;
                    break;
                }
            }
        String[] columns = function.equals("PREDICTION_SET") ? new String[] { "PREDICTION", "PROBABILITY", "COST" }
                : function.equals("CLUSTER_SET") ? new String[] { "CLUSTER_ID", "PROBABILITY" }
                : new String[] { "FEATURE_ID", "VALUE" };
        return s.substring(0, blockStart) + rename(s.substring(blockStart, itemStart), setAlias, itemAlias, columns)
            + call + rename(s.substring(end, blockEnd), setAlias, itemAlias, columns) + s.substring(blockEnd);
    }

    /** "alias.*" and "alias.column" outside quotes read from the other alias. */
    private static String rename(String text, String from, String to, String[] columns) {
        String p = from.startsWith("\"") ? Pattern.quote(from) : "(?i)(?<![\\w$#.\"])" + Pattern.quote(from) + "(?![\\w$#\"])";
        Pattern ref = Pattern.compile(p + "\\s*\\.\\s*(\\*|" + IDENT + ")");
        StringBuilder out = new StringBuilder();
        Matcher m = ref.matcher(text).useTransparentBounds(true);
        int last = 0;
        for (int i = 0; i < text.length(); i++) {
            int q = Sessions.skipQuoted(text, i);
            if (q != i) {
                i = q - 1;
                continue;
            }
            if (m.region(i, text.length()).lookingAt()) {
                out.append(text, last, i);
                if (m.group(1).equals("*")) {
                    for (int c = 0; c < columns.length; c++)
                        out.append(c == 0 ? "" : ", ").append(to).append(".\"").append(columns[c]).append('"');
                } else
                    out.append(to).append('.').append(m.group(1));
                last = m.end();
                i = m.end() - 1;
            }
        }
        return out.append(text.substring(last)).toString();
    }

    private static boolean sameName(String a, String b) {
        boolean qa = a.startsWith("\""), qb = b.startsWith("\"");
        String na = qa ? a.substring(1, a.length() - 1) : a.toUpperCase(Locale.ENGLISH);
        String nb = qb ? b.substring(1, b.length() - 1) : b.toUpperCase(Locale.ENGLISH);
        return na.equals(nb);
    }

    private static int lastDot(String name) {
        int dot = -1;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '"')
                i = name.indexOf('"', i + 1);
            if (i < 0)
                break;
            if (name.charAt(i) == '.')
                dot = i;
        }
        return dot;
    }

    private static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    // Scanning outside quoted text and comments, on the statement layer's scanners.

    /** The first match of p at or after from, outside quotes and comments; -1 if none. */
    private static int find(String s, Pattern p, int from) {
        for (int i : Sessions.unquotedMatches(s, p))
            if (i >= from)
                return i;
        return -1;
    }

    /** The parenthesis depth of each position (quoted text keeps the depth it starts at). */
    private static int[] depths(CharSequence s) {
        int[] d = new int[s.length() + 1];
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            int q = Sessions.skipQuoted(s, i);
            if (q != i) {
                for (int j = i; j < q; j++)
                    d[j] = depth;
                i = q - 1;
                continue;
            }
            char c = s.charAt(i);
            if (c == ')')
                depth--;
            d[i] = depth;
            if (c == '(')
                depth++;
        }
        d[s.length()] = depth;
        return d;
    }

    private static int opening(CharSequence s, int close) {
        int[] d = depths(s);
        for (int i = close - 1; i >= 0; i--)
            if (s.charAt(i) == '(' && d[i] == d[close])
                return i;
        return -1;
    }

    /** The first match of p at the top level of s (outside parentheses and quotes), -1 if none. */
    private static int topLevel(String s, Pattern p) {
        List<Integer> found = Sessions.topLevel(s, p);
        return found.isEmpty() ? -1 : found.get(0);
    }
}
