/*
 * Logs in through DM4JConnectionManager before each test and keeps the resulting mining connection
 * in a field. One test builds a two-category cost matrix with one nonzero cost and saves it under
 * a quoted name. It then reads and deletes the matrix through a second connection from the same
 * manager and checks that the first connection sees it gone. The other test saves a build task
 * whose data, settings and model do not exist and executes it. jobState then follows its scheduler
 * job from DISABLED before the run to FAILED after it.
 */
package oracle.dmt.dm4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import javax.datamining.ExecutionHandle;
import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;
import javax.datamining.task.BuildTaskFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * Mining objects saved through the client's connection manager are kept in the database (the
 * stand-in in memory): another connection finds them, and a task executed there is a job whose
 * state the client reads.
 */
public class MiningObjectStoreTest {
    private Connection m_conn;

    /**
     * Runs before every test, so each test gets a freshly initialized manager.
     */
    @Before
    public void login() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "JDMSTORE", false, "miner", "secret".toCharArray(),
                                         Locale.US);
        m_conn = DM4JConnectionManager.getConnection();
    }

    @Test
    public void costMatrixSavedOnOneConnectionIsReadOnAnother() throws Exception {
        // Factories are looked up by the interface name given as a string and cast to the matching
        // factory type.
        CategorySet targets = ((CategorySetFactory) m_conn.getFactory("javax.datamining.data.CategorySet"))
            .create(AttributeDataType.stringType);
        targets.addCategory("yes", CategoryProperty.valid);
        targets.addCategory("no", CategoryProperty.valid);
        CostMatrix costs = ((CostMatrixFactory) m_conn.getFactory("javax.datamining.supervised.classification.CostMatrix"))
            .create(targets);
        costs.setValue("yes", "no", 5.0);
        // The name is quoted here and in retrieve and remove, but getObjectNames lists it without
        // quotes as Costs_1. true allows replacing an existing object of that name.
        m_conn.saveObject("\"Costs_1\"", costs, true);

        Connection other = DM4JConnectionManager.getConnection();
        assertTrue(other.getObjectNames(NamedObject.costMatrix).contains("Costs_1"));
        CostMatrix read = (CostMatrix) other.retrieveObject("\"Costs_1\"", NamedObject.costMatrix);
        assertEquals(5.0, read.getValue("yes", "no"), 0);
        // Only the yes-to-no cost was set to 5.0, so any other cell, such as no-to-no, reads 0.0.
        // A delta of 0 demands exact equality.
        assertEquals(0.0, read.getValue("no", "no"), 0);

        other.removeObject("\"Costs_1\"", NamedObject.costMatrix);
        // A removal through the other connection must be visible through the first one.
        assertFalse(m_conn.doesObjectExist("\"Costs_1\"", NamedObject.costMatrix));
    }

    @Test
    public void executedTaskEndsAsFailedJobWithItsReason() throws Exception {
        BuildTaskFactory factory = (BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask");
        // NO_DATA, NO_SETTINGS and NO_MODEL name objects that were never saved, so the run can
        // only fail. Saving alone leaves the job DISABLED.
        m_conn.saveObject("BUILD_T", factory.create("NO_DATA", "NO_SETTINGS", "NO_MODEL"), true);
        assertEquals("DISABLED", jobState("BUILD_T"));

        ExecutionHandle handle = m_conn.execute("BUILD_T");
        // Waits at most 60 seconds; the status returned carries the error state and a description
        // of the failure.
        ExecutionStatus status = handle.waitForCompletion(60);
        assertEquals(ExecutionState.error, status.getState());
        assertNotNull(status.getDescription());
        assertEquals("FAILED", jobState("BUILD_T"));
        // Even a failed run must record its start time and duration on the handle.
        assertNotNull(handle.getStartTime());
        assertNotNull(handle.getDurationInSeconds());
    }

    /** The state of a task's job, as the client's results views read it. */
    private static String jobState(String task) throws Exception {
        // Opens its own JDBC connection from the manager and closes it together with the
        // statement. The task name is used as the job name and returns null when no such job
        // exists.
        try (java.sql.Connection db = DM4JConnectionManager.getDbConnection();
             PreparedStatement ps = db.prepareStatement("SELECT STATE FROM USER_SCHEDULER_JOBS WHERE JOB_NAME = ?")) {
            ps.setString(1, task);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
