/*
 * Three JUnit tests run text work on the in-memory database. The first assembles a TextState from
 * its data, name, case id, settings and finish step states, constructs its TextDirector and runs
 * it under a ProgressBar. It then polls the scheduler job until the job leaves RUNNING and checks
 * the output column type, the per-document term weights and the feature table. The second builds a
 * CreateContextIndexState the same way, runs its statements through ExecuteTransformationProcess,
 * and checks that the index is found and then gone after a drop. The third checks that
 * ValidationUtil finds a CONTEXT index on a column that also has an ordinary index.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.state.transforms.CreateContextIndexState;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexColumnState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

import org.junit.Test;

/**
 * The text jobs on small tables in the database stand-in in memory: the Text wizard's director, run
 * as the wizard's automatic run does, saves and starts a transformation task that turns the text
 * column into a nested table of term weights per document; the Create Text Index wizard's
 * statements make a CONTEXT index that the client then finds on the column.
 */
public class TextDirectorTest {

    @Test(timeout = 120000)
    public void textColumnBecomesTermWeightsPerDocument() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "TEXTJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        DM4JConnectionManager.getConnection().close();
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // The metadata schema is created on conn before the source table and the state, and
            // the state later uses this same connection.
            DMEMetadata.createSchema(conn);
            st.execute("CREATE TABLE DOCS (ID NUMBER, BODY CLOB)");
            // Three documents: BANANA is in all three, APPLE only in document 1, CHERRY only in
            // document 2 (twice).
            st.execute("INSERT INTO DOCS VALUES (1, 'apple banana')");
            st.execute("INSERT INTO DOCS VALUES (2, 'banana cherry cherry')");
            st.execute("INSERT INTO DOCS VALUES (3, 'banana')");

            // The context has no node and is opened from the menu, so every choice comes from the
            // step states added below.
            TextState state = new TextState(new BrowserContext(null, LaunchPoint.MENU), conn);
            TextDataState data = new TextDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("DOCS");
            state.addStep(StepType.DATA_STEP, data);
            TableNameState name = new TableNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            name.setViewName("DOCS_TEXT");
            state.addStep(StepType.NAME_STEP, name);
            TextCaseIdState caseId = new TextCaseIdState(state, "SEQUENCEID_STEP_NAME", StepType.SETTING_STEP);
            // ID is the sequence attribute that keys each document's row in DOCS_TEXT, and the
            // terms helper filters on it later.
            caseId.setSequenceAttribute("ID");
            state.addStep(StepType.SETTING_STEP, caseId);
            TextSettingsState settings = new TextSettingsState(state, "TEXT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
            settings.setSelectedAttributes(new String[] { "BODY" });
            state.addStep(StepType.SETTING_STEP_1, settings);
            state.addStep(StepType.FINISH_STEP, new TextFinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP));

            TextDirector director = state.getTextDirector();
            // construct is called before the director is handed to the ProgressBar; start and
            // waitUntilDone then wait for the run, and the assertion requires getException to give
            // null.
            director.construct();
            ProgressBar progress = new ProgressBar(null, "", director, true, true);
            director.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();
            assertNull(director.getException());

            // the task runs as a job
            String jobState = "RUNNING", comments = null;
            while ("RUNNING".equals(jobState)) {
                Thread.sleep(100);
                // jobState starts as RUNNING, so the query runs at least once and the loop ends as
                // soon as the job has any other state; the two-minute test timeout bounds the
                // polling. A matching job row must exist on every pass, and the last COMMENTS
                // value is the failure message if the final state is not SUCCEEDED.
                try (ResultSet rs = st.executeQuery("SELECT STATE, COMMENTS FROM USER_SCHEDULER_JOBS"
                                                    + " WHERE JOB_NAME LIKE 'DM4J$DOCS%'")) {
                    assertTrue(rs.next());
                    jobState = rs.getString(1);
                    comments = rs.getString(2);
                }
            }
            assertEquals(comments, "SUCCEEDED", jobState);

