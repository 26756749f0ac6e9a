/*
 * Drives the text wizard's index-and-features path against a three-document table, then checks the
 * CONTEXT index, the explain table and the term mapping it produces. The generated work is not
 * executed statement by statement here. Instead, ExecuteTransformationProcess runs the constructed
 * state on a connection of its own. The private run helper creates a ProgressBar, hands it to the
 * task through a callback, starts it and blocks until it ends. Both the column read and the
 * transformation go through that helper.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TextLDSDataSource;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextContextIndexSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFeatureExtractionSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * The text wizard's other way (a text index and its term features) on a small table of documents
 * in the database stand-in in memory: the director's block makes the CONTEXT index, the explain
 * table of term weights per document and the mapping of term ids to terms.
 */
public class ODMrTextDirectorTest {

    /**
     * The two-minute timeout makes a task that never finishes fail the test instead of leaving
     * waitUntilDone blocked.
     */
    @Test(timeout = 120000)
    public void textIndexGivesTermWeightsPerDocument() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ODMRTEXT", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // The documents live in a CLOB column, and the index is later looked up on that
            // column.
            st.execute("CREATE TABLE DOCS (ID NUMBER, BODY CLOB)");
            // APPLE occurs only in document 1, BANANA in all three, and CHERRY twice in document
            // 2.
            st.execute("INSERT INTO DOCS VALUES (1, 'apple banana')");
            st.execute("INSERT INTO DOCS VALUES (2, 'banana cherry cherry')");
            st.execute("INSERT INTO DOCS VALUES (3, 'banana')");

            ODMrTextState state = new ODMrTextState(new BrowserContext(null, LaunchPoint.MENU), conn);
            TextDataState data = new TextDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("DOCS");
            state.addStep(StepType.DATA_STEP, data);
            // The column reader gets a connection separate from conn. It is given to the data step
            // only after the read has run.
            TextLDSDataSource columns = new TextLDSDataSource(DM4JConnectionManager.getDbConnection(), data,
                                                              "DMUSER", "DOCS", true, true);
            // The callback passes the new progress bar into the reader before the helper starts
            // it.
            run(columns, p -> columns.setProgressBar(p));
            data.setLDSDataSource(columns);
            ODMrTextNameState name = new ODMrTextNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            name.setOutputExplainTable("DOCS_EXPLAIN");
            name.setOutputMappingTable("DOCS_MAP");
            name.setExplainComment("terms");
            name.setMappingComment("term ids");
            state.addStep(StepType.NAME_STEP, name);
            // ID identifies each document; the query below selects document 1 through SEQUENCE_ID
            // = 1.
            TextCaseIdState caseId = new TextCaseIdState(state, "SEQUENCEID_STEP_NAME", StepType.SETTING_STEP);
            caseId.setSequenceAttribute("ID");
            state.addStep(StepType.SETTING_STEP, caseId);
            TextSettingsState settings = new TextSettingsState(state, "TEXT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
            settings.setSelectedAttributes(new String[] { "BODY" });
            state.addStep(StepType.SETTING_STEP_1, settings);
            ODMrTextContextIndexSettingsState index = new ODMrTextContextIndexSettingsState(state,
                "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_NAME", StepType.SETTING_STEP_2);
            state.addStep(StepType.SETTING_STEP_2, index);
            // The index settings are left as load leaves them, and no setter is called afterwards.
            index.load();
            ODMrTextFeatureExtractionSettingsState features = new ODMrTextFeatureExtractionSettingsState(state,
                "ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_NAME", StepType.SETTING_STEP_3);
            state.addStep(StepType.SETTING_STEP_3, features);
            // The feature-extraction settings are likewise left as load leaves them.
            features.load();
            // The finish step is registered last and has nothing set on it.
            state.addStep(StepType.FINISH_STEP, new ODMrTextFinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP));

            state.construct();
            // The process receives its own connection and the state after construct.
            ExecuteTransformationProcess process =
                new ExecuteTransformationProcess(DM4JConnectionManager.getDbConnection(), state);
            run(process, p -> process.setProgressBar(p));
            // Failures inside the process come back through getException, not as a thrown
            // exception.
            assertNull(process.getException());

            // A non-null index name shows that a CONTEXT index exists on DMUSER.DOCS.BODY.
            assertNotNull(DatabaseMetadata.getContextIndexName(conn, "DMUSER", "DOCS", "BODY"));
            // APPLE is in one document, BANANA in all three: in document 1 APPLE weighs more
            Map<String, Double> doc1 = new HashMap<>();
            // Joining on ATTRIBUTE_ID turns each term id in the explain table into its text from
            // the mapping table, for document 1 only.
            try (ResultSet rs = st.executeQuery("SELECT m.TEXT, e.VALUE FROM DOCS_EXPLAIN e, DOCS_MAP m"
                                                + " WHERE m.ATTRIBUTE_ID = e.ATTRIBUTE_ID AND e.SEQUENCE_ID = 1")) {
                while (rs.next())
                    doc1.put(rs.getString(1), rs.getDouble(2));
            }
            // The map's text is the failure message. Document 1 must have exactly two terms, APPLE
            // and BANANA, in upper case.
            assertEquals(doc1.toString(), 2, doc1.size());
            // APPLE appears in 1 of 3 documents and BANANA in 3 of 3, so document 1 should weigh
            // the rarer term higher.
            assertTrue(doc1.toString(), doc1.get("APPLE") > doc1.get("BANANA"));
        }
    }

    /** Runs a process of the client as its wizards do, with a progress bar that shows nothing. */
    private static void run(Runnable process, java.util.function.Consumer<ProgressBar> attach) {
        // The task passed here becomes the progress bar's task, and attach lets the caller link
        // the bar back into the task before start.
        ProgressBar progress = new ProgressBar(null, "", process, true, true);
        attach.accept(progress);
        progress.start("", "");
        // This call blocks until the task ends, so callers can read its results right after it
        // returns.
        progress.waitUntilDone();
    }
}
