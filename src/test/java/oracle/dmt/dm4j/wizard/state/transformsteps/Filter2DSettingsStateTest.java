/*
 * Two JUnit tests build a Filter2DState with a DataState on the in-memory database. The first test
 * adds a Filter2DSettingsState and validates two conditions, each into a fresh Vector, so the
 * number of entries shows whether the condition was accepted. The second test loads the data step,
 * picks a table, refreshes the step and checks that the pick survives.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.Filter2DState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * The condition of Filter Single-Record is checked by the database through the client's parse-only
 * PL/SQL block: a valid condition passes, an invalid one is refused.
 */
public class Filter2DSettingsStateTest {

    @Test
    public void conditionIsParsedByTheDatabase() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "FILTERJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            // Only AGE and REGION exist, so any condition naming another column cannot be parsed
            // against this table.
            st.execute("CREATE TABLE FILTER_SRC (AGE NUMBER, REGION VARCHAR2(10))");

            Filter2DState wizard = new Filter2DState(new BrowserContext(null, LaunchPoint.MENU), conn);
            DataState data = new DataState(wizard, "DATA_STEP_NAME", StepType.DATA_STEP);
            wizard.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("FILTER_SRC");
            Filter2DSettingsState settings = new Filter2DSettingsState(wizard, "FILTER_2D_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            wizard.addStep(StepType.SETTING_STEP, settings);

            Vector valid = new Vector();
            // A condition over both real columns leaves the vector empty.
            settings.setCondition("AGE > 30 AND REGION = 'North'");
            settings.validate(valid);
            assertEquals(0, valid.size());

            Vector invalid = new Vector();
            // AGES is not a column of FILTER_SRC, so validate adds exactly one entry.
            settings.setCondition("AGES > 30");
            settings.validate(invalid);
            assertEquals(1, invalid.size());
        }
    }

    /** Coming back to the data step refreshes it; the table the user chose stays selected. */
    @Test
    public void refreshKeepsTheChosenTable() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "REFRESHJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE FIRST_SRC (AGE NUMBER)");
            st.execute("CREATE TABLE SECOND_SRC (AGE NUMBER)");

            Filter2DState wizard = new Filter2DState(new BrowserContext(null, LaunchPoint.MENU), conn);
            DataState data = new DataState(wizard, "DATA_STEP_NAME", StepType.DATA_STEP);
            wizard.addStep(StepType.DATA_STEP, data);
            // load runs before the table is chosen, and there are two tables, so the check shows
            // that refresh kept the user's choice among several.
            data.load();
            data.setSelectedTableName("SECOND_SRC");
            data.refresh();
            assertEquals("SECOND_SRC", data.getSelectedTableName());
        }
    }
}