            try (ResultSet rs = st.executeQuery("SELECT DATA_TYPE FROM ALL_TAB_COLUMNS WHERE OWNER = 'DMUSER'"
                                                + " AND TABLE_NAME = 'DOCS_TEXT' AND COLUMN_NAME = 'BODY'")) {
                assertTrue(rs.next());
                // After the job, BODY is no longer a CLOB but a nested column of term and value
                // pairs.
                assertEquals("DM_NESTED_NUMERICALS", rs.getString(1));
            }
            // APPLE is in one document, BANANA in all three: in document 1 APPLE weighs more
            Map<String, Double> doc1 = terms(conn, 1);
            assertEquals(doc1.toString(), 2, doc1.size());
            assertTrue(doc1.toString(), doc1.get("APPLE") > doc1.get("BANANA"));
            // the feature table counts the documents of each term
            try (ResultSet rs = st.executeQuery("SELECT DOC_COUNT FROM DOCS_TEXT_F1 WHERE TERM = 'BANANA'")) {
                assertTrue(rs.next());
                // BANANA appears in documents 1, 2 and 3, so its count is 3.
                assertEquals(3, rs.getInt(1));
            }
        }
    }

    @Test(timeout = 120000)
    public void createTextIndexMakesAContextIndexOnTheColumn() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "TEXTINDEX", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NOTES (ID NUMBER, BODY CLOB)");
            // NOTES stays empty, so the index is made on BODY with no rows in the table.
            CreateContextIndexState state = new CreateContextIndexState(new BrowserContext(null, LaunchPoint.MENU), conn);
            CreateContextIndexDataState data = new CreateContextIndexDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("NOTES");
            state.addStep(StepType.DATA_STEP, data);
            CreateContextIndexColumnState column =
                new CreateContextIndexColumnState(state, "CONTEXT_INDEX_COLUMN_STEP_NAME", StepType.SETTING_STEP);
            column.setSelectedAttribute("BODY");
            state.addStep(StepType.SETTING_STEP, column);
            CreateContextIndexFinishState finish =
                new CreateContextIndexFinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
            finish.setIndexName("NOTES_CTX");
            state.addStep(StepType.FINISH_STEP, finish);

            // construct comes after every step is added; the process then runs on its own
            // connection from getDbConnection while conn is kept for the checks.
            state.construct();
            ExecuteTransformationProcess process =
                new ExecuteTransformationProcess(DM4JConnectionManager.getDbConnection(), state);
            ProgressBar progress = new ProgressBar(null, "", process, true, true);
            process.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();
            assertNull(process.getException());

            // The lookup goes by owner, table and column, while dropContextIndex takes owner and
            // index name; after the drop, the same lookup must give null.
            assertEquals("NOTES_CTX", DatabaseMetadata.getContextIndexName(conn, "DMUSER", "NOTES", "BODY"));
            DatabaseMetadata.dropContextIndex(conn, "DMUSER", "NOTES_CTX");
            assertNull(DatabaseMetadata.getContextIndexName(conn, "DMUSER", "NOTES", "BODY"));
        }
    }

    /** A column with an ordinary index beside its CONTEXT index is still found to have one. */
    @Test(timeout = 120000)
    public void contextIndexIsFoundBesideAnOrdinaryIndex() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "TEXTTWOINDEXES", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE MEMOS (ID NUMBER, BODY VARCHAR2(200))");
            st.execute("CREATE INDEX MEMOS_BODY ON MEMOS (BODY)");
            st.execute("CREATE INDEX MEMOS_CTX ON MEMOS (BODY) INDEXTYPE IS CTXSYS.CONTEXT");
            // The argument order here is table, then owner, the reverse of getContextIndexName;
            // BODY carries both the ordinary index MEMOS_BODY and the CONTEXT index.
            assertTrue(ValidationUtil.doesColumnHaveContextIndex(conn, "MEMOS", "DMUSER", "BODY"));
        }
    }

    /** The nested table of a document: its terms and their weights. */
    private static Map<String, Double> terms(Connection conn, int id) throws Exception {
        // The map is empty when no row has the given ID; if a term name repeats, the later weight
        // replaces the earlier one.
        Map<String, Double> terms = new HashMap<>();
        // TABLE(t.BODY) unnests the nested column of the matching document, giving one row per
        // term with its weight.
        try (PreparedStatement ps = conn.prepareStatement("SELECT m.ATTRIBUTE_NAME, m.VALUE FROM DOCS_TEXT t,"
                + " TABLE(t.BODY) m WHERE t.ID = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    terms.put(rs.getString(1), rs.getDouble(2));
            }
        }
        return terms;
    }
}
