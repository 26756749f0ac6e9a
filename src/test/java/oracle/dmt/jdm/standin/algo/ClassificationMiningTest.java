/*
 * Two JUnit tests share a fixture set up before each one: a fresh in-memory connection, an 80-row
 * CUST table and a saved physical data set CUST_P keyed by ID. The tree test saves settings and a
 * build task and runs it, then checks the model's root and first split. It then saves and runs a
 * test task and an apply task, checking the metrics, the confusion table and the predictions. The
 * Naive Bayes test builds a model and reads its prior and pair probabilities from the model
 * tables. Each named object is saved before the task that refers to it, and run executes a saved
 * task by name and waits for success.
 */
package oracle.dmt.jdm.standin.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.SizeUnit;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationTestTask;

import org.junit.Before;
import org.junit.Test;

/**
 * A decision tree built, tested and applied through the mining connection as the client's builders
 * do it, on customers who buy exactly when they are older than 40.
 */
public class ClassificationMiningTest {
    /**
     * Set in connect; m_db is this connection's JDBC connection and is used for creating the table
     * and for querying results.
     */
    private OraConnection m_conn;
    private java.sql.Connection m_db;

    @Before
    public void connect() throws Exception {
        // System.nanoTime is appended, so each call of connect passes a different name to
        // initialize.
        DM4JConnectionManager.initialize("mem", "1521", "ALGOCLS" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        m_conn = (OraConnection) DM4JConnectionManager.getConnection();
        m_db = m_conn.getDatabaseConnection();
        try (Statement st = m_db.createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, REGION VARCHAR2(10), BUY VARCHAR2(1))");
            // For i from 0 to 79, AGE is 20 + i mod 40, so each age from 20 to 59 occurs twice.
            // BUY is Y for ages 41 to 59, which gives 38 Y and 42 N; REGION is N when i is a
            // multiple of 3.
            for (int i = 0; i < 80; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i % 40) + ", '" + (i % 3 == 0 ? "N" : "S")
                           + "', '" + (20 + i % 40 > 40 ? "Y" : "N") + "')");
        }
        // The quoted names keep their case exactly as written.
        PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        // Only ID is declared on the data set, with the case id role.
        pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        m_conn.saveObject("\"CUST_P\"", pds, true);
    }

    private void run(String task) throws Exception {
        // Waits up to 120 seconds, and the status description becomes the failure message if the
        // state is not success.
        ExecutionStatus status = m_conn.execute(task).waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
    }

    @Test
    public void treeIsBuiltTestedAndApplied() throws Exception {
        ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        OraTreeSettings tree = (OraTreeSettings) ((TreeSettingsFactory) m_conn.getFactory("javax.datamining.algorithm.tree.TreeSettings")).create();
        tree.setMaxDepth(5);
        // A node may hold as few as 2 cases.
        tree.setMinNodeSize(2.0, SizeUnit.count);
        settings.setAlgorithmSettings(tree);
        settings.setTargetAttributeName("BUY");
        m_conn.saveObject("\"DT_S\"", settings, true);
        // The data set and the settings are referred to by their saved quoted names, and the model
        // by DT_MODEL unquoted, the form later used to retrieve it.
        m_conn.saveObject("\"DT_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"DT_S\"", "DT_MODEL"), true);
        run("\"DT_B\"");

        ClassificationModel model = (ClassificationModel) m_conn.retrieveObject("DT_MODEL", NamedObject.model);
        TreeModelDetail detail = (TreeModelDetail) model.getModelDetail();
        assertEquals(80, detail.getRootNode().getCaseCount());
        // The root's first child splits on AGE at 40.0, the boundary between the N ages (20 to 40)
        // and the Y ages (41 to 59).
        assertEquals("AGE", ((SimplePredicate) detail.getRootNode().getChildren()[0].getPredicate()).getAttributeName());
        assertEquals(40.0, ((SimplePredicate) detail.getRootNode().getChildren()[0].getPredicate()).getNumericalValue(), 0.0);
        // The model must also be listed with its algorithm and target in DM_USER_MODELS.
        try (ResultSet rs = m_db.createStatement().executeQuery(
                "SELECT ALGORITHM_NAME, TARGET_ATTRIBUTE FROM DM_USER_MODELS WHERE NAME = 'DT_MODEL'")) {
            assertTrue(rs.next());
            assertEquals("DECISION_TREE", rs.getString(1));
            assertEquals("BUY", rs.getString(2));
        }

        ClassificationTestTask test = ((ClassificationTestTaskFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationTestTask"))
            .create("\"CUST_P\"", "DT_MODEL", "\"DT_T\"");
        // Each metric is switched on and given its own output table: DT_CM for the confusion
        // matrix and DT_LIFT for lift.
        test.computeMetric(ClassificationTestMetricOption.confusionMatrix, true);
        ((OraClassificationTestTask) test).setTableName(ClassificationTestMetricOption.confusionMatrix, "\"DT_CM\"");
        test.computeMetric(ClassificationTestMetricOption.lift, true);
        ((OraClassificationTestTask) test).setTableName(ClassificationTestMetricOption.lift, "\"DT_LIFT\"");
        // Y is the positive class for lift.
        test.setPositiveTargetValue("Y");
        m_conn.saveObject("\"DT_TJ\"", test, true);
        run("\"DT_TJ\"");
        ClassificationTestMetrics metrics = (ClassificationTestMetrics) m_conn.retrieveObject("\"DT_T\"",
                                                                                              NamedObject.testMetrics);
        // With the split at 40 every case is classified correctly: 38 Y predicted as Y here, and
        // 42 N predicted as N in DT_CM below.
        assertEquals(1.0, metrics.getAccuracy(), 0.0);
        assertEquals(38.0, metrics.getConfusionMatrix().getValue("Y", "Y"), 0.0);
        // If the first quantile is all Y, its positive rate is 1 against the overall rate of
        // 38/80, so the cumulative lift is 80/38, about 2.105.
        assertEquals(80.0 / 38, metrics.getLift().getCumulativeLift(1), 1e-9);
        try (ResultSet rs = m_db.createStatement().executeQuery(
                "SELECT \"VALUE\" FROM \"DT_CM\" WHERE ACTUAL_TARGET_VALUE = 'N' AND PREDICTED_TARGET_VALUE = 'N'")) {
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
        }

        ClassificationApplySettings apply = ((ClassificationApplySettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationApplySettings")).create();
        // The top-ranked category goes to PRED and its probability to PROB, and ID is copied from
        // the source so the output can be joined back to CUST.
        apply.mapByRank(ClassificationApplyContent.predictedCategory, new String[] { "PRED" }, true);
        apply.mapByRank(ClassificationApplyContent.probability, new String[] { "PROB" }, true);
        java.util.Map<String, String> source = new java.util.HashMap<>();
        source.put("ID", "ID");
        apply.setSourceDestinationMap(source);
        m_conn.saveObject("\"DT_AS\"", apply, true);
        m_conn.saveObject("\"DT_AJ\"", ((DataSetApplyTaskFactory) m_conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
            .create("\"CUST_P\"", "DT_MODEL", "\"DT_AS\"", "\"DT_OUT\""), true);
        run("\"DT_AJ\"");
        // All 80 rows must join back by ID, and all 80 predictions must equal BUY.
        try (ResultSet rs = m_db.createStatement().executeQuery(
                "SELECT COUNT(*), SUM(CASE WHEN O.PRED = C.BUY THEN 1 ELSE 0 END) FROM \"DT_OUT\" O JOIN CUST C ON C.ID = O.ID")) {
            assertTrue(rs.next());
            assertEquals(80, rs.getInt(1));
            assertEquals(80, rs.getInt(2));
        }
    }

    @Test
    public void naiveBayesProbabilitiesAreReadAsTheViewerReadsThem() throws Exception {
        ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        settings.setAlgorithmSettings(((NaiveBayesSettingsFactory) m_conn
            .getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create());
        settings.setTargetAttributeName("BUY");
        m_conn.saveObject("\"NB_S\"", settings, true);
        m_conn.saveObject("\"NB_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"NB_S\"", "NB_MODEL"), true);
        run("\"NB_B\"");
        // the priors and pair probabilities as NBPairProbabilitiesPanel and NBPairProbabilitiesTableModel query them
        int y;
        // Reads the number that DM$PENB_MODEL assigns to the value Y of BUY, which the two queries
        // below use as the target value.
        try (ResultSet rs = m_db.createStatement().executeQuery("select nval from DM$PENB_MODEL where upper(attr) = 'BUY' and sval = 'Y'")) {
            assertTrue(rs.next());
            y = Integer.parseInt(rs.getString(1));
        }
        // EXP of the stored log prior for Y must be 38/80 = 0.475.
        try (ResultSet rs = m_db.createStatement().executeQuery("select EXP(p.LOG_PRIOR) from DM$P1NB_MODEL p where value = " + y)) {
            assertTrue(rs.next());
            assertEquals(38.0 / 80, rs.getDouble(1), 0.01);
        }
        // The outer joins keep antecedent values that have no DM$PENB_MODEL entry, falling back to
        // the stored value; ordering by value puts N first.
        try (ResultSet rs = m_db.createStatement().executeQuery("select C.antecedent_attribute_name as attribute_name,"
                + " NVL(M.sval, C.antecedent_value) as attribute_value, EXP(C.log_conditional_probability + (-13.8155105579))"
                + " as conditional_probability  from \"DM$P0NB_MODEL\" C, \"DM$PENB_MODEL\" M  where C.consequent_value=" + y
                + " and C.antecedent_attribute_name  = M.attr (+)  and C.antecedent_value = M.nval (+)"
                + " and C.antecedent_attribute_name = 'REGION' order by 2")) {
            assertTrue(rs.next());
            assertEquals("N", rs.getString(2));
            // Among the 38 Y rows, those where i is a multiple of 3 are 21 to 39 (7 rows) and 63
            // to 78 (6 rows), so 13 are in region N, giving 13/38, about 0.342, within 0.03.
            assertEquals(13.0 / 38, rs.getDouble(3), 0.03);
        }
    }
}
