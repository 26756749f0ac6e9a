/*
 * Builds small classification models through the JDM API and checks two model viewers on them.
 * Each test creates a CUST table and a physical data set with ID as case id. It saves settings
 * with target BUY and a build task, executes the task and waits on it. The first test uses naive
 * Bayes in an in-memory database and reads `NBPairProbabilitiesPanel`'s prior label and pair table
 * for target Y. The panel replaces the table's model in the background, so `loaded` waits for a
 * new one. The second builds a linear SVM through `BuilderTestSupport.login` and checks that Scale
 * on `SVMClassificationModelContentPanel` leaves the coefficients as they were.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.director.minings.BuilderTestSupport;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The naive Bayes viewer on a model built from data whose AGE_BIN column is already binned (bin
 * numbers 1..4): the prior of the chosen target value is its share of the cases, and the pair
 * probabilities given it list the bin numbers as they are.
 */
public class NBPairProbabilitiesPanelTest {

    @Test
    public void priorAndPairProbabilitiesOfATargetValue() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "VIEWNB" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE_BIN NUMBER, BUY VARCHAR2(1))");
            // Y when i % 8 is 0, 1 or 2: 3 of every 8 rows, 30 of 80. Those rows have i % 4 of
            // 0..2, bins 1..3, 10 Y each. Bin 4 (i % 8 of 3 or 7) gets none, and each bin holds 20
            // cases.
            for (int i = 0; i < 80; i++) // 30 Y of 80, all Y in bins 1..3
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (1 + i % 4) + ", '" + (i % 8 < 3 ? "Y" : "N") + "')");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"CUST_P\"", pds, true);
        ClassificationSettings settings = ((ClassificationSettingsFactory) conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        settings.setAlgorithmSettings(((NaiveBayesSettingsFactory) conn
            .getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create());
        settings.setTargetAttributeName("BUY");
        conn.saveObject("\"NB_S\"", settings, true);
        conn.saveObject("\"NB_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"NB_S\"", "NB_MODEL"), true);
        // The assertion message is the status description, so a failed build shows the server's
        // reason.
        ExecutionStatus status = conn.execute("\"NB_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        final MiningObject model = conn.retrieveObject("NB_MODEL", NamedObject.model);
        // The overridden `getOdmObject` hands the panel the model already retrieved above.
        NBPairProbabilitiesPanel panel = new NBPairProbabilitiesPanel(new LeafNodeData("NB_MODEL", LeafNodeData.NB_MODEL) {
            @Override
            public MiningObject getOdmObject() {
                return model;
            }
        });
        // A null `before` accepts any pair model; the first one is kept so the model for Y can be
        // told apart by identity.
        Object first = loaded(panel, null); // the first target value's table, loaded in the background
        panel.targetComboBox.setSelectedItem("Y");
        // 30 Y of 80 cases gives a prior of 0.375, read back from the label's text.
        assertEquals(30.0 / 80, Double.parseDouble(panel.lblTargetProbabilityValue.getText()), 1e-9);
        NBPairProbabilitiesTableModel pairs = loaded(panel, first);
        // One row per bin value of AGE_BIN.
        assertEquals(4, pairs.getRowCount());
        for (int r = 0; r < 4; r++) {
            assertEquals("AGE_BIN", pairs.getData(0, r));
            String bin = pairs.getData(1, r).toString();
            // Bins are shown as the stored numbers 1..4, not as ranges.
            assertTrue(bin, bin.matches("[1234]"));
            // Each of bins 1..3 holds 10 of the 30 Y cases (1/3), bin 4 none; 0.03 is the allowed
            // deviation.
            assertEquals(bin.equals("4") ? 0 : 1.0 / 3, ((Number) pairs.getData(2, r)).doubleValue(), 0.03);
        }
    }

    /**
     * The SVM coefficients panel on a linear model built without the client's normalization (no
     * transformation tables are recorded for it): the coefficients stay unscaled and Scale is not
     * offered.
     */
    @Test
    public void svmModelWithoutNormalizationTablesCannotBeScaled() throws Exception {
        OraConnection conn = (OraConnection) BuilderTestSupport.login("VIEWSVMC");
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, BUY VARCHAR2(1))");
            // AGE runs 20..59 and is Y only above 40. That happens for i % 40 of 21..39 with i
            // below 40, 19 of the 60 rows; rows 40..59 have AGE 20..39, all N.
            for (int i = 0; i < 60; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i % 40) + ", '" + (20 + i % 40 > 40 ? "Y" : "N") + "')");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"CUST_P\"", pds, true);
        ClassificationSettings settings = ((ClassificationSettingsFactory) conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        OraSVMClassificationSettings svm = ((OraSVMClassificationSettingsFactory) conn
            .getFactory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings")).create();
        // Linear kernel, so the model has per-attribute coefficients for the panel to show.
        svm.setKernelFunction(KernelFunction.kLinear);
        settings.setAlgorithmSettings(svm);
        settings.setTargetAttributeName("BUY");
        conn.saveObject("\"SVM_S\"", settings, true);
        conn.saveObject("\"SVM_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"SVM_S\"", "SVM_MODEL"), true);
        ExecutionStatus status = conn.execute("\"SVM_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        LeafNodeData node = new LeafNodeData("SVM_MODEL", LeafNodeData.SVM_CLASSIFICATION_MODEL);
        // This node loads the model itself from the connection, unlike the overridden node in the
        // first test.
        node.loadOdmObject(conn);
        final SVMClassificationModelContentPanel[] panel = new SVMClassificationModelContentPanel[1];
        final String[] bias = new String[1];
        // The bias text is read before the click so it can be compared after.
        SwingUtilities.invokeAndWait(() -> { // Scale clicked while the coefficients load, before a row is selected
            panel[0] = new SVMClassificationModelContentPanel(node);
            bias[0] = panel[0].lblBiasValue.getText();
            panel[0].m_scale.doClick();
        });
        // After the click the panel is still unscaled, the button keeps its Scale label and the
        // bias text has not changed.
        assertFalse(panel[0].m_isScaled);
        assertEquals(DM4JResourceUtilities.getUIString("COMMON_SCALE"), panel[0].m_scale.getText());
        assertEquals(bias[0], panel[0].lblBiasValue.getText());
    }

    /** Waits for the table to show a pair probability model other than before. */
    private static NBPairProbabilitiesTableModel loaded(NBPairProbabilitiesPanel panel, Object before) throws Exception {
        // Polls up to 300 times, 100 ms apart, about 30 s in all.
        for (int i = 0; i < 300; i++) {
            // The empty task returns only after events queued before it have run, so a model
            // posted by a background load is in place before it is read.
            SwingUtilities.invokeAndWait(() -> { });
            Object m = panel.m_pairProbabilitiesTable.getModel();
            // Identity, not equality, tells a replaced model from the one passed in.
            if (m instanceof NBPairProbabilitiesTableModel && m != before)
                return (NBPairProbabilitiesTableModel) m;
            Thread.sleep(100);
        }
        // Reached only when no new pair model appeared within the polling window.
        throw new AssertionError("the pair probabilities were not loaded");
    }
}
