package oracle.dmt.dm4j.browser.viewer.association;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.association.AssociationSettings;
import javax.datamining.association.AssociationSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The association viewer's model over a model built on baskets where bread and butter always come
 * together (6 of 10 baskets) and milk goes with either: its rules, itemsets and rule length are read
 * through the server's functions GET_ASSOCIATION_RULES and GET_FREQUENT_ITEMSETS.
 */
public class AssociationModelViewTest {

    @Test
    public void breadAlwaysComesWithButter() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ASSOCVIEW" + System.nanoTime(), false, "dmuser",
                                         "dmuser".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        DMEMetadata.createSchema(conn.getDatabaseConnection());
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE BASKETS (ID NUMBER, BREAD VARCHAR2(1), BUTTER VARCHAR2(1), MILK VARCHAR2(1))");
            for (int i = 0; i < 10; i++)
                st.execute("INSERT INTO BASKETS VALUES (" + i + ", " + (i < 6 ? "'Y', 'Y'" : "NULL, NULL") + ", "
                           + (i >= 3 ? "'Y'" : "NULL") + ")");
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

        ODMrOraAssociationModel model = new ODMrOraAssociationModel(conn, "AR_MODEL");
        ODMrOraAssociationRule breadButter = null;
        for (Object o : model.getRules()) {
            ODMrOraAssociationRule r = (ODMrOraAssociationRule) o;
            if (Arrays.asList(r.getAntecedent().getItems()).equals(Arrays.asList("BREAD=Y"))
                && Arrays.asList(r.getConsequent().getItems()).equals(Arrays.asList("BUTTER=Y")))
                breadButter = r;
        }
        // in percent
        assertEquals(100, breadButter.getConfidence(), 1e-9);
        assertEquals(60, breadButter.getSupport(), 1e-9);
        // {BREAD, BUTTER} in 6 baskets, {BREAD, BUTTER, MILK} in 3 (3, 4, 5)
        assertEquals(3, model.getMaxRuleLength());
        ODMrOraItemset pair = null;
        for (Object o : model.getItemsets(2))
            if (Arrays.asList(((ODMrOraItemset) o).getItems()).containsAll(Arrays.asList("BREAD = Y", "BUTTER = Y")))
                pair = (ODMrOraItemset) o;
        assertEquals(60, pair.getSupport(), 1e-9);
    }
}
