package oracle.dmt.dm4j.browser.viewer.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.association.AssociationSettings;
import javax.datamining.association.AssociationSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JCommonUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.table.AttributeTableModel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.RestoreFailedPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The association viewer's model over a model built on baskets where bread and butter always come
 * together (6 of 10 baskets) and milk goes with either, their items collected into a nested column
 * as the association activity's view does: its rules, itemsets and rule length are read through the
 * server's functions GET_ASSOCIATION_RULES and GET_FREQUENT_ITEMSETS, the settings tab's item list
 * from the model's tables, and the rules table through a lookup of the items' names, in the state the
 * login leaves (an 11g server: items named column.item).
 */
public class AssociationModelViewTest {

    @Test
    public void breadAlwaysComesWithButter() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ASSOCVIEW" + System.nanoTime(), false, "dmuser",
                                         "dmuser".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        DMEMetadata.createSchema(conn.getDatabaseConnection());
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE BASKET_ITEMS (ID NUMBER, ITEM VARCHAR2(10))");
            for (int i = 0; i < 10; i++) {
                if (i < 6)
                    st.execute("INSERT INTO BASKET_ITEMS VALUES (" + i + ", 'BREAD'), (" + i + ", 'BUTTER')");
                if (i >= 3)
                    st.execute("INSERT INTO BASKET_ITEMS VALUES (" + i + ", 'MILK')");
            }
            st.execute("CREATE VIEW BASKETS AS SELECT ID, CAST(COLLECT(DM_Nested_Numerical(ITEM, 1)) AS DM_Nested_Numericals)"
                       + " ITEMS FROM BASKET_ITEMS GROUP BY ID");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"BASKETS\"", false);
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"BASKETS_P\"", pds, true);
        AssociationSettings settings = ((AssociationSettingsFactory) conn
            .getFactory("javax.datamining.association.AssociationSettings")).create();
        settings.setMinSupport(20.0);
        settings.setMinConfidence(50.0);
        conn.saveObject("\"AR_S\"", settings, true);
        conn.saveObject("\"AR_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"BASKETS_P\"", "\"AR_S\"", "AR_MODEL"), true);
        ExecutionStatus status = conn.execute("\"AR_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        // the flag that the login sets from the server's version
        Field is11 = BrowserFrame.class.getDeclaredField("s_is11Server");
        is11.setAccessible(true);
        String version = DM4JCommonUtils.getServerVersion(conn.getDatabaseConnection());
        is11.set(null, version != null && DM4JCommonUtils.is11Server(version));
        assertTrue(BrowserFrame.is11Server());
        try {
            ODMrOraAssociationModel model = new ODMrOraAssociationModel(conn, "AR_MODEL");
            ODMrOraAssociationRule breadButter = null;
            for (Object o : model.getRules()) {
                ODMrOraAssociationRule r = (ODMrOraAssociationRule) o;
                if (Arrays.asList(r.getAntecedent().getItems()).equals(Arrays.asList("ITEMS.BREAD=1"))
                    && Arrays.asList(r.getConsequent().getItems()).equals(Arrays.asList("ITEMS.BUTTER=1")))
                    breadButter = r;
            }
            // in percent
            assertEquals(100, breadButter.getConfidence(), 1e-9);
            assertEquals(60, breadButter.getSupport(), 1e-9);
            // {BREAD, BUTTER} in 6 baskets, {BREAD, BUTTER, MILK} in 3 (3, 4, 5)
            assertEquals(3, model.getMaxRuleLength());
            ODMrOraItemset pair = null;
            for (Object o : model.getItemsets(2))
                if (Arrays.asList(((ODMrOraItemset) o).getItems()).containsAll(Arrays.asList("BREAD", "BUTTER")))
                    pair = (ODMrOraItemset) o;
            assertEquals(60, pair.getSupport(), 1e-9);
            AttributeTableModel items = new AttributeTableModel();
            items.load(conn.retrieveObject("AR_MODEL", NamedObject.model));
            assertEquals(3, items.getRowCount());
            assertEquals("ITEMS.BREAD", items.getData(0, 0));
            // items named by a lookup view, as the build of an activity registers one: the rules table's
            // first load (by confidence) names them through it
            try (Statement st = conn.getDatabaseConnection().createStatement()) {
                st.execute("CREATE VIEW ITEM_NAMES AS SELECT DISTINCT ITEM KEY, LOWER(ITEM) VALUE FROM BASKET_ITEMS");
            }
            DMEMetadata.getInstance().insertBuildRec(conn.getDatabaseConnection(), "AR_B", "AR_MODEL", "AR_ACT");
            DMEMetadata.getInstance().insertXformTableRec(conn.getDatabaseConnection(), "AR_B", "AR_MODEL", "XMAP",
                                                          "ITEM_NAMES");
            RulesTableModel rules = new RulesTableModel();
            rules.load(new ODMrOraAssociationModel(conn, "AR_MODEL"), 10, null, null, null, null, 3, false, null);
            // 7 rules; the last three (confidence 50%) end in milk
            assertEquals(7, rules.getRowCount());
            assertEquals("milk=1", rules.getData(2, 6));
        } finally {
            is11.set(null, false);
        }
    }

    /**
     * The viewer opened on its Task tab for a node whose model is not loaded (a failed load or a
     * removed model): the tab says that the object could not be restored instead of loading on.
     */
    @Test
    public void taskTabOfANodeWithoutItsModelShowsTheFailure() throws Exception {
        final AssociationModelViewer viewer = new AssociationModelViewer(
            new LeafNodeData("AR_MODEL", LeafNodeData.ASSOCIATION_RULES_MODEL), null, 2);
        final Component[] shown = new Component[1];
        for (int i = 0; i < 100 && !(shown[0] instanceof RestoreFailedPanel); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(() -> shown[0] = viewer.getComponentAt(2));
        }
        assertTrue(String.valueOf(shown[0]), shown[0] instanceof RestoreFailedPanel);
    }
}
