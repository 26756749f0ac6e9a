// Stand-in for the IDE host library type oracle.javatools.parser.plsql.syntax.SqlDriver: a small SQL
// checker. It reads the text as one query: an unterminated quote or comment, unbalanced parentheses, a
// statement that is no SELECT/WITH query or a query without FROM is an error; else the unit is a query
// block naming the first table of the FROM clause (owner.table, quotes removed, names in upper case
// unless quoted).
package oracle.javatools.parser.plsql.syntax;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.plsql.data.PlsqlError;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.SqlExpression;
import oracle.javatools.parser.plsql.symtab.SqlQbcdef;

public class SqlDriver {
    private static final String NAME = "(\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)";
    private static final Pattern FROM = Pattern.compile("\\bfrom\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?", Pattern.CASE_INSENSITIVE);
    private ReadTextBuffer m_buffer;

    public void setTextBuffer(ReadTextBuffer buffer) {
        m_buffer = buffer;
    }

    public PlsqlRoot qcpidrv(int mode) {
        String text = m_buffer == null ? "" : m_buffer.getString(0, m_buffer.getLength());
        List<PlsqlError> errors = new ArrayList<PlsqlError>();
        StringBuilder code = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                if (end < 0) {
                    errors.add(new PlsqlError("missing closing quote", i, c));
                    break;
                }
                code.append(c == '"' ? text.substring(i, end + 1) : "''");
                i = end;
            } else if (text.startsWith("--", i)) {
                int end = text.indexOf('\n', i);
                i = end < 0 ? text.length() : end;
                code.append(' ');
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                if (end < 0) {
                    errors.add(new PlsqlError("missing end of comment", i, '/'));
                    break;
                }
                i = end + 1;
                code.append(' ');
            } else {
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth < 0) {
                    errors.add(new PlsqlError("unexpected ')'", i, ')'));
                    depth = 0;
                }
                code.append(c);
            }
        }
        if (errors.isEmpty() && depth > 0) {
            errors.add(new PlsqlError("missing ')'", text.length(), '('));
        }
        String sql = code.toString().trim();
        SqlExpression[] units = new SqlExpression[0];
        if (errors.isEmpty()) {
            Matcher m = FROM.matcher(sql);
            if (!sql.toLowerCase().matches("(?s)^\\(*\\s*(select|with)\\b.*")) {
                errors.add(new PlsqlError("not a query", 0, 0));
            } else if (!m.find()) {
                errors.add(new PlsqlError("FROM keyword not found where expected", sql.length(), 0));
            } else {
                String user = m.group(2) != null ? name(m.group(1)) : null;
                String table = name(m.group(2) != null ? m.group(2) : m.group(1));
                units = new SqlExpression[] { new SqlQbcdef(user, table) };
            }
        }
        return new PlsqlRoot(units, errors.toArray(new PlsqlError[0]));
    }

    private static String name(String n) {
        return n.startsWith("\"") ? n.substring(1, n.length() - 1) : n.toUpperCase();
    }
}
