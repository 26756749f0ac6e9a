/*
 * Each test first gets a fresh setup from connect: a new connection, a CUST table and a saved data
 * set "CUST_P" with ID as the case id. The test then builds one model through build and reads the
 * result with SQL, either from the model's detail tables or from an apply output. The setup must
 * come first, because build refers to "CUST_P". Every build task must end in success.
 */
package oracle.dmt.jdm.standin.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;
import javax.datamining.base.BuildSettings;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.attributeimportance.OraAttributeImportanceSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Before;
import org.junit.Test;

/**
 * Attribute importance, feature extraction and anomaly detection models built through the mining
 * connection as the client's builders make them, on customers who buy exactly when they are older
 * than 40, one of them (id 99) far from all others; their results read where the viewers read them.
 */
public class UnsupervisedMiningTest {
    /**
     * Replaced by connect before each test, so no test sees another test's connection.
     */
    private OraConnection m_conn;
    private java.sql.Connection m_db;

    @Before
    public void connect() throws Exception {
        // @Before runs this once per test, and the System.nanoTime() suffix gives each test its
        // own name, so each one creates CUST afresh.
        DM4JConnectionManager.initialize("mem", "1521", "ALGOUNS" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        m_conn = (OraConnection) DM4JConnectionManager.getConnection();
        m_db = m_conn.getDatabaseConnection();
        try (Statement st = m_db.createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, INCOME NUMBER, BUY VARCHAR2(1))");
            // Sixty regular rows have AGE = 20 + (i*7)%40 from 20 to 59 and INCOME = 1000 +
            // (i%5)*10 from 1000 to 1040, with BUY 'Y' only when AGE > 40. For example, i = 3
            // gives AGE 41 and 'Y'. Row 99, with AGE 500 and INCOME 90000, lies far from all of
            // them.
            for (int i = 0; i < 60; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i * 7 % 40) + ", " + (1000 + i % 5 * 10) + ", '"
                           + (20 + i * 7 % 40 > 40 ? "Y" : "N") + "')");
            st.execute("INSERT INTO CUST VALUES (99, 500, 90000, 'N')");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        m_conn.saveObject("\"CUST_P\"", pds, true);
    }

    /**
     * Saves the settings as model_S and a build task as model_B over "CUST_P", then runs it. The
     * model itself is saved under the unquoted name, and the helper fails unless the build ends in
     * success.
     */
    private void build(String model, BuildSettings settings) throws Exception {
        m_conn.saveObject("\"" + model + "_S\"", settings, true);
        m_conn.saveObject("\"" + model + "_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"" + model + "_S\"", model), true);
        ExecutionStatus status = m_conn.execute("\"" + model + "_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
    }

    @Test
    public void attributeImportanceRanksTheCause() throws Exception {
        OraAttributeImportanceSettings settings = (OraAttributeImportanceSettings) ((AttributeImportanceSettingsFactory) m_conn
            .getFactory("javax.datamining.attributeimportance.AttributeImportanceSettings")).create();
        // BUY follows AGE exactly, while INCOME cycles through five values without regard to BUY.
        settings.setTargetAttributeName("BUY");
        build("AI_MODEL", settings);
        // as RankTableModel reads the model
        try (ResultSet rs = m_db.createStatement().executeQuery("SELECT attribute_name, ATTRIBUTE_IMPORTANCE_VALUE, ATTRIBUTE_RANK"
                + " from DM$P9AI_MODEL where rownum <= 10 order by ATTRIBUTE_RANK asc")) {
            // Rows come in ascending rank, so the first one must be AGE with rank 1.
            assertTrue(rs.next());
            assertEquals("AGE", rs.getString(1));
            assertEquals(1, rs.getInt(3));
        }
    }

    @Test
    public void featureExtractionHasTheFeaturesAsked() throws Exception {
        OraFeatureExtractionSettings settings = ((OraFeatureExtractionSettingsFactory) m_conn
            .getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create();
        // The count of distinct feature_id values below must equal this number.
        settings.setNumberOfFeatures(2);
        build("NMF_MODEL", settings);
        // as NMFFeaturesPanel lists the features
        try (ResultSet rs = m_db.createStatement().executeQuery("select count(distinct feature_id) from \"DM$PZNMF_MODEL\"")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    public void anomalyDetectionFindsTheOutlier() throws Exception {
        ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        // The SVM settings get an outlier rate, and no target is set on the classification
        // settings. The output is read as anomaly detection, with 0 marking an outlier.
        OraSVMClassificationSettings svm = ((OraSVMClassificationSettingsFactory) m_conn
            .getFactory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings")).create();
        // 2% of the 61 rows is about 1.2, which is why the check below allows at most two
        // outliers.
        svm.setOutlierRate(0.02);
        settings.setAlgorithmSettings(svm);
        build("AD_MODEL", settings);
        ClassificationApplySettings apply = ((ClassificationApplySettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.classification.ClassificationApplySettings")).create();
        // The top predicted category of each case goes into PREDICTION, and the quoted ID is
        // copied so row 99 can be picked out.
        apply.mapByRank(ClassificationApplyContent.predictedCategory, new String[] { "PREDICTION" }, true);
        java.util.Map<String, String> source = new java.util.HashMap<>();
        source.put("\"ID\"", "\"ID\"");
        apply.setSourceDestinationMap(source);
        m_conn.saveObject("\"AD_AS\"", apply, true);
        m_conn.saveObject("\"AD_AJ\"", ((DataSetApplyTaskFactory) m_conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
            .create("\"CUST_P\"", "AD_MODEL", "\"AD_AS\"", "\"AD_OUT\""), true);
        ExecutionStatus status = m_conn.execute("\"AD_AJ\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
        // Among the rows predicted as 0, there may be at most two, and row 99 must be one of them.
        try (ResultSet rs = m_db.createStatement().executeQuery(
                "SELECT COUNT(*), SUM(CASE WHEN ID = 99 THEN 1 ELSE 0 END) FROM \"AD_OUT\" WHERE PREDICTION = 0")) {
            assertTrue(rs.next());
            assertTrue(rs.getInt(1) <= 2);
            assertEquals(1, rs.getInt(2));
        }
    }
}
