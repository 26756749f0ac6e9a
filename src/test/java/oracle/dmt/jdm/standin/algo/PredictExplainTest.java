/*
 * Runs the one-step predict task on a customer table whose BUY target is missing on some rows, and
 * checks that those predictions follow the age rule. It then runs the explain task on the same
 * table and checks that AGE gets rank 1. Each task is saved under a name, executed by that name,
 * and must end in success.
 */
package oracle.dmt.jdm.standin.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraExplainTaskFactory;
import oracle.dmt.jdm.task.OraPredictTaskFactory;

import org.junit.Test;

/**
 * The one-step predict and explain tasks, made as the client's builders make them, on customers who
 * buy exactly when they are older than 40: predict learns that from the rows whose target is known and
 * fills in the others; explain ranks the age first.
 */
public class PredictExplainTest {
    @Test
    public void predictFillsTheUnknownTargetsAndExplainRanksTheCause() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ALGOPE" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        java.sql.Connection db = conn.getDatabaseConnection();
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, REGION VARCHAR2(10), BUY VARCHAR2(1))");
            // AGE = 20 + (i*7)%40 ranges from 20 to 59, and BUY is 'Y' only when AGE > 40. BUY is
            // NULL when i%10 == 5, that is for i = 5, 15, ..., 75, which is eight rows. For
            // example, i = 5 gives AGE 55, so its hidden answer is 'Y'.
            for (int i = 0; i < 80; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i * 7 % 40) + ", '" + (i % 3 == 0 ? "N" : "S")
                           + "', " + (i % 10 == 5 ? "NULL" : "'" + (20 + i * 7 % 40 > 40 ? "Y" : "N") + "'") + ")");
        }
        // The arguments are the source table, the case id column, the target column and the output
        // table.
        conn.saveObject("\"PRED_J\"", ((OraPredictTaskFactory) conn.getFactory("oracle.dmt.jdm.task.OraPredictTask"))
            .create("\"SCOTT\".\"CUST\"", "\"ID\"", "\"BUY\"", "\"PRED_OUT\""), true);
        ExecutionStatus status = conn.execute("\"PRED_J\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
        // Counts the null-target rows whose prediction matches the age rule. A result of 8 means
        // all eight unknown rows were filled in correctly.
        try (ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM \"PRED_OUT\" P JOIN CUST C ON C.ID = P.ID"
                + " WHERE C.BUY IS NULL AND P.PREDICTION = CASE WHEN C.AGE > 40 THEN 'Y' ELSE 'N' END")) {
            assertTrue(rs.next());
            assertEquals(8, rs.getInt(1));
        }

        conn.saveObject("\"EXPL_J\"", ((OraExplainTaskFactory) conn.getFactory("oracle.dmt.jdm.task.OraExplainTask"))
            .create("\"SCOTT\".\"CUST\"", "\"BUY\"", "\"EXPL_OUT\""), true);
        status = conn.execute("\"EXPL_J\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
        // The explain output must contain a row with RANK 1, and that row must name AGE.
        try (ResultSet rs = db.createStatement().executeQuery("SELECT ATTRIBUTE_NAME FROM \"EXPL_OUT\" WHERE RANK = 1")) {
            assertTrue(rs.next());
            assertEquals("AGE", rs.getString(1));
        }
    }
}
