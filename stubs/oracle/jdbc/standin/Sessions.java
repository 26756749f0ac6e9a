/*
 * Stand-in for the maker's JDBC driver: its connection, statement and result set objects, as
 * proxies over H2's. This is the one place where SQL that H2 cannot run is handled (see
 * translate): ALTER SESSION, binds by name (":name"), "(+)" outer joins (OuterJoins), a
 * block "BEGIN call; END;", a block of EXECUTE IMMEDIATE statements and calls (AnonymousBlocks),
 * CREATE VIEW keeping the text written (StoredSource),
 * the text option's CONTEXT indexes (TextIndexes), DROP TABLE and DROP VIEW (Drops), "TABLE(f(...))" in a FROM list, a nested collection "TABLE(t.col)"
 * (NestedTables), nested columns built by "CAST(COLLECT(DM_Nested_...))" (NestedCollect) and the mining server's scoring
 * operators ("PREDICTION(model USING *)", ..., the set operators and bounds through
 * oracle.dmt.jdm.standin.algo.ScoringSetsSql), COUNT as a NUMBER (OracleCounts), a WITH query holding a HAVING
 * (havingInWith), named arguments "f(a => x)" (namedArguments), DBMS_METADATA's transforms (MetadataTransforms),
 * DBMS_TRANSACTION.LOCAL_TRANSACTION_ID (H2's TRANSACTION_ID()), a column joined by "||" (concatenatedColumns);
 * executeQuery also runs a statement that is no query, and getColumns and a result's metadata give the maker's
 * type names. Values read through getOracleObject come back as the oracle.sql value types.
 */
package oracle.jdbc.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

public final class Sessions {

    private Sessions() {
    }

    /** Wraps an H2 connection as the driver's connection. */
    public static OracleConnection wrap(Connection h2) {
        return (OracleConnection) Proxy.newProxyInstance(
            Sessions.class.getClassLoader(),
            new Class<?>[] { oracle.jdbc.internal.OracleConnection.class },
            new ConnectionHandler(h2));
    }

    /** The H2 object behind one of the driver's objects, or the object itself. */
    static Object unwrapValue(Object o) {
        if (o != null && Proxy.isProxyClass(o.getClass())) {
            InvocationHandler h = Proxy.getInvocationHandler(o);
            if (h instanceof Handler) {
                return ((Handler) h).target;
            }
        }
        if (o instanceof oracle.sql.Datum) {
            try {
                return ((oracle.sql.Datum) o).toJdbc();
            } catch (SQLException e) {
                return o;
            }
        }
        if (o instanceof oracle.xdb.XMLType) {
            return ((oracle.xdb.XMLType) o).getStringVal();
        }
        return o;
    }

    // ----------------------------------------------------------------------------------------
    // The statement layer: Oracle SQL that H2 cannot run.

    private static final Pattern ALTER_SESSION =
        Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+(\\w+)\\s*=\\s*(.*?)\\s*;?\\s*");
    private static final Pattern ALTER_SESSION_OTHER =
        Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+.*");
    private static final Pattern SINGLE_CALL_BLOCK =
        Pattern.compile("(?is)\\s*BEGIN\\s+([\\w.$#\"]+\\s*(?:\\(.*\\))?)\\s*;\\s*END\\s*;?\\s*");

    /** Result of translating a statement: the SQL for H2, or a session command done locally. */
    static final class Translated {
        String sql;
        /** The binds by name, in order of their "?" in sql. */
        List<String> bindNames = new ArrayList<String>();
        /** The caller's index of each "?" in sql where NestedTables copied some, else null. */
        int[] bindPositions;
        /** Not null for ALTER SESSION: the parameter and its value. */
        String sessionParameter;
        String sessionValue;
    }

    static Translated translate(String sql, Connection h2) throws SQLException {
        Translated t = new Translated();
        Matcher m = ALTER_SESSION.matcher(sql);
        if (m.matches()) {
            t.sessionParameter = m.group(1).toUpperCase(Locale.ENGLISH);
            String v = m.group(2).trim();
            if (v.length() >= 2 && (v.startsWith("'") && v.endsWith("'")
                                    || v.startsWith("\"") && v.endsWith("\""))) {
                v = v.substring(1, v.length() - 1);
            }
            t.sessionValue = v;
            return t;
        }
        if (ALTER_SESSION_OTHER.matcher(sql).matches()) {
            t.sessionParameter = "";
            t.sessionValue = "";
            return t;
        }
        sql = MetadataTransforms.rewrite(sql);
        String written = sql;
        String block = AnonymousBlocks.rewrite(sql, h2);
        if (block != null || (block = StoredSource.rewrite(sql, h2)) != null) {
            t.sql = block;
            return t;
        }
        m = SINGLE_CALL_BLOCK.matcher(sql);
        if (m.matches()) {
            sql = "CALL " + m.group(1);
        }
        sql = Drops.rewrite(TextIndexes.rewrite(sql, h2), h2);
        sql = ORA_HASH.matcher(unwrapAliasedSubqueries(OuterJoins.rewrite(sql))).replaceAll("SYS.STANDIN\\$ORA_HASH(");
        sql = SAMPLE.matcher(sql).replaceAll("(SELECT * FROM $1 WHERE RAND() * 100 < $2)");
        sql = LOCAL_TRANSACTION_ID.matcher(sql).replaceAll("TRANSACTION_ID()");
        sql = NestedCollect.rewrite(sql);
        sql = scoringOperators(oracle.dmt.jdm.standin.algo.ScoringSetsSql.rewrite(unwrapTableCalls(NestedTables.rewrite(oracle.dmt.jdm.standin.algo.DetailFunctionsSql.rewrite(sql)))), h2);
        sql = concatenatedColumns(OracleCounts.rewrite(havingInWith(namedArguments(sql))));
        t.sql = StoredSource.view(written, replaceNamedBinds(sql, t.bindNames), h2);
        t.bindPositions = NestedTables.bindPositions(t.sql);
        return t;
    }

