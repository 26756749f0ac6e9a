/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm), used by the database
 * stand-in's statement layer (oracle.jdbc.standin.Sessions): a field of the object column RULE of the
 * server's clustering details (GET_MODEL_DETAILS_KM, _OC), "a.rule.rule_id" or the nested
 * "TABLE(a.rule.antecedent)", which H2 cannot read, is named as DetailFunctions gives it: "a.RULE$rule_id",
 * "TABLE(a.RULE$antecedent)" (whose elements oracle.jdbc.standin.NestedTables then joins). */
package oracle.dmt.jdm.standin.algo;

import java.util.regex.Pattern;

import oracle.jdbc.standin.Sessions;

public final class DetailFunctionsSql {
    private DetailFunctionsSql() {
    }

    private static final Pattern DETAILS = Pattern.compile("(?i)GET_MODEL_DETAILS_(KM|OC)\\s*\\(");
    private static final Pattern RULE_FIELD = Pattern.compile(
        "(?i)(?<![\\w$#.\"])([A-Za-z_][\\w$#]*)\\s*\\.\\s*RULE\\s*\\.\\s*([A-Za-z_][\\w$#]*)(?![\\w$#\"(])");

    public static String rewrite(String sql) {
        if (XML.matcher(sql).find())
            sql = xml(sql);
        if (!DETAILS.matcher(sql).find())
            return sql;
        return nvl(TO_NCHAR.matcher(RULE_FIELD.matcher(sql).replaceAll("$1.RULE\\$$2")).replaceAll("TO_CHAR("));
    }

    /** TO_NCHAR(number, format), which H2 lacks, is its TO_CHAR (H2's text is national text). */
    private static final Pattern TO_NCHAR = Pattern.compile("(?i)(?<![\\w$#.\"])TO_NCHAR\\s*\\(");

    private static final Pattern NVL = Pattern.compile("(?i)(?<![\\w$#.\"])NVL\\s*\\(");

    /**
     * "NVL(a, b)" becomes "NVL(a, CAST(b AS VARCHAR))": the server's NVL takes the type of a (a text
     * value and a number read as text, as the clusters' rules and centroids mix them), which H2's,
     * taking the wider type, does with the number as text.
     */
    private static String nvl(String sql) {
        StringBuilder b = new StringBuilder(sql);
        java.util.regex.Matcher m;
        for (int from = 0; (m = NVL.matcher(b)).find(from); from = m.end()) {
            int open = m.end() - 1;
            int close = Sessions.closing(b, open);
            if (close < 0)
                break;
            int comma = -1, depth = 0;
            for (int i = open + 1; i < close && comma < 0; i++) {
                char c = b.charAt(i);
                if (c == '\'') {
                    for (i++; i < close && b.charAt(i) != '\''; i++)
                        ;
                } else if (c == '(')
                    depth++;
                else if (c == ')')
                    depth--;
                else if (c == ',' && depth == 0)
                    comma = i;
            }
            if (comma < 0)
                continue;
            b.replace(comma + 1, close, " CAST(" + b.substring(comma + 1, close).trim() + " AS VARCHAR)");
        }
        return b.toString();
    }

    private static final Pattern XML = Pattern.compile("(?i)GET_MODEL_DETAILS_XML\\s*\\(");
    private static final Pattern EXTRACT = Pattern.compile("(?i)(?<![\\w$#.\"])EXTRACT\\s*\\(");
    private static final Pattern SEQUENCE = Pattern.compile(
        "(?i)(?<![\\w$#.\"])TABLE\\s*\\(\\s*XMLSEQUENCE\\s*\\(");
    private static final Pattern METHOD = Pattern.compile(
        "(?i)\\.\\s*(EXTRACT|GETNUMBERVAL|GETSTRINGVAL|GETCLOBVAL)\\s*\\(");
    private static final Pattern QUALIFIED = Pattern.compile(
        "(?<![\\w$#.\"])([A-Za-z_][\\w$#]*)\\s*\\.\\s*([A-Za-z_][\\w$#]*)(?![\\w$#\"(.])");
    private static final Pattern ALIAS = Pattern.compile("\\s*(?:AS\\s+)?([A-Za-z_][\\w$#]*)");

    private static final Pattern XMLTABLE = Pattern.compile("(?i)(?<![\\w$#.\"])XMLTABLE\\s*\\(");
    private static final Pattern XMLQUERY = Pattern.compile("(?i)(?<![\\w$#.\"])XMLQUERY\\s*\\(");
    private static final Pattern EXTRACTVALUE = Pattern.compile("(?i)(?<![\\w$#.\"])EXTRACTVALUE\\s*\\(");

