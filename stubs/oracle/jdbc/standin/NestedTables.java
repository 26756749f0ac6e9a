/*
 * Part of the stand-in for the maker's database server (see Sessions): a nested collection column
 * of a table function's rows read as a table, "FROM TABLE(f(args)) t, TABLE(t.COL) x", which H2
 * cannot do (a FROM item cannot read an earlier one). The function gives in column COL a key
 * per row, and a second function named f$COL, taking the same arguments, gives the elements of
 * all the rows: their key in column NESTED$KEY, then the element's columns (COLUMN_VALUE for a
 * collection of scalars). The statement layer joins the two on the key:
 * "f(args) t JOIN f$COL(args) x ON x.NESTED$KEY = t.COL". The alias t may also stand for
 * "(SELECT * FROM TABLE(f(args)) ...) t" or a WITH query "t AS (SELECT * FROM TABLE(f(args)) ...)";
 * the first function call of that query is used (a collection of a collection is then named
 * f$COL2 too). A "?" in the copied arguments is bound with the caller's value (see bindPositions).
 * Where t is no such function's rows but a table or view, COL's elements are those of the store
 * table STORE with that key. CARDINALITY(t.COL) and the XML that reports make of a nested column
 * (XML_NESTED, XML_AGG) become subqueries and aggregates over the same elements.
 */
