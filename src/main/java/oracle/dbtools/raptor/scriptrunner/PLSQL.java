/*
 * Executes one PL/SQL command on the runner's connection and reports the outcome to the script
 * output. After the call succeeds, the UNIT pattern decides whether the text created a stored
 * unit. If it did, the unit's kind and name are saved in the shared context for a later SHOW
 * ERRORS and checked against USER_ERRORS; otherwise the text counts as an anonymous block. A
 * SQLException marks the context as failed, reports message 16 and hands off to doWhenever.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a PL/SQL command (statement class 3): an anonymous block is executed, a CREATE of a
 * PL/SQL unit is compiled and its errors, if any, are reported from USER_ERRORS.
 */
public class PLSQL extends SQLCommandRunner {
    /**
     * Group 1 is the unit kind and group 2 its name, without any schema prefix or quotes: "create
     * or replace package body hr.emp_pkg" gives "package body" and "emp_pkg".
     */
    private static final Pattern UNIT = Pattern.compile(
        "^\\s*create\\s+(?:or\\s+replace\\s+)?(?:(?:editionable|noneditionable)\\s+)?(package\\s+body|type\\s+body|package|procedure|function|trigger|type|library)\\s+(?:\"?[\\w$#]+\"?\\s*\\.\\s*)?\"?([\\w$#]+)\"?",
        Pattern.CASE_INSENSITIVE);

    public PLSQL(SQLCommand cmd, BufferedOutputStream out) {
        super(cmd, out);
    }

    @Override
    public void run() {
        String sql = cmd.getSql().trim();
        try {
            callStmt = conn.prepareCall(sql);
            if (!setBinds(callStmt)) {
                return;
            }
            callStmt.execute();
            Matcher m = UNIT.matcher(sql);
            if (m.find()) {
                // Upper-casing and collapsing inner whitespace turns "package   body" into
                // "PACKAGE BODY", the form USER_ERRORS keeps in its TYPE column.
                String type = m.group(1).toUpperCase().replaceAll("\\s+", " ");
                String name = m.group(2).toUpperCase();
                getScriptRunnerContext().putProperty(ScriptRunnerContext.LAST_ERR_TYPE, type);
                getScriptRunnerContext().putProperty(ScriptRunnerContext.LAST_ERR_NAME, name);
                if (hasErrors(type, name)) {
                    report("Warning: " + type + " " + name + " compiled with errors.\n");
                } else {
                    feedback(type + " " + name + " compiled");
                }
            } else {
                feedback("anonymous block completed");
            }
        } catch (SQLException e) {
            getScriptRunnerContext().putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.TRUE);
            getScriptRunnerContext().putProperty(ScriptRunnerContext.ERR_MESSAGE, e.getMessage());
            // startLine is 0-based, so 1 is added to show the script line the user sees.
            report(ScriptRunnerDbArb.format(16, Integer.valueOf(cmd.startLine + 1), cmd.getSQLOrig(), e.getMessage()));
            doWhenever(true);
        } finally {
            try {
                if (callStmt != null) {
                    callStmt.close();
                }
            } catch (SQLException e) {
                // already closed
            }
            callStmt = null;
        }
    }

    private boolean hasErrors(String type, String name) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("select count(*) from user_errors where name = ? and type = ?")) {
            ps.setString(1, name);
            ps.setString(2, type);
            try (ResultSet rs = ps.executeQuery()) {
                // No row and a zero count both mean no errors.
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    private void feedback(String text) {
        if (getScriptRunnerContext().getFeedback() != ScriptRunnerContext.FEEDBACK_OFF) {
            report(text + "\n");
        }
    }
}
