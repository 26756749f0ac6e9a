/*
 * Builds the Variation Filter wizard's state by hand, runs the SQL that its construct call
 * produces, and checks which sequences the resulting view keeps. Each test creates a four-row
 * multi-record table and registers the data, name, attribute-list and settings steps on a
 * FilterXnlState, each under its own StepType. It sets every step's values before calling
 * construct, then executes each statement from getSQLStatements, in the order returned, on the
 * test's own connection. The two tests differ only in the apply-not flag and the view comment, and
 * they expect opposite sequences back.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.state.transforms.FilterXnlState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlAttrListState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * Filters a multi-record table of the database stand-in in memory as the Variation Filter wizard
 * does: the view that the director makes keeps the rows of the sequences whose chosen attributes'
 * values vary by the given max/min ratio.
 */
public class FilterXnlDirectorTest {

    /**
     * With a max/min ratio of 2.0, sequence 1 has values 1 and 3, a ratio of 3/1 = 3, which is
     * above 2. Sequence 2 has values 2 and 3, a ratio of 3/2 = 1.5, which is below 2. So only
     * sequence 1 should survive, and neither case sits on the boundary.
     */
    @Test
    public void viewKeepsTheSequencesThatVaryEnough() throws Exception {
        // Each test in these files passes initialize a database name that no other test uses.
        DM4JConnectionManager.initialize("mem", "1521", "FILTERXNL", false, "DMUSER", "secret".toCharArray(), Locale.US);
        // try-with-resources closes the statement and the connection when the test ends. This same
        // connection is handed to the state below, so the tables made here and the view made by
        // the generated SQL are reached through one connection.
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE XNL_SRC (SEQ NUMBER, NAME VARCHAR2(10), VAL NUMBER)");
            // sequence 1 varies from 1 to 3, sequence 2 from 2 to 3
            st.execute("INSERT INTO XNL_SRC VALUES (1, 'A', 1)");
            st.execute("INSERT INTO XNL_SRC VALUES (1, 'B', 3)");
            st.execute("INSERT INTO XNL_SRC VALUES (2, 'A', 2)");
            st.execute("INSERT INTO XNL_SRC VALUES (2, 'B', 3)");

            FilterXnlState state = new FilterXnlState(new BrowserContext(null, LaunchPoint.MENU), conn);
            // Every step object is built with the state, a step-name key and its StepType, then
            // registered with addStep under that same StepType.
            MultiRecordCaseData data = new MultiRecordCaseData(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("XNL_SRC");
            // The three mappings name the columns of XNL_SRC that hold the sequence id, the
            // attribute name and the value.
            data.setSequenceIDMapping("SEQ");
            data.setAttributeNameMapping("NAME");
            data.setValueMapping("VAL");
            TableViewNameState name = new TableViewNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            // With create-table off, the name step asks for a view, which the query below reads by
            // its quoted schema and name.
            name.setCreateTable(false);
            name.setViewName("XNL_VIEW");
            name.setViewComment("varying sequences");
            FilterXnlAttrListState attributes = new FilterXnlAttrListState(state, "SETTING_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, attributes);
            // Both attribute names are selected, so each sequence's ratio covers both of its rows.
            attributes.setSelectedAttributes(new Object[] { "A", "B" });
            FilterXnlSettingsState settings = new FilterXnlSettingsState(state, "SETTING_STEP_1_NAME", StepType.SETTING_STEP_1);
            state.addStep(StepType.SETTING_STEP_1, settings);
            settings.setIsMaxByMin(true);
            settings.setFilterXnlMaxByMin(2.0);

            // construct runs only after every step is registered and set.
            state.construct();
            for (StringBuffer statement : state.getSQLStatements())
                st.execute(statement.toString());

            // Each kept sequence contributes two rows (A and B), so DISTINCT is needed to get one
            // row per sequence.
            try (ResultSet rs = st.executeQuery("SELECT DISTINCT SEQ FROM \"DMUSER\".\"XNL_VIEW\"")) {
                // The result of the first next is not checked: if the view is empty, getInt has no
                // current row and fails rather than passing.
                rs.next();
                assertEquals(1, rs.getInt(1));
                assertEquals(false, rs.next());
            }
        }
    }

    /**
     * With apply-not set, the same 2.0 ratio selects the opposite set: sequence 2, whose ratio of
     * 1.5 falls below the limit.
     */
    @Test
    public void applyNotKeepsTheSequencesThatDoNotVaryEnough() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "FILTERXNLNOT", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE XNL_SRC (SEQ NUMBER, NAME VARCHAR2(10), VAL NUMBER)");
            // sequence 1 varies from 1 to 3, sequence 2 from 2 to 3
            st.execute("INSERT INTO XNL_SRC VALUES (1, 'A', 1)");
            st.execute("INSERT INTO XNL_SRC VALUES (1, 'B', 3)");
            st.execute("INSERT INTO XNL_SRC VALUES (2, 'A', 2)");
            st.execute("INSERT INTO XNL_SRC VALUES (2, 'B', 3)");

            FilterXnlState state = new FilterXnlState(new BrowserContext(null, LaunchPoint.MENU), conn);
            MultiRecordCaseData data = new MultiRecordCaseData(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("XNL_SRC");
            data.setSequenceIDMapping("SEQ");
            data.setAttributeNameMapping("NAME");
            data.setValueMapping("VAL");
            TableViewNameState name = new TableViewNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            name.setCreateTable(false);
            name.setViewName("XNL_VIEW");
            name.setViewComment("steady sequences");
            FilterXnlAttrListState attributes = new FilterXnlAttrListState(state, "SETTING_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, attributes);
            attributes.setSelectedAttributes(new Object[] { "A", "B" });
            FilterXnlSettingsState settings = new FilterXnlSettingsState(state, "SETTING_STEP_1_NAME", StepType.SETTING_STEP_1);
            state.addStep(StepType.SETTING_STEP_1, settings);
            settings.setIsMaxByMin(true);
            settings.setFilterXnlMaxByMin(2.0);
            // Apart from the view comment, this flag is the only setting that differs from the
            // test above.
            settings.setIsApplyNot(true);

            state.construct();
            for (StringBuffer statement : state.getSQLStatements())
                st.execute(statement.toString());

            try (ResultSet rs = st.executeQuery("SELECT DISTINCT SEQ FROM \"DMUSER\".\"XNL_VIEW\"")) {
                rs.next();
                assertEquals(2, rs.getInt(1));
                assertEquals(false, rs.next());
            }
        }
    }
}