    /** H2's own ORA_HASH takes no numbers: the calls go to Dictionary.oraHash. */
    static final Pattern ORA_HASH = Pattern.compile("\\bORA_HASH\\s*\\(", Pattern.CASE_INSENSITIVE);

    /** DBMS_TRANSACTION.LOCAL_TRANSACTION_ID: H2's id of the session's transaction while it holds uncommitted changes, else null. */
    static final Pattern LOCAL_TRANSACTION_ID = Pattern.compile(
        "(?i)(?<![\\w$#.\"])DBMS_TRANSACTION\\s*\\.\\s*LOCAL_TRANSACTION_ID(?:\\s*\\(\\s*\\))?(?![\\w$#\"])");

    /** "table SAMPLE(p)", a random p percent of the rows, which H2 lacks, becomes a filtered derived table. */
    static final Pattern SAMPLE = Pattern.compile(
        "((?:\"[^\"]+\"|\\w+)(?:\\.(?:\"[^\"]+\"|\\w+))?)\\s+SAMPLE\\s*\\(\\s*([0-9.]+(?:[Ee][+-]?[0-9]+)?)\\s*\\)",
        Pattern.CASE_INSENSITIVE);

    /** "((SELECT ...) alias)" in a FROM clause, which H2 refuses, becomes "(SELECT ...) alias". */
    static String unwrapAliasedSubqueries(String sql) {
        StringBuilder b = new StringBuilder(sql);
        for (int i = b.indexOf("("); i >= 0; i = b.indexOf("(", i + 1)) {
            int j = i + 1;
            while (j < b.length() && Character.isWhitespace(b.charAt(j))) j++;
            if (j >= b.length() || b.charAt(j) != '(') continue;
            int depth = 0, k = j;
            for (; k < b.length(); k++) {
                char c = b.charAt(k);
                if (c == '\'') { k = b.indexOf("'", k + 1); if (k < 0) return sql; }
                else if (c == '(') depth++;
                else if (c == ')' && --depth == 0) break;
            }
            Matcher m = ALIAS_CLOSE.matcher(b).region(Math.min(k + 1, b.length()), b.length());
            if (m.lookingAt()) {
                b.deleteCharAt(k + 1 + m.group().lastIndexOf(')'));
                b.deleteCharAt(i);
            }
        }
        return b.toString();
    }

    static final Pattern ALIAS_CLOSE = Pattern.compile("\\s*[A-Za-z_][A-Za-z0-9_$#]*\\s*\\)");

