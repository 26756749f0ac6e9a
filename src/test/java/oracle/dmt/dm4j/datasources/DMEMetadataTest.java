package oracle.dmt.dm4j.datasources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.director.minings.BuilderTestSupport;

import org.junit.Test;

/**
 * The client's repository queries over the database stand-in in memory: the models a new
 * activity may choose, and the state of a task whose scheduler job is gone.
 */
public class DMEMetadataTest {

    /** Models of no activity or of the unknown one are listed; one built by an activity is not. */
    @Test
    public void oneClassListLeavesOutModelsOfActivities() throws Exception {
        BuilderTestSupport.login("MODELS");
        // M_ACT is a build result of activity ACT1, M_UNK a result under DM4J$UNKNOWN, and M_FREE
        // a result of no activity.
        BuilderTestSupport.execute(
            "INSERT INTO DM$OBJECTS (NAME, OBJ_TYPE, FUNCTION_NAME, ALGORITHM_NAME, TARGET_ATTRIBUTE) "
                + "VALUES ('M_ACT', 'model', 'CLASSIFICATION', 'NAIVE_BAYES', 'T')",
            "INSERT INTO DM$OBJECTS (NAME, OBJ_TYPE, FUNCTION_NAME, ALGORITHM_NAME, TARGET_ATTRIBUTE) "
                + "VALUES ('M_FREE', 'model', 'CLASSIFICATION', 'NAIVE_BAYES', 'T')",
            "INSERT INTO DM$OBJECTS (NAME, OBJ_TYPE, FUNCTION_NAME, ALGORITHM_NAME, TARGET_ATTRIBUTE) "
                + "VALUES ('M_UNK', 'model', 'CLASSIFICATION', 'NAIVE_BAYES', 'T')",
            "INSERT INTO DM4J$RESULTS (RESULT_NAME, TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) "
                + "VALUES ('M_ACT', 'T_ACT', 'BUILD', 'M_ACT', 'ACT1')",
            "INSERT INTO DM4J$RESULTS (RESULT_NAME, TASK_NAME, TYPE, MODEL_NAME, ACTIVITY_NAME) "
                + "VALUES ('M_UNK', 'T_UNK', 'BUILD', 'M_UNK', 'DM4J$UNKNOWN')");
        try (Connection db = DM4JConnectionManager.getDbConnection()) {
            // The filter is the CLASSIFICATION function with the algorithm filter "ALL".
            String[] names = DMEMetadata.getInstance().getModelNames(db, new String[] { "CLASSIFICATION" },
                                                                     new String[] { "ALL" }, true);
            // Only M_ACT, tied to a real activity, is left out. The remaining names come back in
            // this order.
            assertArrayEquals(new String[] { "M_FREE", "M_UNK" }, names);
        }
    }

    @Test
    public void taskWithoutJobIsNotRunning() throws Exception {
        BuilderTestSupport.login("TASKS");
        try (Connection db = DM4JConnectionManager.getDbConnection()) {
            // A task name with no scheduler job reads as not running instead of failing.
            assertFalse(DMEMetadata.getInstance().isTaskRunning(db, "NO_SUCH_TASK"));
        }
    }
}
