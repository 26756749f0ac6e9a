/*
 * Executes one SQL statement and writes its result. A query's rows go through ResultSetFormatter
 * to the output; other statements get a feedback line built from their first word. A SQL error
 * sets the error flags in the shared context and reports message 16 before doWhenever runs, while
 * an IOException from writing rows is only reported.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.db.ResultSetFormatter;

/**
 * Runs a SQL command (statement class 2): a query's rows are written in SQL*Plus layout, any
 * other statement reports what it did; an error is reported with its script line and handed to
 * the WHENEVER SQLERROR setting.
 */
public class SQL extends SQLCommandRunner {
    public SQL(SQLCommand cmd, BufferedOutputStream out) {
        super(cmd, out);
    }

    @Override
    public void run() {
        String sql = cmd.getSql().trim();
        try {
            stmt = conn.prepareStatement(sql);
            if (!setBinds(stmt)) {
                return;
            }
            if (stmt.execute()) {
                ResultSet rs = stmt.getResultSet();
                // rset2sqlplus returns the row count, so 1 row gives "1 row selected" and 3 rows
                // give "3 rows selected".
                int rows = new ResultSetFormatter().rset2sqlplus(rs, conn, out);
                rs.close();
                feedback(rows + (rows == 1 ? " row selected" : " rows selected"));
            } else {
                int count = stmt.getUpdateCount();
                String verb = firstWord(sql);
                // Only these four verbs report a row count: "update t set ..." with count 2 gives
                // "2 rows updated", while any other verb, such as in "create table ...", gives
                // "CREATE succeeded."
                if ("insert".equals(verb) || "update".equals(verb) || "delete".equals(verb) || "merge".equals(verb)) {
                    feedback(count + (count == 1 ? " row " : " rows ") + pastTense(verb));
                } else {
                    feedback(verb.toUpperCase() + " succeeded.");
                }
            }
        } catch (IOException e) {
            report(e.getMessage());
        } catch (SQLException e) {
            getScriptRunnerContext().putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.TRUE);
            getScriptRunnerContext().putProperty(ScriptRunnerContext.ERR_MESSAGE, e.getMessage());
            report(ScriptRunnerDbArb.format(16, Integer.valueOf(cmd.startLine + 1), cmd.getSQLOrig(), e.getMessage()));
            doWhenever(true);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                // already closed
            }
            stmt = null;
        }
    }

    private void feedback(String text) {
        if (getScriptRunnerContext().getFeedback() != ScriptRunnerContext.FEEDBACK_OFF) {
            report(text + "\n");
        }
    }

    static String firstWord(String sql) {
        // Splits once on whitespace, '(' or ';', so "insert into t" and "delete;" both yield their
        // verb.
        return sql.split("[\\s(;]+", 2)[0].toLowerCase();
    }

    private static String pastTense(String verb) {
        // "update" becomes "updated" and "insert" becomes "inserted".
        return verb.endsWith("e") ? verb + "d" : verb + "ed";
    }
}
