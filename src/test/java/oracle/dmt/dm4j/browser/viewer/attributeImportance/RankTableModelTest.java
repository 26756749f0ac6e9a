package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import javax.datamining.attributeimportance.AttributeImportanceModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;

import org.junit.Test;

/**
 * The attribute importance viewer's top N: the N best-ranked attributes, in the order chosen.
 */
public class RankTableModelTest {

    @Test
    public void topCountKeepsTheBestRankedAttributes() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "VIEWAI" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        try (Connection con = DM4JConnectionManager.getDbConnection(); Statement st = con.createStatement()) {
            st.execute("CREATE TABLE DM$P9AI_MODEL (ATTRIBUTE_NAME VARCHAR2(30), ATTRIBUTE_SUBNAME VARCHAR2(30), "
                       + "ATTRIBUTE_IMPORTANCE_VALUE NUMBER, ATTRIBUTE_RANK NUMBER)");
            for (int rank = 6; rank >= 1; rank--) // the worst ranked rows come first in the table
                st.execute("INSERT INTO DM$P9AI_MODEL VALUES ('A" + rank + "', NULL, " + (0.1 * (7 - rank)) + ", " + rank + ")");
        }
        AttributeImportanceModel model = (AttributeImportanceModel) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { AttributeImportanceModel.class },
            (proxy, method, args) -> method.getName().equals("getName") ? "AI_MODEL" : null);
        RankTableModel ranks = new RankTableModel();
        ranks.load(model, RankTableModel.ATTRIBUTE_RANK, true, null, 3);
        assertEquals(3, ranks.getRowCount());
        for (int r = 0; r < 3; r++)
            assertEquals("A" + (r + 1), ranks.getData(0, r));
    }

    /**
     * The viewer opened on its Task tab for a node whose model is not loaded (a failed load or a
     * removed model): the tab says that the object could not be restored instead of loading on.
     */
    @Test
    public void taskTabOfANodeWithoutItsModelShowsTheFailure() throws Exception {
        final AttributeImportanceViewer viewer = new AttributeImportanceViewer(
            new LeafNodeData("AI_MODEL", LeafNodeData.ATTRIBUTE_IMPORTANCE_MODEL), null, 2);
        final Component[] shown = new Component[1];
        for (int i = 0; i < 100 && !(shown[0] instanceof RestoreFailedPanel); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(2));
        }
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof RestoreFailedPanel);
    }
}
