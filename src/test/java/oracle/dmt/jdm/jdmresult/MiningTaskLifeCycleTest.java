package oracle.dmt.jdm.jdmresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraPredictTaskFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * A task saved through the mining connection is a job of the database: the client's results view
 * shows its state, execute runs it, and another connection reads it back with its execution.
 */
public class MiningTaskLifeCycleTest {
    private OraConnection m_conn;
    private java.sql.Connection m_db;
    private final DMEMetadata m_meta = DMEMetadata.getInstance();

    @Before
    public void connect() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "JDMLIFE" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        m_conn = (OraConnection) DM4JConnectionManager.getConnection();
        m_db = m_conn.getDatabaseConnection();
        DMEMetadata.createSchema(m_db);
        OraPredictTaskFactory factory = (OraPredictTaskFactory) m_conn.getFactory("oracle.dmt.jdm.task.OraPredictTask");
        m_conn.saveObject("\"PREDICT_J\"", factory.create("\"SCOTT\".\"NO_SUCH_TABLE\"", "\"ID\"", "\"TARGET\"",
                                                          "\"PREDICT_OUT\""), true);
        m_meta.insertPredictRec(m_db, "\"PREDICT_OUT\"", "\"PREDICT_J\"", "\"NO_SUCH_TABLE\"");
    }

    @Test
    public void savedTaskRunsAndItsResultIsReadOnAnotherConnection() throws Exception {
        assertEquals("DISABLED", m_meta.getTaskState(m_db, "PREDICT_J"));

        ExecutionStatus status = m_conn.execute("\"PREDICT_J\"").waitForCompletion(60);
        assertEquals(ExecutionState.error, status.getState());
        assertNotNull(status.getDescription());
        assertEquals("FAILED", m_meta.getTaskState(m_db, "PREDICT_J"));
        assertFalse(m_meta.isTaskRunning(m_db, "PREDICT_J"));

        Connection other = DM4JConnectionManager.getConnection();
        OraMiningPredictResult result = (OraMiningPredictResult) OraMiningPredictResult.restore(other, "PREDICT_OUT");
        assertEquals("PREDICT_J", result.getTaskName());
        assertEquals("\"NO_SUCH_TABLE\"", result.getInputTableName());
        assertEquals("\"PREDICT_OUT\"", result.getPredictOutputTableName());
        assertNotNull(result.getCompletionTimestamp());
    }

    @Test
    public void removedTaskLeavesTheResultsList() throws Exception {
        m_conn.removeObject("\"PREDICT_J\"", NamedObject.task);
        assertFalse(m_conn.doesObjectExist("\"PREDICT_J\"", NamedObject.task));

        m_meta.synchronize(m_db);
        assertNull(m_meta.getTaskState(m_db, "PREDICT_J"));
    }
}