    /** The end (exclusive) of the quoted text or comment that starts at i, or i when none starts there. */
    public static int skipQuoted(CharSequence s, int i) {
        int n = s.length();
        char c = s.charAt(i);
        if (c == '\'' || c == '"') {
            for (int j = i + 1; j < n; j++) {
                if (s.charAt(j) == c) {
                    if (j + 1 < n && s.charAt(j + 1) == c) {
                        j++;
                    } else {
                        return j + 1;
                    }
                }
            }
            return n;
        }
        if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
            int j = s.toString().indexOf('\n', i);
            return j < 0 ? n : j + 1;
        }
        if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
            int j = s.toString().indexOf("*/", i + 2);
            return j < 0 ? n : j + 2;
        }
        return i;
    }

    /** The index of the ")" that closes the "(" at open, or -1. */
    public static int closing(CharSequence s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            int q = skipQuoted(s, i);
            if (q != i) {
                i = q - 1;
                continue;
            }
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The start of each match of p in s outside quotes and comments. */
    public static List<Integer> unquotedMatches(CharSequence s, Pattern p) {
        List<Integer> found = new ArrayList<Integer>();
        Matcher m = p.matcher(s).useTransparentBounds(true);
        for (int i = 0; i < s.length(); i++) {
            int q = skipQuoted(s, i);
            if (q != i) {
                i = q - 1;
            } else if (m.region(i, s.length()).lookingAt()) {
                found.add(i);
            }
        }
        return found;
    }

    static final String IDENTIFIER = "(?:[A-Za-z_][\\w$#]*|\"[^\"]+\")";

    static final Pattern WITH_QUERY = Pattern.compile(
        "(?i)(?<![\\w$#.\"])(?:WITH|,)\\s*" + IDENTIFIER + "\\s*(?:\\([^()]*\\)\\s*)?AS\\s*\\(");
    static final Pattern HAVING = Pattern.compile("(?i)(?<![\\w$#.\"])HAVING(?![\\w$#\"])");

    /**
     * "name AS (query)" of a WITH clause whose query has a HAVING, where H2 asks for a column
     * alias of the HAVING condition: the query becomes "SELECT * FROM (query)".
     */
    static String havingInWith(String sql) {
        List<Integer> at = unquotedMatches(sql, WITH_QUERY);
        StringBuilder b = new StringBuilder(sql);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = WITH_QUERY.matcher(b).useTransparentBounds(true);
            int open = m.region(at.get(k), b.length()).lookingAt() ? m.end() - 1 : -1;
            int close = open < 0 ? -1 : closing(b, open);
            if (close > 0 && !topLevel(b.substring(open + 1, close), HAVING).isEmpty()) {
                b.insert(close, ")");
                b.insert(open + 1, "SELECT * FROM (");
            }
        }
        return b.toString();
    }

    static final Pattern NAMED_ARGUMENT = Pattern.compile("(?<![\\w$#.\"])" + IDENTIFIER + "\\s*=>\\s*");

    /**
     * Named arguments "f(a => x, b => y)", which H2 lacks, become "f(x, y)": the values are passed
     * in the order written, the order in which the stand-in's functions take them.
     */
    static String namedArguments(String sql) {
        List<Integer> at = unquotedMatches(sql, NAMED_ARGUMENT);
        StringBuilder b = new StringBuilder(sql);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = NAMED_ARGUMENT.matcher(b).useTransparentBounds(true);
            if (m.region(at.get(k), b.length()).lookingAt()) {
                b.delete(at.get(k), m.end());
            }
        }
        return b.toString();
    }

    /** A column beside "||" (not a word that stands there, a function called or a term of a sum or product). */
    static final Pattern CONCATENATED_COLUMN = Pattern.compile("(?i)(?<![\\w$#.\":])"
        + "(?!(?:NULL|END|CASE|DATE|TIMESTAMP|INTERVAL|PRIOR)(?![\\w$#]))(?:(?<=\\|\\|\\s{0,99})"
        + "(" + IDENTIFIER + "(?:\\s*\\.\\s*" + IDENTIFIER + ")*)(?![\\w$#\"]|\\s*[.('+*/-])"
        + "|(?<![-+*/]\\s{0,99})(" + IDENTIFIER + "(?:\\s*\\.\\s*" + IDENTIFIER + ")*)(?=\\s*\\|\\|))");

    /**
     * A column joined by "||" goes through SYS.STANDIN$TEXT (Dictionary.text): H2 writes an
     * undeclared NUMBER as 1E+1 there, Oracle as 10.
     */
    static String concatenatedColumns(String sql) {
        List<Integer> at = sql.contains("||") ? unquotedMatches(sql, CONCATENATED_COLUMN) : new ArrayList<Integer>();
        StringBuilder b = new StringBuilder(sql);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = CONCATENATED_COLUMN.matcher(b).useTransparentBounds(true);
            if (m.region(at.get(k), b.length()).lookingAt()) {
                b.insert(m.end(), ")").insert(at.get(k), "SYS.STANDIN$TEXT(");
            }
        }
        return b.toString();
    }

    /** "TABLE(" + a function call (a dotted name and "(") ... */
    static final Pattern TABLE_CALL = Pattern.compile(
        "(?i)(?<![\\w$#.\"])TABLE\\s*\\(\\s*" + IDENTIFIER + "(?:\\s*\\.\\s*" + IDENTIFIER + ")*\\s*\\(");

    /**
     * "TABLE(f(...)) alias" in a FROM list becomes "f(...) alias": H2 calls a function returning
     * a result set as a table. "TABLE(column)" stays.
     */
    static String unwrapTableCalls(String sql) {
        List<Integer> at = unquotedMatches(sql, TABLE_CALL);
        if (at.isEmpty()) {
            return sql;
        }
        StringBuilder b = new StringBuilder(sql);
        for (int k = at.size() - 1; k >= 0; k--) {
            Matcher m = TABLE_CALL.matcher(b).useTransparentBounds(true);
            if (!m.region(at.get(k), b.length()).lookingAt()) {
                continue;
            }
            int open = b.indexOf("(", at.get(k));
            int call = closing(b, m.end() - 1);
            int end = closing(b, open);
            if (call < 0 || end < 0 || b.substring(call + 1, end).trim().length() != 0) {
                continue;
            }
            b.deleteCharAt(end);
            b.delete(at.get(k), open + 1);
        }
        return b.toString();
    }

    /** The mining server's scoring operators, each with the function of the mining stand-in that computes it. */
    static final Pattern SCORING = Pattern.compile(
        "(?i)(?<![\\w$#.\"])(PREDICTION_PROBABILITY|PREDICTION_DETAILS|PREDICTION_BOUNDS|PREDICTION|CLUSTER_PROBABILITY|CLUSTER_ID|FEATURE_VALUE|FEATURE_ID)\\s*\\(");
    static final Pattern USING = Pattern.compile("(?i)(?<![\\w$#.\"])USING(?![\\w$#\"])");
    static final Pattern ALIAS_STAR = Pattern.compile("(" + IDENTIFIER + ")\\s*\\.\\s*\\*");
    static final Pattern CLAUSE_END = Pattern.compile(
        "(?i)(?<![\\w$#.\"])(WHERE|GROUP|ORDER|HAVING|CONNECT|START|UNION|INTERSECT|MINUS|EXCEPT|FETCH|OFFSET|FOR)(?![\\w$#\"])");
    static final Pattern SELECT = Pattern.compile("(?i)\\s*(?<![\\w$#.\"])(SELECT|WITH)(?![\\w$#\"])");
    static final Pattern FROM = Pattern.compile("(?i)(?<![\\w$#.\"])FROM(?![\\w$#\"])");
    static final Pattern DOTTED_NAME = Pattern.compile(IDENTIFIER + "(?:\\s*\\.\\s*" + IDENTIFIER + ")*");
    /** "expression [AS] name": the expression does not end in an operator. */
    static final Pattern NAMED_INPUT = Pattern.compile("(?is)(.*?[^+\\-*/|,(\\s])\\s+(?:AS\\s+)?(" + IDENTIFIER + ")");

    /**
     * "F(model [, value] USING * | USING alias.* | USING expr [AS name], ...)" becomes
     * "DM$F('model', value, 'NAME1', value1, ...)": the mining stand-in's functions (mining.sql) take
     * each input column as its name and value. "*" is every column of the query's FROM list, read
     * from H2 by preparing "SELECT * FROM" that list. PREDICTION_PROBABILITY, CLUSTER_PROBABILITY and
     * FEATURE_VALUE without a value get NULL (the most likely class, cluster or feature).
     */
    static String scoringOperators(String sql, Connection h2) throws SQLException {
        List<Integer> at = unquotedMatches(sql, SCORING);
        if (at.isEmpty()) {
            return sql;
        }
        StringBuilder b = new StringBuilder(sql);
        // From the last to the first: a FROM list after an operator is already rewritten.
        for (int k = at.size() - 1; k >= 0; k--) {
            int start = at.get(k);
            Matcher m = SCORING.matcher(b).useTransparentBounds(true);
            if (!m.region(start, b.length()).lookingAt()) {
                continue;
            }
            String function = m.group(1).toUpperCase(Locale.ENGLISH);
            int open = m.end() - 1;
            int close = closing(b, open);
            if (close < 0) {
                continue;
            }
            String inner = b.substring(open + 1, close);
            List<Integer> using = topLevel(inner, USING);
            if (using.isEmpty()) {
                continue;
            }
            List<String> args = splitTopLevel(inner.substring(0, using.get(0)));
            String inputs = inner.substring(using.get(0) + "USING".length()).trim();
            StringBuilder call = new StringBuilder("DM$").append(function).append('(');
            // The model's name, without its schema or a following "COST MODEL"
            Matcher name = DOTTED_NAME.matcher(args.get(0).trim());
            List<String> model = splitName(name.lookingAt() ? name.group() : args.get(0).trim());
            call.append(literal(model.get(model.size() - 1)));
            if (function.equals("PREDICTION_PROBABILITY") || function.equals("CLUSTER_PROBABILITY")
                || function.equals("FEATURE_VALUE")) {
                call.append(", ").append(args.size() > 1 ? args.get(1).trim() : "NULL");
            } else if (function.equals("PREDICTION_BOUNDS")) {
                // confidence, value and 'LOWER' or 'UPPER' (see ScoringSetsSql)
                for (String a : args.subList(1, args.size())) {
                    call.append(", ").append(a.trim());
                }
            }
            Matcher star = ALIAS_STAR.matcher(inputs);
            if (inputs.equals("*") || star.matches()) {
                String alias = inputs.equals("*") ? null : star.group(1);
                for (String column : fromColumns(b, start, alias, h2)) {
                    String quoted = "\"" + column.replace("\"", "\"\"") + "\"";
                    call.append(", ").append(literal(column)).append(", ")
                        .append(alias == null ? quoted : alias + "." + quoted);
                }
            } else {
                for (String input : splitTopLevel(inputs)) {
                    String expr = input.trim();
                    String label = expr;
                    Matcher named = NAMED_INPUT.matcher(expr);
                    if (DOTTED_NAME.matcher(expr).matches()) {
                        List<String> parts = splitName(expr);
                        label = parts.get(parts.size() - 1);
                    } else if (named.matches()) {
                        expr = named.group(1);
                        label = named.group(2);
                    }
                    if (label.startsWith("\"")) {
                        label = label.substring(1, label.length() - 1);
                    } else {
                        label = label.toUpperCase(Locale.ENGLISH);
                    }
                    call.append(", ").append(literal(label)).append(", ").append(expr);
                }
            }
            call.append(')');
            b.replace(start, close + 1, call.toString());
        }
        return b.toString();
    }

    /** The starts of the matches of p at the top level of s (outside parentheses and quotes). */
    public static List<Integer> topLevel(CharSequence s, Pattern p) {
        List<Integer> found = new ArrayList<Integer>();
        int depth = 0;
        Matcher m = p.matcher(s).useTransparentBounds(true);
        for (int i = 0; i < s.length(); i++) {
            int q = skipQuoted(s, i);
            if (q != i) {
                i = q - 1;
                continue;
            }
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && m.region(i, s.length()).lookingAt()) {
                found.add(i);
            }
        }
        return found;
    }

    static final Pattern COMMA = Pattern.compile(",");

    public static List<String> splitTopLevel(String s) {
        List<String> parts = new ArrayList<String>();
        int from = 0;
        for (int i : topLevel(s, COMMA)) {
            parts.add(s.substring(from, i));
            from = i + 1;
        }
        parts.add(s.substring(from));
        return parts;
    }

    /** The parts of a dotted name, quotes kept. */
    static List<String> splitName(String name) {
        List<String> parts = new ArrayList<String>();
        int from = 0;
        for (int i : topLevel(name, Pattern.compile("\\."))) {
            parts.add(name.substring(from, i).trim());
            from = i + 1;
        }
        parts.add(name.substring(from).trim());
        return parts;
    }

    static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * The column names of the FROM list of the query that holds position at (all of them, or those of
     * the given alias), as H2 describes "SELECT * FROM" that list.
     */
    static List<String> fromColumns(CharSequence sql, int at, String alias, Connection h2) throws SQLException {
        int n = sql.length();
        int[] depth = new int[n + 1];
        boolean[] quoted = new boolean[n + 1];
        for (int i = 0, d = 0; i < n; i++) {
            int q = skipQuoted(sql, i);
            if (q != i) {
                for (int j = i; j < q; j++) {
                    depth[j] = d;
                    quoted[j] = true;
                }
                i = q - 1;
                continue;
            }
            depth[i] = d;
            if (sql.charAt(i) == '(') {
                d++;
            } else if (sql.charAt(i) == ')') {
                d--;
            }
        }
        // The query block: the innermost parentheses around position at that hold a SELECT, or all.
        int level = depth[at];
        int blockStart = 0;
        int blockEnd = n;
        Matcher select = SELECT.matcher(sql).useTransparentBounds(true);
        for (; level > 0; level--) {
            int open = at - 1;
            while (open >= 0 && (quoted[open] || sql.charAt(open) != '(' || depth[open] != level - 1)) {
                open--;
            }
            if (open < 0) {
                break;
            }
            if (select.region(open + 1, n).lookingAt()) {
                int close = closing(sql, open);
                blockStart = open + 1;
                blockEnd = close < 0 ? n : close;
                break;
            }
        }
        // Its FROM list: after the last SELECT before position at (a UNION has several).
        int from = -1;
        int end = blockEnd;
        Matcher f = FROM.matcher(sql).useTransparentBounds(true);
        Matcher c = CLAUSE_END.matcher(sql).useTransparentBounds(true);
        for (int i = blockStart; i < blockEnd; i++) {
            if (quoted[i] || depth[i] != level) {
                continue;
            }
            if (i < at && select.region(i, blockEnd).lookingAt()) {
                from = -1;
                end = blockEnd;
            } else if (from < 0 && f.region(i, blockEnd).lookingAt()) {
                from = f.end();
            } else if (from >= 0 && end == blockEnd && c.region(i, blockEnd).lookingAt()) {
                end = i;
                if (i > at) {
                    break;
                }
            }
        }
        if (from < 0) {
            throw new SQLException("ORA-00923: FROM keyword not found where expected", "42000", 923);
        }
        String probe = "SELECT " + (alias == null ? "*" : alias + ".*") + " FROM "
                       + sql.subSequence(from, end);
        List<String> columns = new ArrayList<String>();
        try (PreparedStatement ps = h2.prepareStatement(replaceNamedBinds(probe, new ArrayList<String>()))) {
            java.sql.ResultSetMetaData md = ps.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                columns.add(md.getColumnLabel(i));
            }
        }
        return columns;
    }

    /** Replaces ":name" binds outside quotes and comments by "?", recording the names. */
    static String replaceNamedBinds(String sql, List<String> names) {
        StringBuilder out = new StringBuilder(sql.length());
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = sql.indexOf(c, i + 1);
                j = j < 0 ? n - 1 : j;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                j = j < 0 ? n - 1 : j;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                j = j < 0 ? n - 1 : j + 1;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == ':' && i + 1 < n && Character.isLetterOrDigit(sql.charAt(i + 1))
                       && (i == 0 || sql.charAt(i - 1) != ':')) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'
                                 || sql.charAt(j) == '$' || sql.charAt(j) == '#')) {
                    j++;
                }
                names.add(sql.substring(i + 1, j).toUpperCase(Locale.ENGLISH));
                out.append('?');
                i = j - 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Runs an ALTER SESSION: CURRENT_SCHEMA changes the schema, an NLS setting goes into a session
     * variable, and other settings (optimizer, PL/SQL flags) have nothing to change in H2.
     */
    static void alterSession(ConnectionHandler session, Translated t) throws SQLException {
        if (t.sessionParameter.length() == 0) {
            return;
        }
        if (t.sessionParameter.equals("CURRENT_SCHEMA")) {
            String schema = t.sessionValue.toUpperCase(Locale.ENGLISH);
            try (Statement s = session.h2().createStatement()) {
                s.execute("SET SCHEMA " + Database.quote(schema));
            }
        } else if (t.sessionParameter.startsWith("NLS_")) {
            // Read back by the view NLS_SESSION_PARAMETERS
            try (PreparedStatement ps =
                     session.h2().prepareStatement("SET @" + t.sessionParameter + " = ?")) {
                ps.setString(1, t.sessionValue);
                ps.execute();
            }
        }
    }

    // ----------------------------------------------------------------------------------------

    /** Hands each call on to the H2 object unless a subclass handles it. */
    abstract static class Handler implements InvocationHandler {
        final Object target;

        Handler(Object target) {
            this.target = target;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("equals") && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if (name.equals("hashCode") && (args == null || args.length == 0)) {
                return System.identityHashCode(proxy);
            }
            if (name.equals("unwrap") && args != null && args.length == 1) {
                Class<?> c = (Class<?>) args[0];
                return c.isInstance(proxy) ? proxy : call(target, m, args);
            }
            if (name.equals("isWrapperFor") && args != null && args.length == 1) {
                return ((Class<?>) args[0]).isInstance(proxy) || (Boolean) call(target, m, args);
            }
            Object r = handle(proxy, m, args);
            if (r != NOT_HANDLED) {
                return r;
            }
            Method tm;
            try {
                tm = target.getClass().getMethod(name, m.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new SQLFeatureNotSupportedException(
                    "Not supported by the database stand-in: " + m.getDeclaringClass().getSimpleName()
                    + "." + name);
            }
            return call(target, tm, args);
        }

        static Object call(Object target, Method m, Object[] args) throws Throwable {
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } catch (IllegalAccessException e) {
                // A public interface method of the H2 class
                for (Class<?> i : target.getClass().getInterfaces()) {
                    try {
                        return i.getMethod(m.getName(), m.getParameterTypes()).invoke(target, args);
                    } catch (NoSuchMethodException ignore) {
                        // next
                    } catch (InvocationTargetException ie) {
                        throw ie.getCause();
                    }
                }
                throw new SQLException(e);
            }
        }

        abstract Object handle(Object proxy, Method m, Object[] args) throws Throwable;
    }

    static final Object NOT_HANDLED = new Object();

    static final class ConnectionHandler extends Handler {
        int rowPrefetch = 10;

        ConnectionHandler(Connection h2) {
            super(h2);
        }

        Connection h2() {
            return (Connection) target;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("createStatement")) {
                Statement s = (Statement) call(target, m, args);
                return statement(proxy, s, null, Statement.class);
            }
            if (name.equals("prepareStatement") || name.equals("prepareCall")) {
                Translated t = translate((String) args[0], h2());
                Object[] a = args.clone();
                // A session command gets a harmless H2 statement; its execution is done here.
                a[0] = t.sql != null ? t.sql : "SELECT 1 FROM DUAL WHERE 1 = 0";
                Method h2m = Connection.class.getMethod(name, m.getParameterTypes());
                Statement s = (Statement) call(target, h2m, a);
                return statement(proxy, s, t, name.equals("prepareCall") ? OracleCallableStatement.class
                                                                         : OraclePreparedStatement.class);
            }
            if (name.equals("getMetaData")) {
                final DatabaseMetaData md = (DatabaseMetaData) call(target, m, args);
                return Proxy.newProxyInstance(Sessions.class.getClassLoader(),
                                              new Class<?>[] { DatabaseMetaData.class },
                                              new MetaDataHandler(md, proxy));
            }
            if (name.equals("nativeSQL")) {
                Translated t = translate((String) args[0], h2());
                return t.sql != null ? t.sql : args[0];
            }
            // The prefetch is only kept and given back; unlike in Oracle's driver, it never
            // changes how many rows H2 fetches at a time.
            if (name.equals("setDefaultRowPrefetch")) {
                rowPrefetch = (Integer) args[0];
                return null;
            }
            if (name.equals("getDefaultRowPrefetch")) {
                return rowPrefetch;
            }
            // These always fail here, whatever the connection's privileges, while Oracle's driver
            // starts or stops the instance on a connection with SYSDBA or SYSOPER privilege.
            if (name.equals("shutdown") || name.equals("startup")) {
                throw new SQLException("ORA-01031: insufficient privileges", "42000", 1031);
            }
            if (name.equals("close") && !h2().isClosed() && !h2().getAutoCommit()) {
                // the maker's driver commits the open transaction of a connection that is closed (H2 rolls it back)
                h2().commit();
            }
            return NOT_HANDLED;
        }

        private Object statement(Object connection, Statement s, Translated t, Class<?> type) {
            return Proxy.newProxyInstance(Sessions.class.getClassLoader(), new Class<?>[] { type },
                                          new StatementHandler(this, connection, s, t));
        }
    }

    static final class StatementHandler extends Handler {
        final ConnectionHandler session;
        final Object connection;
        final Translated translated;
        /** Rows per batch sent by setExecuteBatch; 0 when not batching. */
        int executeBatch;
        int pendingRows;

        StatementHandler(ConnectionHandler session, Object connection, Statement s, Translated t) {
            super(s);
            this.session = session;
            this.connection = connection;
            this.translated = t;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            Class<?>[] p = m.getParameterTypes();
            if (name.equals("getConnection") && p.length == 0) {
                return connection;
            }
            // Statement.execute* with SQL text
            if ((name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate")
                 || name.equals("executeLargeUpdate") || name.equals("addBatch"))
                && p.length >= 1 && p[0] == String.class) {
                Translated t = translate((String) args[0], session.h2());
                if (t.sql == null) {
                    alterSession(session, t);
                    if (name.equals("executeQuery")) {
                        throw new SQLException("ORA-00900: not a query");
                    }
                    return name.equals("execute") ? Boolean.FALSE
                         : name.equals("addBatch") ? null
                         : name.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
                }
                Object[] a = args.clone();
                a[0] = t.sql;
                return wrapResult(name.equals("executeQuery") ? query(m, a) : call(target, m, a));
            }
            // PreparedStatement execution of a session command
            if (translated != null && translated.sql == null
                && (name.equals("execute") || name.equals("executeUpdate")
                    || name.equals("executeLargeUpdate")) && p.length == 0) {
                alterSession(session, translated);
                return name.equals("execute") ? Boolean.FALSE
                     : name.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
            }
            if (name.equals("setExecuteBatch")) {
                executeBatch = (Integer) args[0];
                return null;
            }
            if (name.equals("executeUpdate") && p.length == 0 && executeBatch > 1) {
                ((PreparedStatement) target).addBatch();
                if (++pendingRows >= executeBatch) {
                    return sendBatch();
                }
                return 0;
            }
            if (name.equals("sendBatch")) {
                return sendBatch();
            }
            if (name.equals("close") && pendingRows > 0) {
                sendBatch();
            }
            // The form of use is ignored, so every value binds alike, while in Oracle's driver
            // FORM_NCHAR binds it in the national character set.
            if (name.equals("setFormOfUse")) {
                return null;
            }
            if (name.equals("setBinaryDouble")) {
                ((PreparedStatement) target).setDouble((Integer) args[0], (Double) args[1]);
                return null;
            }
            if (name.equals("setBinaryFloat")) {
                ((PreparedStatement) target).setFloat((Integer) args[0], (Float) args[1]);
                return null;
            }
            if (name.endsWith("AtName")) {
                return setAtName(name.substring(0, name.length() - "AtName".length()), m, args);
            }
            if (name.equals("registerOutParameter") && p.length >= 2 && p[0] == int.class) {
                // Oracle's own type codes become JDBC ones.
                Object[] a = args.clone();
                a[1] = jdbcType((Integer) args[1]);
                return call(target, m, a);
            }
            if (name.startsWith("set") && args != null && args.length >= 2) {
                // A "?" that NestedTables copied is set at each of its places.
                int[] copies = NestedTables.positions(translated == null ? null : translated.bindPositions, args[0]);
                Object r = null;
                for (int c = 0; c < (copies == null ? 1 : copies.length); c++) {
                Object[] a = args.clone();
                if (copies != null) {
                    a[0] = copies[c];
                }
                for (int i = 1; i < a.length; i++) {
                    a[i] = unwrapValue(a[i]);
                }
                if (name.equals("setObject") && a[1] instanceof String && args[1] != a[1]) {
                    // An XMLType or value type handed on as its text
                    ((PreparedStatement) target).setString((Integer) a[0], (String) a[1]);
                    continue;
                }
                if (name.equals("setNull") && a[1] instanceof Integer) {
                    a[1] = jdbcType((Integer) a[1]);
                }
                Method tm = target.getClass().getMethod(name, m.getParameterTypes());
                r = call(target, tm, a);
                }
                return r;
            }
            if (name.equals("getOracleObject") || name.equals("getOPAQUE") || name.equals("getCLOB")
                || name.equals("getTIMESTAMP") || name.equals("getDATE") || name.equals("getNUMBER")
                || name.equals("getARRAY") || name.equals("getSTRUCT") || name.equals("getRAW")) {
                return Values.get(((CallableStatement) target).getObject((Integer) args[0]), name);
            }
            Object r = NOT_HANDLED;
            if (name.startsWith("get") || name.startsWith("execute")) {
                Method tm = target.getClass().getMethod(name, p);
                r = wrapResult(name.equals("executeQuery") ? query(tm, args) : call(target, tm, args));
            }
            return r;
        }

        /**
         * executeQuery: a statement that is no query (CREATE VIEW ...) is run, as the maker's driver
         * does, and gives an empty result set; H2 refuses it before running it.
         */
        private Object query(Method m, Object[] args) throws Throwable {
            try {
                return call(target, m, args);
            } catch (SQLException e) {
                if (e.getErrorCode() != org.h2.api.ErrorCode.METHOD_ONLY_ALLOWED_FOR_QUERY) {
                    throw e;
                }
                if (args != null && args.length == 1 && args[0] instanceof String) {
                    ((Statement) target).execute((String) args[0]);
                } else {
                    ((PreparedStatement) target).execute();
                }
                return new org.h2.tools.SimpleResultSet();
            }
        }

        private int sendBatch() throws SQLException {
            if (pendingRows == 0) {
                return 0;
            }
            pendingRows = 0;
            int n = 0;
            for (int c : ((PreparedStatement) target).executeBatch()) {
                n += Math.max(c, 0);
            }
            return n;
        }

        private Object setAtName(String setter, Method m, Object[] args) throws Throwable {
            String bind = ((String) args[0]).toUpperCase(Locale.ENGLISH);
            if (bind.startsWith(":")) {
                bind = bind.substring(1);
            }
            List<String> names = translated == null ? null : translated.bindNames;
            if (names == null || !names.contains(bind)) {
                throw new SQLException("ORA-01006: bind variable does not exist: " + bind);
            }
            Class<?>[] p = m.getParameterTypes().clone();
            p[0] = int.class;
            Object[] a = args.clone();
            if (setter.equals("setCLOB")) {
                setter = "setString";
                p[1] = String.class;
                a[1] = a[1] == null ? null : ((Clob) a[1]).getSubString(1, (int) ((Clob) a[1]).length());
            }
            for (int i = 1; i < a.length; i++) {
                a[i] = unwrapValue(a[i]);
            }
            Method tm = PreparedStatement.class.getMethod(setter, p);
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(bind)) {
                    a[0] = i + 1;
                    call(target, tm, a);
                }
            }
            return null;
        }

        private Object wrapResult(Object r) {
            if (r instanceof ResultSet) {
                return Proxy.newProxyInstance(Sessions.class.getClassLoader(),
                                              new Class<?>[] { OracleResultSet.class },
                                              new ResultSetHandler((ResultSet) r));
            }
            if (r instanceof ResultSetMetaData) {
                return ResultColumnsHandler.wrap((ResultSetMetaData) r);
            }
            return r;
        }
    }

    /** The server's identity is the maker's (see Database.SERVER_VERSION); the rest is H2's. */
    static final class MetaDataHandler extends Handler {
        final Object connection;

        MetaDataHandler(DatabaseMetaData md, Object connection) {
            super(md);
            this.connection = connection;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getName().equals("getColumns")) {
                return Proxy.newProxyInstance(Sessions.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                                              new ColumnsHandler((ResultSet) call(target, m, args)));
            }
            if (m.getParameterCount() != 0) {
                return NOT_HANDLED;
            }
            switch (m.getName()) {
            case "getConnection":
                return connection;
            case "getDatabaseProductName":
                return "Oracle";
            case "getDatabaseProductVersion":
                return Database.banner();
            case "getDatabaseMajorVersion":
                return Database.SERVER_MAJOR;
            case "getDatabaseMinorVersion":
                return Database.SERVER_MINOR;
            default:
                return NOT_HANDLED;
            }
        }
    }

    /** getColumns: TYPE_NAME (column 6) is the maker's type name, as in ALL_TAB_COLUMNS. */
    static final class ColumnsHandler extends Handler {
        ColumnsHandler(ResultSet rs) {
            super(rs);
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if ((name.equals("getString") || name.equals("getObject")) && args != null && args.length == 1
                && (Integer.valueOf(6).equals(args[0]) || "TYPE_NAME".equalsIgnoreCase(String.valueOf(args[0])))) {
                ResultSet rs = (ResultSet) target;
                String type = rs.getString(6);
                Integer precision = type != null && type.startsWith("TIMESTAMP") ? rs.getInt(9) : null;
                return Dictionary.typeName(type, null, null, precision);
            }
            return NOT_HANDLED;
        }
    }

    /**
     * A result's columns: the maker's type names, as in ALL_TAB_COLUMNS (a TIMESTAMP without its
     * precision, as the driver names it), and an undeclared NUMBER (H2's DECFLOAT, also a number
     * computed from one) has precision 0 and scale -127, as the maker's driver gives them.
     */
    static final class ResultColumnsHandler extends Handler {
        static final Pattern TEXT_CALL = Pattern.compile("SYS\\.\"STANDIN\\$TEXT\"\\(([^()]*)\\)");

        ResultColumnsHandler(ResultSetMetaData md) {
            super(md);
        }

        static Object wrap(ResultSetMetaData md) {
            return Proxy.newProxyInstance(Sessions.class.getClassLoader(), new Class<?>[] { ResultSetMetaData.class },
                                          new ResultColumnsHandler(md));
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (args != null && args.length == 1 && (name.equals("getColumnLabel") || name.equals("getColumnName"))) {
                // a column joined by "||" heads as written, not as its SYS.STANDIN$TEXT call
                return TEXT_CALL.matcher((String) call(target, m, args)).replaceAll("$1");
            }
            if (args == null || args.length != 1 || !(name.equals("getColumnTypeName") || name.equals("getPrecision")
                                                      || name.equals("getScale"))) {
                return NOT_HANDLED;
            }
            ResultSetMetaData md = (ResultSetMetaData) target;
            int i = (Integer) args[0];
            String type = md.getColumnTypeName(i);
            if (name.equals("getColumnTypeName")) {
                return Dictionary.typeName(type, md.getColumnType(i) == Types.FLOAT ? "FLOAT" : null, null, md.getScale(i))
                    .replaceFirst("\\(\\d+\\)", "");
            }
            return !"DECFLOAT".equals(type) ? NOT_HANDLED : name.equals("getPrecision") ? (Object) 0 : (Object) (-127);
        }
    }

    static final class ResultSetHandler extends Handler {
        ResultSetHandler(ResultSet rs) {
            super(rs);
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("getMetaData")) {
                return ResultColumnsHandler.wrap((ResultSetMetaData) call(target, m, args));
            }
            if (name.equals("getOracleObject") || name.equals("getOPAQUE") || name.equals("getCLOB")
                || name.equals("getTIMESTAMP") || name.equals("getDATE") || name.equals("getNUMBER")
                || name.equals("getARRAY") || name.equals("getSTRUCT") || name.equals("getRAW")) {
                ResultSet rs = (ResultSet) target;
                Object v = args[0] instanceof Integer ? rs.getObject((Integer) args[0])
                                                      : rs.getObject((String) args[0]);
                return Values.get(v, name);
            }
            // H2 keeps an untyped NUMBER as a decimal float, 10 as 1E+1; Oracle shows it plainly
            if ((name.equals("getString") || name.equals("getObject") || name.equals("getBigDecimal"))
                && args != null && args.length == 1) {
                ResultSet rs = (ResultSet) target;
                boolean text = name.equals("getString");
                Object v = args[0] instanceof Integer
                    ? (text ? rs.getString((Integer) args[0]) : rs.getObject((Integer) args[0]))
                    : (text ? rs.getString((String) args[0]) : rs.getObject((String) args[0]));
                // the value is read again only for a text that may be such a number
                Object n = text && v != null && ((String) v).contains("E+")
                    ? (args[0] instanceof Integer ? rs.getObject((Integer) args[0]) : rs.getObject((String) args[0]))
                    : v;
                if (n instanceof java.math.BigDecimal && ((java.math.BigDecimal) n).scale() < 0) {
                    java.math.BigDecimal plain = ((java.math.BigDecimal) n).setScale(0);
                    return text ? plain.toPlainString() : plain;
                }
                if (!name.equals("getBigDecimal"))
                    return v;
            }
            return NOT_HANDLED;
        }
    }

    /** Oracle's own type codes given to setNull or registerOutParameter, as JDBC ones. */
    static int jdbcType(int type) {
        switch (type) {
        case oracle.jdbc.OracleTypes.BINARY_DOUBLE:
            return Types.DOUBLE;
        case oracle.jdbc.OracleTypes.BINARY_FLOAT:
            return Types.REAL;
        case oracle.jdbc.OracleTypes.CURSOR:
            return Types.REF_CURSOR;
        case oracle.jdbc.OracleTypes.TIMESTAMPTZ:
            return Types.TIMESTAMP_WITH_TIMEZONE;
        // This binds as a plain TIMESTAMP, so no time zone conversion is made, while Oracle
        // converts this type between the session's and the database's time zones.
        case oracle.jdbc.OracleTypes.TIMESTAMPLTZ:
            return Types.TIMESTAMP;
        default:
            return type;
        }
    }

    /** Turns JDBC values into the driver's value types. */
    static final class Values {
        private Values() {
        }

        static Object get(Object v, String getter) throws SQLException {
            if (v == null) {
                return null;
            }
            if (getter.equals("getOPAQUE")) {
                // Every value read through getOPAQUE is typed SYS.XMLTYPE here, while Oracle's
                // driver gives the opaque type of the column itself.
                return new oracle.sql.OPAQUE("SYS.XMLTYPE", v instanceof Clob
                    ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v.toString());
            }
            if (v instanceof java.math.BigDecimal || v instanceof Number) {
                // plainly, as getObject gives it: 10, not H2's 1E+1
                java.math.BigDecimal d = new java.math.BigDecimal(v.toString());
                return new oracle.sql.NUMBER(d.scale() < 0 ? d.setScale(0) : d);
            }
            if (v instanceof java.sql.Timestamp) {
                return getter.equals("getDATE") ? new oracle.sql.DATE((java.sql.Timestamp) v)
                                                : new oracle.sql.TIMESTAMP((java.sql.Timestamp) v);
            }
            if (v instanceof java.sql.Date) {
                return new oracle.sql.DATE((java.sql.Date) v);
            }
            if (v instanceof java.time.OffsetDateTime) {
                return new oracle.sql.TIMESTAMPTZ((java.time.OffsetDateTime) v);
            }
            if (v instanceof String) {
                return new oracle.sql.CHAR((String) v, null);
            }
            if (v instanceof byte[]) {
                return new oracle.sql.RAW((byte[]) v);
            }
            if (v instanceof Clob) {
                return new oracle.sql.CLOB(((Clob) v).getSubString(1, (int) ((Clob) v).length()));
            }
            if (v instanceof java.sql.Array) {
                return new oracle.sql.ARRAY(((java.sql.Array) v).getBaseTypeName(),
                                            (Object[]) ((java.sql.Array) v).getArray());
            }
            // Every H2 interval, year-to-month ones too, becomes an INTERVALDS here, while
            // Oracle's driver gives an INTERVALYM for a year-to-month interval.
            if (v instanceof org.h2.api.Interval) {
                return new oracle.sql.INTERVALDS(v.toString());
            }
            return new oracle.sql.CHAR(v.toString(), null);
        }
    }

}
