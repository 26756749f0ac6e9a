/*
 * Builds an 80-row customer table and trains a decision tree on it through the JDM API. It then
 * loads DTRulesExportTableModel for the resulting model and checks its rows. The data set,
 * settings and build task are saved under the names the task refers to before it runs. Support is
 * checked as a fraction of all 80 cases, and confidence as a fraction of a leaf's own cases.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.SizeUnit;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The decision tree viewer's rules export reads the tree's PMML (GET_MODEL_DETAILS_XML) through its
 * XQuery: on customers who buy when older than 40 and not of region N, a rule per leaf with the
 * splits on its path, its share of the cases and its confidence.
 */
public class DTRulesExportTableModelTest {

    @Test
    public void aRulePerLeafWithItsPath() throws Exception {
        // The nanoTime suffix gives each run its own connection name, so tables and saved objects
        // from an earlier run do not collide.
        DM4JConnectionManager.initialize("mem", "1521", "VIEWDT" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, REGION VARCHAR2(10), BUY VARCHAR2(1))");
            // Age is 20 + i % 40, from 20 to 59, and every third row is region N. A row buys only
            // when it is older than 40 and not of region N. So 42 rows are 40 or younger; of the
            // 38 older rows, 13 are N and 25 buy.
            for (int i = 0; i < 80; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i % 40) + ", '" + (i % 3 == 0 ? "N" : "S")
                           + "', '" + (20 + i % 40 > 40 && i % 3 != 0 ? "Y" : "N") + "')");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        // ID is marked as the case identifier, so it identifies rows rather than serving as a
        // predictor.
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"CUST_P\"", pds, true);
        ClassificationSettings settings = ((ClassificationSettingsFactory) conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        OraTreeSettings tree = (OraTreeSettings) ((TreeSettingsFactory) conn
            .getFactory("javax.datamining.algorithm.tree.TreeSettings")).create();
        tree.setMaxDepth(5);
        tree.setMinNodeSize(2.0, SizeUnit.count);
        settings.setAlgorithmSettings(tree);
        settings.setTargetAttributeName("BUY");
        conn.saveObject("\"DT_S\"", settings, true);
        // The task reads the data set and settings by the names saved above and writes the model
        // as DT_MODEL, the name the export model loads below.
        conn.saveObject("\"DT_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"DT_S\"", "DT_MODEL"), true);
        // Waits at most 120 seconds. The status description becomes the assertion message, so a
        // failed build shows its reason.
        ExecutionStatus status = conn.execute("\"DT_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        DTRulesExportTableModel rules = new DTRulesExportTableModel("DT_MODEL");
        rules.load();
        // The data falls into three groups: 40 or younger, older and of region N, and older and
        // not of region N.
        assertEquals(3, rules.getRowCount());
        assertEquals("AGE <= 40", rules.getValueAt(0, DTRulesExportTableModel.DESCRIPTION_COLUMN));
        assertEquals("N", rules.getValueAt(0, DTRulesExportTableModel.PREDICTED_VALUE_COLUMN));
        // 42 / 80 = 0.525, the first leaf's share of all cases.
        assertEquals(42.0 / 80, (Double) rules.getValueAt(0, DTRulesExportTableModel.SUPPORT_COLUMN), 1e-9);
        // the buyers: older than 40, not of region N (25 of 80 cases, all buying)
        assertEquals("AGE > 40 and  REGION isNotIn (\"N\")", rules.getValueAt(2, DTRulesExportTableModel.DESCRIPTION_COLUMN));
        assertEquals("Y", rules.getValueAt(2, DTRulesExportTableModel.PREDICTED_VALUE_COLUMN));
        assertEquals(25.0 / 80, (Double) rules.getValueAt(2, DTRulesExportTableModel.SUPPORT_COLUMN), 1e-9);
        // All 25 cases of this leaf buy, so confidence is 25 / 25 = 1.0.
        assertEquals(1.0, (Double) rules.getValueAt(2, DTRulesExportTableModel.CONFIDENCE_COLUMN), 1e-9);
    }
}
