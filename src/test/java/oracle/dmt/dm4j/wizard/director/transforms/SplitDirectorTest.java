/*
 * Builds Split and Stratified Split wizard states by hand, runs the SQL that each construct
 * produces, and counts the rows of the build and test tables against the source. Each test
 * registers a data step and a name step carrying the two output table names. It then adds the
 * percentage settings, and for the stratified split a target step as well, before calling
 * construct. The third test calls construct twice on one state, changing the selected table in
 * between, and runs only the second set of statements. The count helper reads a DMUSER table by
 * its quoted name.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSplitTargetState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * Splits a small table of the database stand-in in memory as the Split and Stratified Split wizards
 * do: the build and test tables that the director's statements make share out the rows of the
 * source, each row in one of them.
 */
public class SplitDirectorTest {

    /**
     * The 50 source rows must be shared out, 60 to 40, between two non-empty tables.
     */
    @Test
    public void buildAndTestTablesShareOutTheRows() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SPLITJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SPLIT_SRC (X NUMBER, C VARCHAR2(10))");
            // X cycles through 0 to 6 and C through c0 to c2, so many rows are identical and no
            // column tells one row from another.
            for (int i = 1; i <= 50; i++)
                st.execute("INSERT INTO SPLIT_SRC VALUES (" + (i % 7) + ", 'c" + (i % 3) + "')");

            SplitState state = new SplitState(new BrowserContext(null, LaunchPoint.MENU), conn);
            CaseCountDataState data = new CaseCountDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("SPLIT_SRC");
            SplitNameState names = new SplitNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, names);
            names.setOutputBuildTable("SPLIT_BUILD");
            names.setOutputTestTable("SPLIT_TEST");
            SplitSettingsState settings = new SplitSettingsState(state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            // The percentages are passed as strings and add up to 100.
            settings.setBuildTablePercentage("60");
            settings.setTestTablePercentage("40");

            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            int build = count(st, "SPLIT_BUILD");
            int test = count(st, "SPLIT_TEST");
            // The two tables must together hold exactly the 50 source rows.
            assertEquals(50, build + test);
            // With 60/40 over 50 rows, both tables must get some rows.
            assertTrue(build > 0 && test > 0);
        }
    }

    @Test
    public void stratifiedSplitPutsEachRowInOneTable() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "STRATSPLITJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // ID is a primary key, so the overlap check below can match rows across the two
            // tables. BUY is 1 for every third id, giving 20 ones and 40 zeros.
            st.execute("CREATE TABLE STRAT_SRC (ID NUMBER PRIMARY KEY, BUY NUMBER)");
            for (int i = 1; i <= 60; i++)
                st.execute("INSERT INTO STRAT_SRC VALUES (" + i + ", " + (i % 3 == 0 ? 1 : 0) + ")");

            StratifiedSplitState state = new StratifiedSplitState(new BrowserContext(null, LaunchPoint.MENU), conn);
            CaseCountDataState data = new CaseCountDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("STRAT_SRC");
            data.setCaseCount(60);   // as the data page counts the cases
            SplitNameState names = new SplitNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, names);
            names.setOutputBuildTable("STRAT_BUILD");
            names.setOutputTestTable("STRAT_TEST");
            // Here the target step takes SETTING_STEP, and the percentage settings move to
            // SETTING_STEP_1.
            StratifiedSplitTargetState target = new StratifiedSplitTargetState(state, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, target);
            // The split is stratified on BUY, the 0/1 column.
            target.setTargetColumnName("BUY");
            SplitSettingsState settings = new SplitSettingsState(state, "SPLIT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
            state.addStep(StepType.SETTING_STEP_1, settings);
            settings.setBuildTablePercentage("60");
            settings.setTestTablePercentage("40");

            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            // This join counts ids that appear in both tables. Zero means no source row landed in
            // both, and with the total of 60 checked below, every row went to one side.
            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM STRAT_BUILD b, STRAT_TEST t WHERE b.ID = t.ID")) {
                rs.next();
                assertEquals(0, rs.getInt(1));
            }
            assertEquals(60, count(st, "STRAT_BUILD") + count(st, "STRAT_TEST"));
        }
    }

    /**
     * The first construct runs against SEQ_SRC, whose ID column numbers the rows 1 to 20. The
     * table is then switched to PLAIN_SRC, where X repeats and has no such numbering. The second
     * construct must produce statements that work for the new table.
     */
    @Test
    public void aTableWithNoSequenceColumnSplitsByRownumAfterOneWithIt() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SPLITAGAIN", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SEQ_SRC (ID NUMBER, C VARCHAR2(10))");
            st.execute("CREATE TABLE PLAIN_SRC (X NUMBER, C VARCHAR2(10))");
            for (int i = 1; i <= 20; i++) {
                st.execute("INSERT INTO SEQ_SRC VALUES (" + i + ", 'c" + (i % 3) + "')");
                st.execute("INSERT INTO PLAIN_SRC VALUES (" + (i % 7) + ", 'c" + (i % 3) + "')");
            }

            SplitState state = new SplitState(new BrowserContext(null, LaunchPoint.MENU), conn);
            CaseCountDataState data = new CaseCountDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("SEQ_SRC");
            SplitNameState names = new SplitNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, names);
            names.setOutputBuildTable("PLAIN_BUILD");
            names.setOutputTestTable("PLAIN_TEST");
            SplitSettingsState settings = new SplitSettingsState(state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            settings.setBuildTablePercentage("60");
            settings.setTestTablePercentage("40");
            // This first set of statements is built but never executed.
            state.construct();

            // the user goes back and picks a table whose numbers repeat
            data.setSelectedTableName("PLAIN_SRC");
            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            // Every one of PLAIN_SRC's 20 rows must end up in the build or the test table.
            assertEquals(20, count(st, "PLAIN_BUILD") + count(st, "PLAIN_TEST"));
        }
    }

    /**
     * The name is quoted, so it must match the table's stored name exactly, in upper case as the
     * tests create them.
     */
    private static int count(Statement st, String table) throws Exception {
        try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"DMUSER\".\"" + table + "\"")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
