/*
 * Builds a GLM regression on thirty houses whose price is exactly 3 + 2 * size, and checks the
 * coefficients in the model details. It then runs a test task to check the error and mean metrics,
 * and applies the model to check one prediction. Each object is saved under a name before a later
 * task refers to it. The tasks go through run, which fails unless the task ends in success.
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
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;
import javax.datamining.supervised.regression.RegressionTestMetrics;
import javax.datamining.supervised.regression.RegressionTestTaskFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplySettings;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplySettingsFactory;

import org.junit.Test;

/**
 * A GLM regression built, tested and applied through the mining connection as the client's builders
 * do it, on a price that is exactly 3 + 2 * size; its coefficients are read as the GLM viewer reads them.
 */
public class RegressionMiningTest {
    /**
     * Set at the start of the test, before run uses it.
     */
    private OraConnection m_conn;

    private void run(String task) throws Exception {
        // Uses the status description as the assertion message, so a failed task shows its reason.
        ExecutionStatus status = m_conn.execute(task).waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());
    }

    @Test
    public void glmIsBuiltTestedAndApplied() throws Exception {
        // The appended System.nanoTime() gives each run a different name, so the HOUSE table is
        // created fresh.
        DM4JConnectionManager.initialize("mem", "1521", "ALGOREG" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        m_conn = (OraConnection) DM4JConnectionManager.getConnection();
        java.sql.Connection db = m_conn.getDatabaseConnection();
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE HOUSE (ID NUMBER, SZ NUMBER, PRICE NUMBER)");
            // SZ = i and PRICE = 3 + 2i for i = 0 to 29. For example, i = 10 gives price 23, and
            // the mean price is 3 + 2 * 14.5 = 32.
            for (int i = 0; i < 30; i++)
                st.execute("INSERT INTO HOUSE VALUES (" + i + ", " + i + ", " + (3 + 2 * i) + ")");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"HOUSE\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        m_conn.saveObject("\"HOUSE_P\"", pds, true);

        RegressionSettings settings = ((RegressionSettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.regression.RegressionSettings")).create();
        // The GLM regression variant from the Oracle factory becomes the algorithm of the standard
        // regression settings.
        settings.setAlgorithmSettings(((OraGLMSettingsFactory) m_conn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings"))
            .createGLMRegressionSettings());
        // PRICE is the target and ID is the case id, which leaves SZ as the only input.
        settings.setTargetAttributeName("PRICE");
        m_conn.saveObject("\"GLM_S\"", settings, true);
        m_conn.saveObject("\"GLM_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"HOUSE_P\"", "\"GLM_S\"", "GLM_MODEL"), true);
        run("\"GLM_B\"");
        // NULLS FIRST sorts the row with no attribute name to the top. Its coefficient is checked
        // against the intercept 3, and the next row must be SZ with coefficient 2.
        try (ResultSet rs = db.createStatement().executeQuery("SELECT ATTRIBUTE_NAME, COEFFICIENT FROM "
                + "DBMS_DATA_MINING.GET_MODEL_DETAILS_GLM('GLM_MODEL') ORDER BY ATTRIBUTE_NAME NULLS FIRST")) {
            assertTrue(rs.next());
            assertEquals(3.0, rs.getDouble(2), 1e-6);
            assertTrue(rs.next());
            assertEquals("SZ", rs.getString(1));
            assertEquals(2.0, rs.getDouble(2), 1e-6);
        }

        // Tests the model on the same data set it learned from and saves the metrics under
        // "GLM_T".
        m_conn.saveObject("\"GLM_TJ\"", ((RegressionTestTaskFactory) m_conn
            .getFactory("javax.datamining.supervised.regression.RegressionTestTask"))
            .create("\"HOUSE_P\"", "GLM_MODEL", "\"GLM_T\""), true);
        run("\"GLM_TJ\"");
        RegressionTestMetrics metrics = (RegressionTestMetrics) m_conn.retrieveObject("\"GLM_T\"", NamedObject.testMetrics);
        // An exact linear fit leaves an RMS error of 0. The mean actual value is the mean of 3 +
        // 2i over i = 0 to 29, which is 32.
        assertEquals(0.0, metrics.getRMSError(), 1e-6);
        assertEquals(32.0, metrics.getMeanActualValue(), 1e-9);

        OraRegressionApplySettings apply = (OraRegressionApplySettings) ((OraRegressionApplySettingsFactory) m_conn
            .getFactory("javax.datamining.supervised.regression.RegressionApplySettings")).create();
        // The predicted value goes into PRED, and ID is copied into the output so a single row can
        // be found.
        apply.map(RegressionApplyContent.predictedValue, "PRED");
        java.util.Map<String, String> source = new java.util.HashMap<>();
        source.put("ID", "ID");
        apply.setSourceDestinationMap(source);
        m_conn.saveObject("\"GLM_AS\"", apply, true);
        m_conn.saveObject("\"GLM_AJ\"", ((DataSetApplyTaskFactory) m_conn.getFactory("javax.datamining.task.apply.DataSetApplyTask"))
            .create("\"HOUSE_P\"", "GLM_MODEL", "\"GLM_AS\"", "\"GLM_OUT\""), true);
        run("\"GLM_AJ\"");
        // ID 10 has SZ 10, so the prediction must be 3 + 2 * 10 = 23.
        try (ResultSet rs = db.createStatement().executeQuery("SELECT PRED FROM \"GLM_OUT\" WHERE ID = 10")) {
            assertTrue(rs.next());
            assertEquals(23.0, rs.getDouble(1), 1e-6);
        }
    }
}
