/*
 * Builds a linear-kernel SVM regression model on 30 houses whose PRICE is exactly 3 + 2 * SZ,
 * saving no normalization transformation for it, then loads the model into a navigator leaf node.
 * The coefficients panel is created, its bias label read and its Scale button clicked all in one
 * event-thread task, so the click comes before any result of the coefficient load can be handled.
 * The test then checks that the click changed nothing: the scaled flag stays false, the button
 * keeps the COMMON_SCALE text, and the bias label keeps the text it had right after construction.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Statement;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;
import javax.datamining.task.BuildTaskFactory;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.director.minings.BuilderTestSupport;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The coefficients of a linear SVM regression model built without the client's normalization (no
 * transformation tables are recorded for it): the panel shows them unscaled and offers no Scale.
 */
public class SVMRegressionModelContentPanelTest {

    @Test
    public void modelWithoutNormalizationTablesCannotBeScaled() throws Exception {
        // The connection comes from the builders' test support and is cast to OraConnection for
        // getFactory, saveObject and execute below.
        OraConnection conn = (OraConnection) BuilderTestSupport.login("VIEWSVMR");
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            // SZ equals the id and PRICE is 3 + 2 * SZ, an exact line; for example, id 4 gives SZ
            // 4 and PRICE 11.
            st.execute("CREATE TABLE HOUSE (ID NUMBER, SZ NUMBER, PRICE NUMBER)");
            for (int i = 0; i < 30; i++)
                st.execute("INSERT INTO HOUSE VALUES (" + i + ", " + i + ", " + (3 + 2 * i) + ")");
        }
        // ID is given the caseId role below and PRICE is made the target, which leaves SZ as the
        // only input attribute.
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"HOUSE\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"HOUSE_P\"", pds, true);
        RegressionSettings settings = ((RegressionSettingsFactory) conn
            .getFactory("javax.datamining.supervised.regression.RegressionSettings")).create();
        // The factory is looked up by the JDM interface name but cast to the Oracle settings
        // factory, whose settings accept setKernelFunction.
        OraSVMRegressionSettings svm = ((OraSVMRegressionSettingsFactory) conn
            .getFactory("javax.datamining.algorithm.svm.regression.SVMRegressionSettings")).create();
        // A linear kernel gives the model one coefficient per input attribute, which is what the
        // panel lists.
        svm.setKernelFunction(KernelFunction.kLinear);
        settings.setAlgorithmSettings(svm);
        settings.setTargetAttributeName("PRICE");
        conn.saveObject("\"SVMR_S\"", settings, true);
        conn.saveObject("\"SVMR_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"HOUSE_P\"", "\"SVMR_S\"", "SVMR_MODEL"), true);
        // The status description is the assertion message, so a failed build reports the server's
        // reason.
        ExecutionStatus status = conn.execute("\"SVMR_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        LeafNodeData node = new LeafNodeData("SVMR_MODEL", LeafNodeData.SVM_REGRESSION_MODEL);
        // The node holds the loaded model before the panel is created from it.
        node.loadOdmObject(conn);
        final SVMRegressionModelContentPanel[] panel = new SVMRegressionModelContentPanel[1];
        final String[] bias = new String[1];
        // Construction, the bias read and the click all run in one event-thread task, so nothing
        // the load posts to the event queue can run between them.
        SwingUtilities.invokeAndWait(() -> { // Scale clicked while the coefficients load, before a row is selected
            panel[0] = new SVMRegressionModelContentPanel(node);
            bias[0] = panel[0].lblBiasValue.getText();
            panel[0].m_scale.doClick();
        });
        // The state is read after invokeAndWait returns, so the click has been fully handled by
        // then.
        assertFalse(panel[0].m_isScaled);
        assertEquals(DM4JResourceUtilities.getUIString("COMMON_SCALE"), panel[0].m_scale.getText());
        // Comparing with the text captured at construction, rather than with a fixed string,
        // checks only that the click left the bias untouched.
        assertEquals(bias[0], panel[0].lblBiasValue.getText());
    }
}