    /**
     * "XMLTABLE('query' PASSING x COLUMNS columns)" becomes "DM$XMLTABLE('query', x, 'columns')",
     * "XMLQUERY('query' PASSING x RETURNING CONTENT)" becomes "DM$XMLQUERY('query', x)".
     */
    private static void xquery(StringBuilder b, Pattern call, String function, String end) {
        java.util.regex.Matcher m;
        for (int from = 0; (m = call.matcher(b)).find(from); from = m.start() + 1) {
            int open = m.end() - 1;
            int close = Sessions.closing(b, open);
            String inner = b.substring(open + 1, close);
            int passing = keyword(inner, "PASSING");
            int last = keyword(inner, end);
            if (passing < 0 || last < 0)
                continue;
            String query = inner.substring(0, passing).trim();
            String source = inner.substring(passing + "PASSING".length(), last).trim();
            String rest = inner.substring(last + end.length()).trim();
            b.replace(m.start(), close + 1, function + "(" + query + ", " + source
                      + (end.equals("COLUMNS") ? ", '" + rest.replace("'", "''") + "'" : "") + ")");
        }
    }

    /** The index of a keyword at the top level of s (outside parentheses and quotes), or -1. */
    private static int keyword(String s, String word) {
        Pattern p = Pattern.compile("(?i)(?<![\\w$#.\"])" + word + "(?![\\w$#\"])");
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                for (i++; i < s.length() && s.charAt(i) != '\''; i++)
                    ;
            } else if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (depth == 0 && p.matcher(s).region(i, s.length()).lookingAt())
                return i;
        }
        return -1;
    }

    private static String xml(String sql) {
        StringBuilder b = new StringBuilder(sql);
        xquery(b, XMLTABLE, "DM$XMLTABLE", "COLUMNS");
        xquery(b, XMLQUERY, "DM$XMLQUERY", "RETURNING");
        java.util.regex.Matcher v;
        while ((v = EXTRACTVALUE.matcher(b)).find())
            b.replace(v.start(), v.end(), "DM$XML_EXTRACTVALUE(");
        // TABLE(XMLSEQUENCE(x)) alias: the alias's own extract reads its column
        java.util.List<String> sequences = new java.util.ArrayList<>();
        java.util.regex.Matcher m;
        for (int from = 0; (m = SEQUENCE.matcher(b)).find(from); from = m.start() + 1) {
            int open = b.indexOf("(", m.start());
            int close = Sessions.closing(b, open);
            if (close < 0)
                break;
            java.util.regex.Matcher a = ALIAS.matcher(b).region(close + 1, b.length());
            if (a.lookingAt())
                sequences.add(a.group(1).toUpperCase());
            // H2 reads no earlier FROM item in a function's arguments: a column of a WITH query
            // there (one row, as the reports' document) is read by a subquery
            int inner = b.indexOf("(", open + 1);
            String args = b.substring(inner + 1, close - 1);
            java.util.regex.Matcher q = QUALIFIED.matcher(args);
            StringBuffer uncorrelated = new StringBuffer();
            while (q.find())
                q.appendReplacement(uncorrelated, Pattern.compile("(?i)(?<![\\w$#.\"])" + q.group(1) + "\\s+AS\\s*\\(")
                        .matcher(b).find() ? "(SELECT " + q.group(2) + " FROM " + q.group(1) + ")" : q.group());
            q.appendTail(uncorrelated);
            b.replace(m.start(), close - 1, "TABLE(DM$XML_SEQUENCE(" + uncorrelated);
        }
        while ((m = EXTRACT.matcher(b)).find())
            b.replace(m.start(), m.end(), "DM$XML_EXTRACT(");
        for (m = METHOD.matcher(b); m.find(); m = METHOD.matcher(b)) {
            int dot = m.start();
            int start = receiver(b, dot);
            String receiver = b.substring(start, dot).trim();
            if (sequences.contains(receiver.toUpperCase()))
                receiver = receiver + ".COLUMN_VALUE";
            int open = m.end() - 1;
            int close = Sessions.closing(b, open);
            String args = b.substring(open + 1, close).trim();
            String method = m.group(1).toUpperCase();
            String f = method.equals("EXTRACT") ? "DM$XML_EXTRACT" : method.equals("GETNUMBERVAL") ? "DM$XML_NUMBER"
                     : "DM$XML_STRING";
            b.replace(start, close + 1, f + "(" + receiver + (args.isEmpty() ? "" : ", " + args) + ")");
        }
        return b.toString();
    }

    /** The start of the expression before position dot: a dotted name, or a call "name(...)". */
    private static int receiver(CharSequence s, int dot) {
        int i = dot - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i)))
            i--;
        if (i >= 0 && s.charAt(i) == ')') {
            int depth = 0;
            for (; i >= 0; i--) {
                char c = s.charAt(i);
                if (c == ')')
                    depth++;
                else if (c == '(' && --depth == 0)
                    break;
            }
            i--;
        }
        while (i >= 0 && (Character.isLetterOrDigit(s.charAt(i)) || "_$#.\"".indexOf(s.charAt(i)) >= 0))
            i--;
        return i + 1;
    }
}
