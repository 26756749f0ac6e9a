/*
 * Part of the stand-in for the maker's database server (see Sessions): an anonymous PL/SQL block
 * made only of "EXECUTE IMMEDIATE 'statement';" and procedure calls "pkg.proc(args);" (as the
 * client's text wizard writes them), which H2 cannot run, becomes H2's list of statements: each
 * statement as the statement layer translates it, each call as CALL, run one after another.
 * Any other block is left as it is.
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AnonymousBlocks {

    private AnonymousBlocks() {
    }

    private static final Pattern BLOCK = Pattern.compile("(?is)\\s*BEGIN\\s(.*)\\bEND\\s*;?\\s*");

    private static final Pattern EXECUTE_IMMEDIATE =
        Pattern.compile("(?is)\\s*EXECUTE\\s+IMMEDIATE\\s+'((?:[^']|'')*)'\\s*");

    private static final Pattern CALL = Pattern.compile("(?is)\\s*[\\w$#\"]+(?:\\s*\\.\\s*[\\w$#\"]+)*\\s*(?:\\(.*\\))?\\s*");

    /** The block as H2's statements, or null when it is no such block (or a single call). */
    static String rewrite(String sql, Connection h2) throws SQLException {
        Matcher m = BLOCK.matcher(sql);
        if (!m.matches()) {
            return null;
        }
        List<String> statements = split(m.group(1));
        if (statements.isEmpty()) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        for (String s : statements) {
            Matcher e = EXECUTE_IMMEDIATE.matcher(s);
            String h2Sql;
            if (e.matches()) {
                h2Sql = Sessions.translate(e.group(1).replace("''", "'"), h2).sql;
            } else if (s.trim().equalsIgnoreCase("NULL")) {
                continue;
            } else if (CALL.matcher(s).matches()) {
                if (statements.size() == 1) {
                    return null;
                }
                h2Sql = Sessions.translate("CALL " + s.trim(), h2).sql;
            } else {
                return null;
            }
            if (h2Sql != null) {
                out.add(h2Sql);
            }
        }
        return String.join(";\n", out);
    }

    /** The statements of a block's body: split at each ";" outside quotes and comments. */
    private static List<String> split(String body) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < body.length(); i++) {
            int q = Sessions.skipQuoted(body, i);
            if (q != i) {
                i = q - 1;
                continue;
            }
            if (body.charAt(i) == ';') {
                if (body.substring(start, i).trim().length() > 0) {
                    parts.add(body.substring(start, i));
                }
                start = i + 1;
            }
        }
        if (body.substring(start).trim().length() > 0) {
            parts.add(body.substring(start));
        }
        return parts;
    }
}
