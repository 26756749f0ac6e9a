/*
 * Builds the Sample wizard's state for a 20-row multi-record table with a single attribute name
 * and asks for 10 cases. It runs the statements that construct produces and checks that the output
 * table holds some rows, but not all of them. The data step is given the case count and the
 * single-metric flag directly, and the name step asks for a table rather than a view.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.transforms.SampleState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SampleSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * Samples a single-metric multi-record table of the database stand-in in memory as the Sample
 * wizard does: the table that the director's statements make holds part of the source's rows.
 */
public class SampleDirectorTest {

    @Test
    public void singleMetricTableIsSampled() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SAMPLEJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SM_SRC (SEQ NUMBER, NAME VARCHAR2(10), VAL NUMBER)");
            // Each of the 20 sequences has exactly one row, with attribute A and value equal to
            // its id, so the counts of cases and rows are the same.
            for (int i = 1; i <= 20; i++)
                st.execute("INSERT INTO SM_SRC VALUES (" + i + ", 'A', " + i + ")");

            SampleState state = new SampleState(new BrowserContext(null, LaunchPoint.MENU), conn);
            CaseCountDataState data = new CaseCountDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("SM_SRC");
            // The case count is set by hand to match the 20 inserted sequences.
            data.setCaseCount(20);
            data.setMultipleRecordCaseFormat(true);
            data.setSequenceIDMapping("SEQ");
            data.setAttributeNameMapping("NAME");
            data.setValueMapping("VAL");
            // The single-metric flag fits the data: NAME holds only one value, A.
            data.setSingleMetric(true);
            TableViewNameState name = new TableViewNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            // With create-table on, the output is a table, which the count below reads.
            name.setCreateTable(true);
            name.setViewName("SM_SAMPLE");
            name.setViewComment("sample");
            SampleSettingsState settings = new SampleSettingsState(state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            // 10 of the 20 cases are requested.
            settings.setSampleNumberOfCases(Long.valueOf(10));

            state.construct();
            for (StringBuffer statement : state.getSQLStatements())
                st.execute(statement.toString());

            try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"DMUSER\".\"SM_SAMPLE\"")) {
                rs.next();
                // The check does not require exactly 10 rows; any count from 1 to 19 passes.
                assertTrue(rs.getInt(1) > 0 && rs.getInt(1) < 20);
            }
        }
    }
}
