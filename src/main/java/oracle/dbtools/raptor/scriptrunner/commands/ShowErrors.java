/*
 * Answers SHOW ERRORS by querying USER_ERRORS for one unit and printing each error as line/column
 * and text. Without an explicit unit, it uses the type and name PLSQL stored in the context after
 * the last compile.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * SHOW ERRORS [type name]: lists the compilation errors of the named PL/SQL unit, or of the last
 * one the script compiled, from USER_ERRORS.
 */
public class ShowErrors extends CommandListener {
    private static final String ERRORS =
        "select line, position, text from user_errors where type = ? and name = ? order by sequence";

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        String sql = cmd.getSql().trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).trim();
        }
        String[] words = sql.toUpperCase().split("\\s+");
        // Words are upper-cased first. The check accepts "SHO" or "SHOW" followed by a word
        // starting with "ERR", so "sho err" and "show errors" both match.
        if (words.length < 2 || !"SHOW".startsWith(words[0]) || words[0].length() < 3 || !words[1].startsWith("ERR")) {
            return false;
        }
        String type = (String) ctx.getProperty(ScriptRunnerContext.LAST_ERR_TYPE);
        String name = (String) ctx.getProperty(ScriptRunnerContext.LAST_ERR_NAME);
        // Three words are not enough to name a unit. "show errors package body pkg" gives type
        // "PACKAGE BODY" and name "PKG", and "show errors procedure p" gives "PROCEDURE" and "P".
        if (words.length > 3) {
            type = words[2];
            name = words[words.length - 1];
            if (words.length > 4) {
                type = words[2] + " " + words[3];
            }
        }
        if (type == null || name == null) {
            ctx.write("No errors.\n");
            return true;
        }
        StringBuilder sb = new StringBuilder();
        try (PreparedStatement ps = conn.prepareStatement(ERRORS)) {
            ps.setString(1, type);
            ps.setString(2, name);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Each row becomes "line/position", a tab and the text, for example "3/5" then
                    // the message.
                    sb.append(rs.getInt(1)).append('/').append(rs.getInt(2)).append("\t").append(rs.getString(3)).append('\n');
                }
            }
        } catch (SQLException e) {
            // A query error is written under the same heading as the rows would be.
            sb.append(e.getMessage()).append('\n');
        }
        if (sb.length() == 0) {
            ctx.write("No errors.\n");
        } else {
            ctx.write("Errors for " + type + " " + name + ":\n\nLINE/COL\tERROR\n" + sb);
        }
        return true;
    }
}
