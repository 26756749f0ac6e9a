/*
 * Builds a feature extraction model through the mining API from 30 rows of two short repeating
 * columns, loads it into a navigator leaf node, opens the viewer on tab 0 and polls until that tab
 * holds its features panel. The second test opens the viewer on tab 3 with a node whose model was
 * never loaded and with no connection, and polls until that tab holds the restore failure panel.
 * Both tests read the tab only inside EventQueue.invokeAndWait, so the component is fetched on the
 * event thread. The number of 100 ms polls caps how long each test waits for the viewer to fill
 * the tab.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The feature extraction viewer opened on an NMF model as the navigator opens it: the tab first shown
 * gets its panel in place of the loading placeholder. Needs a display (xvfb-run).
 */
public class FeatureExtractionModelViewerTest {

    /**
     * The timeout covers the whole test: the build wait plus up to 300 polls of 100 ms each.
     */
    @Test(timeout = 120000)
    public void firstTabShowsTheFeatures() throws Exception {
        // The System.nanoTime suffix gives each run a SID not used before in this JVM, so the
        // tables and objects created below do not meet those of an earlier run.
        DM4JConnectionManager.initialize("mem", "1521", "VIEWNMF" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        // X repeats 0..4 and Y repeats 0..2 over the 30 ids; try-with-resources closes the
        // statement once the rows are in.
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
            for (int i = 0; i < 30; i++)
                st.execute("INSERT INTO PTS VALUES (" + i + ", " + (i % 5) + ", " + (i % 3) + ")");
        }
        // The table is named by its quoted identifier, and ID is given the caseId role, so only X
        // and Y are left as inputs to the build.
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"PTS\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        // The settings and build task are saved under quoted names and the task refers to them by
        // those same names; the model is saved as the plain NMF_MODEL, the name the node is
        // created with below.
        conn.saveObject("\"PTS_P\"", pds, true);
        conn.saveObject("\"NMF_S\"", ((OraFeatureExtractionSettingsFactory) conn
            .getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create(), true);
        conn.saveObject("\"NMF_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"PTS_P\"", "\"NMF_S\"", "NMF_MODEL"), true);
        // The status description is the assertion message, so a failed build reports the server's
        // reason instead of just the state.
        ExecutionStatus status = conn.execute("\"NMF_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        LeafNodeData node = new LeafNodeData("NMF_MODEL", LeafNodeData.NMF_MODEL);
        // Loading the model into the node here, on the test thread, is the step the second test
        // leaves out; the viewer is then handed a node that already holds it.
        node.loadOdmObject(conn);
        final FeatureExtractionModelViewer viewer = new FeatureExtractionModelViewer(node, conn, 0);
        final Component[] shown = new Component[1];
        // The loop stops as soon as the panel appears; otherwise it gives up after 300 polls and
        // the assertion below prints whatever component was there.
        for (int i = 0; i < 300 && !(shown[0] instanceof NMFFeaturesPanel); i++) {
            Thread.sleep(100);
            // invokeAndWait runs the read after any events already queued, such as the viewer's
            // swap of the loading placeholder.
            EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(0));
        }
        // String.valueOf gives "null" when the tab never had a component, so the failure message
        // still says what was seen.
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof NMFFeaturesPanel);
    }

    /**
     * The viewer opened on its Task tab for a node whose model is not loaded (a failed load or a
     * removed model): the tab says that the object could not be restored instead of loading on.
     */
    @Test
    public void taskTabOfANodeWithoutItsModelShowsTheFailure() throws Exception {
        // A null connection and a node on which loadOdmObject was never called leave the viewer
        // with no model to show.
        final FeatureExtractionModelViewer viewer = new FeatureExtractionModelViewer(
            new LeafNodeData("NMF_MODEL", LeafNodeData.NMF_MODEL), null, 3);
        final Component[] shown = new Component[1];
        // Up to 100 polls of 100 ms, about 10 seconds, before the assertion reports what the tab
        // held.
        for (int i = 0; i < 100 && !(shown[0] instanceof RestoreFailedPanel); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(3));
        }
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof RestoreFailedPanel);
    }
}
