/*
 * Part of the stand-in for the maker's database server (see Sessions): an anonymous PL/SQL block
 * made only of "EXECUTE IMMEDIATE 'statement';" and procedure calls "pkg.proc(args);" (as the
 * client's text wizard writes them), which H2 cannot run, becomes H2's list of statements: each
 * statement as the statement layer translates it, each call as CALL, run one after another.
 * The client's DBMS_SQL block (oracle.dmt.dm4j.sql.PLSQLAnonymousBlock: statements assembled from
 * "sql_command(i) := '...'" lines, then DBMS_SQL.PARSE and EXECUTE) runs as the server runs it:
 * its parse-only form prepares each statement and gives the error text, cut to 100 characters, or
 * null as its out bind "? := ERR_MSG"; the other form runs the statements.
 * Any other block is left as it is.
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AnonymousBlocks {

    private AnonymousBlocks() {
    }

    private static final Pattern BLOCK = Pattern.compile("(?is)\\s*BEGIN\\s(.*)\\bEND\\s*;?\\s*");

    private static final Pattern EXECUTE_IMMEDIATE =
        Pattern.compile("(?is)\\s*EXECUTE\\s+IMMEDIATE\\s+'((?:[^']|'')*)'\\s*");

    private static final Pattern DBMS_SQL_BLOCK = Pattern.compile("(?is)\\s*DECLARE\\s+sql_command\\s+dbms_sql\\.VARCHAR2S\\b.*");

    private static final Pattern DBMS_SQL_STEP = Pattern.compile("(?is)\\bupperBound\\s*:=\\s*(\\d+)"
        + "|\\bsql_command\\s*\\(\\s*(\\d+)\\s*\\)\\s*:=\\s*'((?:[^']|'')*)'|\\bDBMS_SQL\\.(PARSE|EXECUTE)\\s*\\(");

    private static final Pattern OUT_ERR_MSG = Pattern.compile("(?is).*\\?\\s*:=\\s*ERR_MSG\\s*;.*");

    private static final Pattern CALL = Pattern.compile("(?is)\\s*[\\w$#\"]+(?:\\s*\\.\\s*[\\w$#\"]+)*\\s*(?:\\(.*\\))?\\s*");

    /** The block as H2's statements, or null when it is no such block (or a single call). */
    static String rewrite(String sql, Connection h2) throws SQLException {
        if (DBMS_SQL_BLOCK.matcher(sql).matches()) {
            return dbmsSql(sql, h2);
        }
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

    /** The DBMS_SQL block as H2's statements, or in its parse-only form a query of the out bind. */
    private static String dbmsSql(String block, Connection h2) throws SQLException {
        boolean parseOnly = OUT_ERR_MSG.matcher(block).matches();
        Map<Integer, String> lines = new HashMap<Integer, String>();
        int upperBound = 0;
        String statement = null;
        String error = null;
        List<String> out = new ArrayList<String>();
        Matcher m = DBMS_SQL_STEP.matcher(block);
        while (m.find() && error == null) {
            if (m.group(1) != null) {
                upperBound = Integer.parseInt(m.group(1));
            } else if (m.group(2) != null) {
                lines.put(Integer.valueOf(m.group(2)), m.group(3).replace("''", "'"));
            } else if (m.group(4).equalsIgnoreCase("PARSE")) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i <= upperBound; i++) {
                    s.append(lines.get(i));
                }
                statement = Sessions.translate(s.toString(), h2).sql;
                try {
                    if (parseOnly) {
                        h2.prepareStatement(statement).close();
                    }
                } catch (SQLException e) {
                    error = e.getMessage().substring(0, Math.min(100, e.getMessage().length()));
                }
            } else {
                out.add(statement);
            }
        }
        if (parseOnly) {
            return "SELECT COALESCE(CAST(? AS VARCHAR(100)), " + (error == null ? "NULL" : Sessions.literal(error)) + ")";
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
