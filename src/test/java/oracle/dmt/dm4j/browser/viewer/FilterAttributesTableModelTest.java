/*
 * Builds a naive Bayes model over a 40-row CUST table, loads a FilterAttributesTableModel from it
 * and checks that it lists the two predictors. The order matters: first create and fill the table,
 * then save a physical data set with ID as case id, then save classification settings with naive
 * Bayes and target BUY. A build task is then saved and run, and only afterwards is the private
 * static s_is11Server flag of BrowserFrame set by reflection around the load.
 */
package oracle.dmt.dm4j.browser.viewer;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.util.Locale;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.NamedObject;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;
import javax.datamining.base.Model;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Test;

/**
 * The filter-attributes list of a naive Bayes model's viewer, read from the model's details
 * (GET_MODEL_DETAILS_NB and its nested CONDITIONALS): the model's predictors, once each, by name.
 */
public class FilterAttributesTableModelTest {

    @Test
    public void listsThePredictorsOfANaiveBayesModel() throws Exception {
        // The third argument is made unique per run with System.nanoTime, so objects from earlier
        // runs are not found.
        DM4JConnectionManager.initialize("mem", "1521", "VIEWFLT" + System.nanoTime(), false, "scott",
                                         "tiger".toCharArray(), Locale.US);
        OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
        try (Statement st = conn.getDatabaseConnection().createStatement()) {
            st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, REGION VARCHAR2(10), BUY VARCHAR2(1))");
            // ID runs 0..39 and AGE 20..59. REGION is N when i is divisible by 3 (14 rows) and S
            // otherwise (26 rows). BUY is Y for i above 20 (19 rows) and N otherwise (21 rows).
            for (int i = 0; i < 40; i++)
                st.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i) + ", '" + (i % 3 == 0 ? "N" : "S") + "', '"
                           + (i > 20 ? "Y" : "N") + "')");
        }
        PhysicalDataSet pds = ((PhysicalDataSetFactory) conn.getFactory(PhysicalDataSet.class.getName()))
            .create("\"CUST\"", false);
        // ID has the case id role, so with BUY as the target only AGE and REGION remain as
        // predictors, hence the expected two rows.
        pds.addAttribute(((PhysicalAttributeFactory) conn.getFactory("javax.datamining.data.PhysicalAttribute"))
            .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
        conn.saveObject("\"CUST_P\"", pds, true);
        ClassificationSettings settings = ((ClassificationSettingsFactory) conn
            .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
        settings.setAlgorithmSettings(((NaiveBayesSettingsFactory) conn
            .getFactory("javax.datamining.algorithm.naivebayes.NaiveBayesSettings")).create());
        settings.setTargetAttributeName("BUY");
        conn.saveObject("\"NB_S\"", settings, true);
        // The build task ties data set CUST_P and settings NB_S to the model name NB_MODEL; the
        // model exists only after the task has run.
        conn.saveObject("\"NB_B\"", ((BuildTaskFactory) conn.getFactory("javax.datamining.task.BuildTask"))
            .create("\"CUST_P\"", "\"NB_S\"", "NB_MODEL"), true);
        // The assertion message is the status description, so a failed build reports why it
        // failed.
        ExecutionStatus status = conn.execute("\"NB_B\"").waitForCompletion(120);
        assertEquals(status.getDescription(), ExecutionState.success, status.getState());

        // the login to an 11g server (the stand-in's) sets this flag, which picks the details query
        java.lang.reflect.Field is11 = BrowserFrame.class.getDeclaredField("s_is11Server");
        // The field is private, so it must be made accessible before it is set.
        is11.setAccessible(true);
        is11.set(null, true);
        FilterAttributesTableModel table = new FilterAttributesTableModel();
        Model model = (Model) conn.retrieveObject("NB_MODEL", NamedObject.model);
        // The model is given to setModel before load is called with the same model.
        table.setModel(model);
        try {
            table.load(model);
        } finally {
            // The flag is reset even when load throws, so other tests see it false.
            is11.set(null, false);
        }
        assertEquals(2, table.getRowCount());
        // Column 1 holds the names, AGE in row 0 and REGION in row 1, each once.
        assertEquals("AGE", table.getData(1, 0));
        assertEquals("REGION", table.getData(1, 1));
        // Row 1's column 0 cell holds Boolean.TRUE.
        assertEquals(Boolean.TRUE, table.getData(0, 1));
    }
}
