package oracle.dmt.dm4j.wizard.director.transforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.transforms.RecodeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.RecodeDialog;
import oracle.dmt.dm4j.wizard.steps.transformsteps.RecodePanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recodes a small multi-record table of the database stand-in in memory as the Recode wizard does:
 * the data step reads the attributes, a scheme is added in the scheme panel (a value picked from its
 * list, a recode value typed, Add pressed) and the view that the director makes shows the recoded
 * value.
 */
public class RecodeDirectorTest {

    // the data step reads the attributes under a progress dialog of the main window
    @BeforeClass
    public static void logIn() throws Exception {
        // One login serves every test of the class. The test takes its connection from the manager
        // that the login sets up.
        ActivityTestSupport.login("RECODEJOB");
    }

    @AfterClass
    public static void logOut() {
        ActivityTestSupport.logout();
    }

    @Test
    public void multiRecordSourceValueWithApostropheIsRecoded() throws Exception {
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE RC_TRANS (CID NUMBER, ATTR VARCHAR2(20), VAL VARCHAR2(20))");
            // The doubled quote stores O'Brien with an apostrophe, which the generated SQL has to
            // quote again.
            st.execute("INSERT INTO RC_TRANS VALUES (1, 'NAME', 'O''Brien')");
            st.execute("INSERT INTO RC_TRANS VALUES (2, 'NAME', 'Smith')");

            RecodeState state = new RecodeState(new BrowserContext(null, LaunchPoint.MENU), conn);
            RecodeDataState data = new RecodeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("RC_TRANS");
            // In this multi-record format CID is the case, ATTR the attribute name and VAL its
            // value, so NAME is an attribute of the source.
            data.setMultipleRecordCaseFormat(true);
            data.setSequenceIDMapping("CID");
            data.setAttributeNameMapping("ATTR");
            data.setValueMapping("VAL");
            ViewNameState name = new ViewNameState(state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            state.addStep(StepType.NAME_STEP, name);
            name.setViewName("RC_TRANS_V");
            name.setViewComment("recoded");
            RecodeSettingsState settings = new RecodeSettingsState(state, "RECODE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            state.addStep(StepType.SETTING_STEP, settings);
            // postValidate has to succeed first, because the NAME row is looked up in the settings
            // model next.
            assertTrue(data.postValidate(new Vector()));

            // Define... on the NAME row, as the settings page does, then in the scheme panel:
            // value O'Brien picked from the list, IRISH typed, Add pressed
            int row = settings.getModel().getFirstRowByColumnValue(0, "NAME");
            // This is fully qualified because the imported RecodeState of the transforms package
            // has the same simple name.
            oracle.dmt.dm4j.wizard.state.transformsteps.RecodeState attr =
                new oracle.dmt.dm4j.wizard.state.transformsteps.RecodeState(
                    conn, "DMUSER", "RC_TRANS", "ATTR", "VAL", "NAME", (String) settings.getModel().getData(1, row), null);
            // The second combo box in component order is the value list. Its index comes from
            // attr's values, so both orders match.
            List<Component> parts = components(new RecodePanel(new RecodeDialog((Dialog) null, "", 7), attr), new ArrayList<>());
            ((JComboBox) parts.stream().filter(c -> c instanceof JComboBox).skip(1).findFirst().get())
                .setSelectedIndex(attr.getAttrValues().indexOf("O'Brien"));
            ((JTextField) parts.stream().filter(c -> c instanceof JTextField).findFirst().get()).setText("IRISH");
            // Add is found by its action command, not its label, and every such button is clicked.
            parts.stream().filter(c -> c instanceof AbstractButton && "Add".equals(((AbstractButton) c).getActionCommand()))
                .forEach(c -> ((AbstractButton) c).doClick());
            // The single click must add exactly one scheme.
            assertEquals(1, attr.getSchemes().size());
            // The schemes go onto the NAME row before construct() reads them.
            settings.setSchemes(row, attr.getSchemes());

            state.construct();
            StringBuffer[] statements = state.getSQLStatements();
            for (int i = 0; i < statements.length; i++)
                st.execute(statements[i].toString());

            // Rows come in CID order. O'Brien (case 1) is recoded, while Smith (case 2) has no
            // scheme and stays as it is.
            try (ResultSet rs = st.executeQuery("SELECT VAL FROM \"DMUSER\".\"RC_TRANS_V\" ORDER BY CID")) {
                StringBuilder values = new StringBuilder();
                while (rs.next())
                    values.append(rs.getString(1)).append(' ');
                assertEquals("IRISH Smith ", values.toString());
            }
        }
    }

    /** The components of a panel; combo boxes are not entered (their editors are no fields of the panel). */
    private static List<Component> components(Container c, List<Component> out) {
        for (Component k : c.getComponents()) {
            out.add(k);
            // A combo box is kept but not entered, so the first JTextField found is the recode
            // value field and not a combo box's editor.
            if (k instanceof Container && !(k instanceof JComboBox))
                components((Container) k, out);
        }
        return out;
    }
}
