// Stand-in for the outside SQL formatter SQLinForm_200.SQLForm that SQLFormatCommand calls: a
// small working formatter of SQL text. It changes only whitespace and case: keyword and identifier
// case, a line break before each main clause keyword, before or after commas and AND/OR,
// indentation of clause bodies and of bracketed parts by the set number of spaces (or tabs), and
// the spacing around commas, brackets and '='. Quoted strings, quoted identifiers and comments are
// kept as they are (comments can be dropped). The options it has no use for are accepted as set.
package SQLinForm_200;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SQLForm {
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList((
        "select from where group by order having union all intersect minus insert into values update set delete merge "
        + "using on join inner left right full outer cross natural and or not in is null like between exists as "
        + "distinct case when then else end begin declare exception procedure function package body create replace "
        + "table view index drop alter return returns is loop for while if elsif commit rollback asc desc with "
        + "connect start prior nulls first last over partition rows range varchar2 number date integer char").split(" ")));
    /** keywords that start a clause on a new line */
    private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList((
        "select from where group order having union intersect minus insert values update set delete merge "
        + "using connect start with").split(" ")));

    private boolean m_keywordsUpper = true;
    private boolean m_wholeUpper = false;
    private boolean m_wholeLower = false;
    private int m_indent = 2;
    private boolean m_useTab = false;
    private boolean m_breakBeforeComma = false;
    private boolean m_breakAfterComma = true;
    private boolean m_breakBeforeAnd = true;
    private boolean m_breakAfterAnd = false;
    private boolean m_oneLine = false;
    private boolean m_breakKeyword = true;
    private boolean m_suppressComment = false;
    private String m_commaSpaces = "oneSpaceAfterComma";
    private String m_bracketSpaces = "unchangedSpaceInsideBracket";
    private String m_equalSpaces = "oneSpaceAroundEqual";

    public void setCase(boolean keywordsUpper, boolean wholeUpper) { m_keywordsUpper = keywordsUpper || wholeUpper; m_wholeUpper = wholeUpper; }
    public void setLowerCase(boolean wholeLower) { m_wholeLower = wholeLower; }
    public void setIndention(int spaces, boolean useTab) { m_indent = spaces; m_useTab = useTab; }
    public void setLineBreak(boolean beforeComma, boolean afterComma, boolean beforeAnd, boolean afterAnd,
                             boolean selectBracket, boolean conditionBracket) {
        m_breakBeforeComma = beforeComma;
        m_breakAfterComma = afterComma;
        m_breakBeforeAnd = beforeAnd;
        m_breakAfterAnd = afterAnd;
    }
    public void setOneLineSQL(boolean oneLine) { m_oneLine = oneLine; }
    public void setLinebreakKeyword(boolean breakKeyword) { m_breakKeyword = breakKeyword; }
    public void setSuppressComment(boolean suppress) { m_suppressComment = suppress; }
    public void setCommaSpaces(String s) { m_commaSpaces = s; }
    public void setBracketSpaces(String s) { m_bracketSpaces = s; }
    public void setEqualSpaces(String s) { m_equalSpaces = s; }

    public void setGraphLevel(boolean b) { }
    public void setSuppressSpace(boolean b) { }
    public void setQuoteCharacter(String s) { }
    public void setdoubleIndentionMasterKeyword(boolean b) { }
    public void setAndOrIndention(boolean b) { }
    public void setNumCommas(int n) { }
    public void setSuppressEmptyLine(boolean b) { }
    public void setLinebreakBeforeLineComment(boolean b) { }
    public void setLinebreakBeforeConcat(boolean b) { }
    public void setLinebreakAfterConcat(boolean b) { }
    public void setVariableName(String s) { }
    public void setFormatLanguage(String s) { }
    public void setSourceSQL(boolean enclosed, String s) { }
    public void setti(String s) { }
    public void setSourceSQLLanguage(String s) { }
    public void setPageWidth(int w) { }
    public void setColor(boolean b) { }
    public void setLineNumber(boolean b) { }
    public void setLinebreakCase(boolean b) { }
    public void setLinebreakCaseThen(boolean b) { }
    public void setLinebreakCaseWhen(boolean b) { }
    public void setLinebreakCaseAndOr(boolean b) { }
    public void setLinebreakCaseElse(boolean b) { }
    public void setLinebreakJoin(boolean b) { }
    public void setLinebreakJoinJoin(boolean b) { }
    public void setLinebreakJoinOn(boolean b) { }
    public void setAlignmentEqual(boolean b) { }
    public void setAlignmentOperator(boolean b) { }
    public void setAlignmentAs(boolean b) { }
    public void setAlignmentComma(boolean b) { }
    public void setAlignmentComment(boolean b) { }
    public void setAlignmentConcat(boolean b) { }
    public void setAlignmentDeclaration(boolean b) { }
    public void setAlignmentKeyword(boolean b) { }
    public void setSuppressLinebreak(boolean b) { }
    public void setReplaceComment(boolean b) { }
    public void setSmallSQLWidth(int w) { }

    public String formatSQLAsString(String sql) {
        List<String> tokens = tokenize(sql);
        StringBuilder out = new StringBuilder();
        int depth = 0;
        boolean inClause = false;
        String prev = null;
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            String lower = t.toLowerCase(Locale.ENGLISH);
            if (t.startsWith("--") || t.startsWith("/*")) {
                if (m_suppressComment) {
                    continue;
                }
                space(out, prev, t);
                out.append(t);
                prev = t;
                if (t.startsWith("--")) {
                    newLine(out, depth + (inClause ? 1 : 0));
                    prev = "\n";
                }
                continue;
            }
            boolean isWord = Character.isLetter(t.charAt(0)) || t.charAt(0) == '_';
            if (isWord && CLAUSES.contains(lower) && m_breakKeyword && !m_oneLine && out.length() > 0
                && !(prev != null && ("(".equals(prev) || "insert".equalsIgnoreCase(prev) || "delete".equalsIgnoreCase(prev)
                                      || "union".equalsIgnoreCase(prev)))) {
                newLine(out, depth);
            } else if (isWord && (lower.equals("and") || lower.equals("or")) && m_breakBeforeAnd && !m_oneLine && depth == 0) {
                newLine(out, depth + 1);
            } else if (",".equals(t) && m_breakBeforeComma && !m_oneLine && depth == 0) {
                newLine(out, depth + 1);
            } else {
                space(out, prev, t);
            }
            if (isWord) {
                inClause |= CLAUSES.contains(lower);
                out.append(casing(t, KEYWORDS.contains(lower)));
            } else {
                out.append(t);
            }
            if ("(".equals(t)) {
                depth++;
            } else if (")".equals(t) && depth > 0) {
                depth--;
            }
            if (!m_oneLine && depth == 0) {
                if (",".equals(t) && m_breakAfterComma && !m_breakBeforeComma) {
                    newLine(out, 1);
                    t = "\n";
                } else if (isWord && (lower.equals("and") || lower.equals("or")) && m_breakAfterAnd && !m_breakBeforeAnd) {
                    newLine(out, 1);
                    t = "\n";
                } else if (";".equals(t)) {
                    out.append('\n');
                    t = "\n";
                    inClause = false;
                }
            }
            prev = t;
        }
        return out.toString().trim() + (sql.endsWith("\n") ? "\n" : "");
    }

    private String casing(String word, boolean keyword) {
        if (m_wholeLower) {
            return word.toLowerCase(Locale.ENGLISH);
        }
        if (m_wholeUpper || (keyword && m_keywordsUpper)) {
            return word.toUpperCase(Locale.ENGLISH);
        }
        return word;
    }

    private void newLine(StringBuilder out, int level) {
        while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
            out.setLength(out.length() - 1);
        }
        if (out.length() > 0) {
            out.append('\n');
        }
        for (int i = 0; i < level; i++) {
            if (m_useTab) {
                out.append('\t');
            } else {
                for (int j = 0; j < m_indent; j++) {
                    out.append(' ');
                }
            }
        }
    }

    /** Writes the space between the previous token and the next one, if any belongs there. */
    private void space(StringBuilder out, String prev, String t) {
        if (prev == null || "\n".equals(prev) || out.length() == 0 || out.charAt(out.length() - 1) == '\n') {
            return;
        }
        boolean none;
        if (",".equals(t)) {
            none = !m_commaSpaces.equals("oneSpaceBeforeComma") && !m_commaSpaces.equals("oneSpaceAroundComma");
        } else if (",".equals(prev)) {
            none = m_commaSpaces.equals("noSpacesAroundComma") || m_commaSpaces.equals("oneSpaceBeforeComma");
        } else if ("(".equals(t)) {
            none = !m_bracketSpaces.equals("oneSpaceAroundBracket") && !m_bracketSpaces.equals("oneSpaceOutsideBracket")
                && !(Character.isLetter(prev.charAt(0)) && KEYWORDS.contains(prev.toLowerCase(Locale.ENGLISH)));
        } else if ("(".equals(prev) || ")".equals(t)) {
            none = !m_bracketSpaces.equals("oneSpaceInsideBracket") && !m_bracketSpaces.equals("oneSpaceAroundBracket");
        } else if ("=".equals(t) || "=".equals(prev)) {
            none = m_equalSpaces.equals("noSpacesAroundEqual");
        } else {
            none = ".".equals(t) || ".".equals(prev) || ";".equals(t) || "@".equals(prev) || "@".equals(t)
                || "%".equals(t) || ":".equals(prev) || "(".equals(prev);
        }
        if (!none) {
            out.append(' ');
        }
    }

    /** Splits SQL into words, numbers, quoted parts, comments and operators; whitespace is dropped. */
    static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<String>();
        int n = sql.length();
        for (int i = 0; i < n; ) {
            char c = sql.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (c == '-' && j < n && sql.charAt(j) == '-') {
                while (j < n && sql.charAt(j) != '\n') j++;
            } else if (c == '/' && j < n && sql.charAt(j) == '*') {
                int e = sql.indexOf("*/", j + 1);
                j = e < 0 ? n : e + 2;
            } else if (c == '\'' || c == '"') {
                while (j < n) {
                    if (sql.charAt(j) == c) {
                        if (c == '\'' && j + 1 < n && sql.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        j++;
                        break;
                    }
                    j++;
                }
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#".indexOf(sql.charAt(j)) >= 0)) j++;
            } else if (j < n && ("<>".equals(sql.substring(i, j + 1)) || "<=".equals(sql.substring(i, j + 1))
                                 || ">=".equals(sql.substring(i, j + 1)) || "!=".equals(sql.substring(i, j + 1))
                                 || "||".equals(sql.substring(i, j + 1)) || ":=".equals(sql.substring(i, j + 1)))) {
                j++;
            }
            tokens.add(sql.substring(i, j));
            i = j;
        }
        return tokens;
    }
}