package oracle.jdbc.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NestedTables {

    /** The key column of the elements function. */
    static final String KEY = "NESTED$KEY";

    /**
     * The elements of the nested columns stored in tables (DM_NESTED_NUMERICALS, whose value is a key
     * here), which the mining stand-in's transforms write (see mining.sql).
     */
    static final String STORE = "SYS.STANDIN$NESTED_NUMERICALS";

    private NestedTables() {
    }

    /** ", TABLE(t.col) [AS] [x]" or "CROSS JOIN TABLE(t.col) [x]" (as OuterJoins writes a FROM list). */
    static final Pattern NESTED = Pattern.compile(
        "(?i)(?:,|(?<![\\w$#.\"])CROSS\\s+JOIN(?![\\w$#\"]))\\s*TABLE\\s*\\(\\s*(" + Sessions.IDENTIFIER
        + ")\\s*\\.\\s*(" + Sessions.IDENTIFIER + ")\\s*\\)(?:\\s*(?:AS\\s+)?(" + Sessions.IDENTIFIER + "))?");

    /** Words that end a FROM item, not an alias. */
    static final Pattern NOT_ALIAS = Pattern.compile(
        "(?i)WHERE|GROUP|ORDER|HAVING|CONNECT|START|UNION|INTERSECT|MINUS|EXCEPT|FETCH|OFFSET|FOR|JOIN|LEFT|RIGHT"
        + "|INNER|OUTER|FULL|CROSS|NATURAL|ON|USING|SELECT|FROM");

    /** Marks the caller's n-th "?" as "?" + BIND + n + "*&#47;" while a statement is rewritten. */
    static final String BIND = "/*NESTED#";

    /** "CARDINALITY([t.]col)": the number of elements of a nested collection. */
    static final Pattern CARDINALITY = Pattern.compile(
        "(?i)(?<![\\w$#.\"])CARDINALITY\\s*\\(\\s*(?:(" + Sessions.IDENTIFIER + ")\\s*\\.\\s*)?("
        + Sessions.IDENTIFIER + ")\\s*\\)");

    static final String TAG = "(\"[^\"]+\"|[A-Za-z_][\\w$#]*)";

    /**
     * The XML of a nested column, read as the mining client's reports read it:
     * "EXTRACT(XMLELEMENT(tag, t.COL), '/tag/COLLECTION/ELEMENT/FIELD').GETSTRINGVAL()" (each element's
     * FIELD as "&lt;FIELD&gt;value&lt;/FIELD&gt;", none when null) and "EXTRACTVALUE(XMLELEMENT(tag, t.COL), '.../FIELD')"
     * (the FIELD of its element).
     */
    static final Pattern XML_NESTED = Pattern.compile(
        "(?i)(?<![\\w$#.\"])(EXTRACT|EXTRACTVALUE)\\s*\\(\\s*XMLELEMENT\\s*\\(\\s*" + TAG + "\\s*,\\s*("
        + Sessions.IDENTIFIER + ")\\s*\\.\\s*(" + Sessions.IDENTIFIER + ")\\s*\\)\\s*,\\s*'[^']*/(\\w+)'\\s*\\)"
        + "(\\s*\\.\\s*GETSTRINGVAL\\s*\\(\\s*\\))?");

    /** "EXTRACT(XMLAGG(XMLELEMENT(tag, expr)), '/').GETSTRINGVAL()": the elements of the group, one after another. */
    static final Pattern XML_AGG = Pattern.compile(
        "(?i)(?<![\\w$#.\"])EXTRACT\\s*\\(\\s*XMLAGG\\s*\\(\\s*XMLELEMENT\\s*\\(\\s*" + TAG + "\\s*,");
    static final Pattern XML_AGG_END = Pattern.compile(
        "(?i)\\s*\\)\\s*,\\s*'/'\\s*\\)\\s*\\.\\s*GETSTRINGVAL\\s*\\(\\s*\\)");

    static String rewrite(String sql) {
        if (Sessions.unquotedMatches(sql, NESTED).isEmpty() && Sessions.unquotedMatches(sql, CARDINALITY).isEmpty()
            && Sessions.unquotedMatches(sql, XML_NESTED).isEmpty() && Sessions.unquotedMatches(sql, XML_AGG).isEmpty()) {
            return sql;
        }
        String marked = markBinds(sql);
        StringBuilder b = new StringBuilder(marked);
        boolean changed = false;
        List<Integer> xml = Sessions.unquotedMatches(marked, XML_AGG);
        for (int k = xml.size() - 1; k >= 0; k--) {
            Matcher m = XML_AGG.matcher(b).useTransparentBounds(true);
            if (!m.region(xml.get(k), b.length()).lookingAt()) {
                continue;
            }
            int close = Sessions.closing(b, b.indexOf("(", b.toString().toUpperCase(Locale.ENGLISH).indexOf("XMLELEMENT", m.start())));
            Matcher e = XML_AGG_END.matcher(b).useTransparentBounds(true);
            if (close < 0 || !e.region(close + 1, b.length()).lookingAt()) {
                continue;
            }
            String tag = m.group(1).replace("\"", "");
            // The text goes between the tags as written, whereas Oracle's XMLELEMENT escapes
            // characters such as & and < in it.
            b.replace(m.start(), e.end(), "LISTAGG('<" + tag + ">' || (" + b.substring(m.end(), close) + ") || '</" + tag
                                          + ">', '')");
            changed = true;
        }
        xml = Sessions.unquotedMatches(b, XML_NESTED);
        for (int k = xml.size() - 1; k >= 0; k--) {
            Matcher m = XML_NESTED.matcher(b).useTransparentBounds(true);
            if (!m.region(xml.get(k), b.length()).lookingAt()
                || m.group(1).equalsIgnoreCase("EXTRACT") != (m.group(6) != null)) {
                continue;
            }
            String[] source = source(b, m.group(3));
            if (source == null) {
                continue;
            }
            String field = m.group(5);
            // If there are several elements, MAX gives the largest here, whereas Oracle's
            // EXTRACTVALUE raises an error when the path finds more than one node. The LISTAGG
            // form does no escaping either.
            String value = m.group(6) != null
                ? "LISTAGG(CASE WHEN " + field + " IS NOT NULL THEN '<" + field + ">' || " + field + " || '</" + field
                  + ">' END, '')"
                : "MAX(" + field + ")";
            b.replace(m.start(), m.end(), "(SELECT " + value + " FROM TABLE(" + child(source[0], m.group(4)) + "("
                                          + source[1] + ")) WHERE " + KEY + " = " + m.group(3) + "." + m.group(4) + ")");
            changed = true;
        }
        // CARDINALITY(col) counts the elements with the row's key: a subquery over f$COL.
        List<Integer> at = Sessions.unquotedMatches(b, CARDINALITY);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = CARDINALITY.matcher(b).useTransparentBounds(true);
            if (!m.region(at.get(k), b.length()).lookingAt()) {
                continue;
            }
            String[] source = m.group(1) != null ? source(b, m.group(1)) : firstCall(b, m.end(), b.length());
            if (source == null) {
                continue;
            }
            String column = (m.group(1) != null ? m.group(1) + "." : "") + m.group(2);
            // A row without elements counts 0 here, whereas Oracle's CARDINALITY gives NULL for an
            // empty or null collection.
            b.replace(m.start(), m.end(), "(SELECT COUNT(*) FROM TABLE(" + child(source[0], m.group(2)) + "("
                                          + source[1] + ")) WHERE " + KEY + " = " + column + ")");
            changed = true;
        }
        at = Sessions.unquotedMatches(b, NESTED);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = NESTED.matcher(b).useTransparentBounds(true);
            if (!m.region(at.get(k), b.length()).lookingAt()) {
                continue;
            }
            String alias = m.group(1);
            String column = m.group(2);
            String name = m.group(3);
            int end = m.end();
            if (name != null && NOT_ALIAS.matcher(name).matches()) {
                name = null;
                end = m.end(2) + b.substring(m.end(2)).indexOf(')') + 1;
            }
            String[] source = source(b, alias);
            if (name == null) {
                name = "NESTED$" + (k + 1);
            }
            // A nested column stored in a table or view: its elements are in the store table.
            String elements = source == null ? STORE : "TABLE(" + child(source[0], column) + "(" + source[1] + "))";
            b.replace(m.start(), end, " JOIN " + elements + " " + name + " ON " + name
                                      + "." + KEY + " = " + alias + "." + column);
            changed = true;
        }
        return changed ? b.toString() : sql;
    }

    /** The name of the elements function of a nested column: f$COL. */
    private static String child(String function, String column) {
        if (function.endsWith("\"")) {
            return function.substring(0, function.length() - 1) + "$" + unquote(column) + "\"";
        }
        return function + "$" + unquote(column);
    }

    private static String unquote(String identifier) {
        return identifier.startsWith("\"") ? identifier.substring(1, identifier.length() - 1)
                                           : identifier.toUpperCase(Locale.ENGLISH);
    }

    /**
     * The function (dotted name as written) and the argument text of the first "TABLE(f(...))" in
     * the definition of alias: "TABLE(f(...)) alias", "(SELECT ...) alias" or "alias AS (SELECT ...)".
     */
    static String[] source(CharSequence s, String alias) {
        String a = Pattern.quote(alias);
        Pattern after = Pattern.compile("(?i)\\)\\s*(?:AS\\s+)?" + a + "(?![\\w$#\"])");
        Pattern before = Pattern.compile("(?i)(?<![\\w$#.\"])" + a + "\\s+AS\\s*\\(");
        for (int i : Sessions.unquotedMatches(s, after)) {
            int open = opening(s, i);
            if (open < 0) {
                continue;
            }
            int from = open;
            Matcher t = Pattern.compile("(?i)TABLE\\s*$").matcher(s.subSequence(Math.max(0, open - 40), open));
            if (t.find()) {
                from = Math.max(0, open - 40) + t.start();
            }
            String[] f = firstCall(s, from, i);
            if (f != null) {
                return f;
            }
        }
        for (int i : Sessions.unquotedMatches(s, before)) {
            int open = s.toString().indexOf('(', i + alias.length());
            int close = Sessions.closing(s, open);
            String[] f = firstCall(s, open, close < 0 ? s.length() : close);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The first "TABLE(f(" between from and to: the function's name and its argument text. */
    private static String[] firstCall(CharSequence s, int from, int to) {
        for (int i : Sessions.unquotedMatches(s, Sessions.TABLE_CALL)) {
            if (i < from || i >= to) {
                continue;
            }
            Matcher m = Sessions.TABLE_CALL.matcher(s).useTransparentBounds(true);
            m.region(i, s.length()).lookingAt();
            int callOpen = m.end() - 1;
            int callClose = Sessions.closing(s, callOpen);
            if (callClose < 0) {
                return null;
            }
            String head = s.subSequence(s.toString().indexOf('(', i) + 1, callOpen).toString().trim();
            return new String[] { head.replaceAll("\\s+", ""), s.subSequence(callOpen + 1, callClose).toString() };
        }
        return null;
    }

    /** The index of the "(" that the ")" at close closes, or -1. */
    private static int opening(CharSequence s, int close) {
        List<Integer> stack = new ArrayList<Integer>();
        for (int i = 0; i < s.length() && i <= close; i++) {
            int q = Sessions.skipQuoted(s, i);
            if (q != i) {
                i = q - 1;
                continue;
            }
            char c = s.charAt(i);
            if (c == '(') {
                stack.add(i);
            } else if (c == ')') {
                if (stack.isEmpty()) {
                    return -1;
                }
                int open = stack.remove(stack.size() - 1);
                if (i == close) {
                    return open;
                }
            }
        }
        return -1;
    }

    /** Each "?" outside quotes and comments gets a comment with its number. */
    private static String markBinds(String sql) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (int i = 0; i < sql.length(); i++) {
            int q = Sessions.skipQuoted(sql, i);
            if (q != i) {
                b.append(sql, i, q);
                i = q - 1;
                continue;
            }
            b.append(sql.charAt(i));
            if (sql.charAt(i) == '?') {
                b.append(BIND).append(++n).append("*/");
            }
        }
        return b.toString();
    }

    /** For a statement with marked binds: the caller's number of each "?" in order; else null. */
    static int[] bindPositions(String sql) {
        if (sql == null || !sql.contains(BIND)) {
            return null;
        }
        List<Integer> found = new ArrayList<Integer>();
        for (int i = 0; i < sql.length(); i++) {
            int q = Sessions.skipQuoted(sql, i);
            if (q != i) {
                i = q - 1;
            } else if (sql.charAt(i) == '?') {
                int n = 0;
                if (sql.startsWith(BIND, i + 1)) {
                    int e = sql.indexOf("*/", i);
                    n = Integer.parseInt(sql.substring(i + 1 + BIND.length(), e));
                }
                found.add(n);
            }
        }
        int[] r = new int[found.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = found.get(i);
        }
        return r;
    }

    /** The positions in the H2 statement of the caller's parameter index, or null when not remapped. */
    static int[] positions(int[] bindPositions, Object index) {
        if (bindPositions == null || !(index instanceof Integer)) {
            return null;
        }
        int n = 0;
        for (int p : bindPositions) {
            if (p == (Integer) index) {
                n++;
            }
        }
        int[] r = new int[n];
        for (int i = 0, j = 0; i < bindPositions.length; i++) {
            if (bindPositions[i] == (Integer) index) {
                r[j++] = i + 1;
            }
        }
        return r;
    }
}
