/*
 * Builds and shows the dialog for editing one aggregation expression. The main constructor records
 * the parent dialog and the DataState, then reads the column names of the state's selected schema
 * and table over a newly obtained database connection. It then creates an AggregateFunctionPanel,
 * which pulls those names back through getAttributeList, and hands the panel to DialogUtilities
 * for display. Callers read the result afterwards through getName, getExpression and isOk, which
 * all delegate to the panel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.sql.Connection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsEntry;

public class AggregateFunctionDialog extends DM4JDialog {
    static int WIDTH = 450;
    static int HEIGHT = 300;

    AggregateFunctionPanel m_panel;

    DataState m_state;

    String[] m_attributes;

    JDialog m_parentDialog;

    String AGGREGATE_FUNCTION_DIALOG_TITLE = ResourceUtilities.getUILabel("AGGREGATE_FUNCTION_DIALOG_TITLE");

    String AGGREGATE_FUNCTION_DIALOG = "dm4j_xform_aggregate_function_html";

    public AggregateFunctionDialog(JDialog parent, DataState state, AggregateSettingsEntry entry) throws Exception {
        // The constant 7 is passed through as the button mask of DM4JDialog.
        this(parent, "Aggregation Expression", DM4JDialog.BUTTON_DEFAULT);
        m_parentDialog = parent;
        m_state = state;

        // Must run before the panel is built, because the panel fills its column combo box from
        // getAttributeList during its own construction.
        loadAttributeList();

        m_panel = new AggregateFunctionPanel(this, entry);

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), AGGREGATE_FUNCTION_DIALOG);
    }

    /**
     * Only passes through to DM4JDialog, so m_panel, m_state and m_attributes stay null when this
     * constructor is used on its own.
     */
    public AggregateFunctionDialog(Dialog parent, String title, int buttonMask) {
        super(parent, title, buttonMask);
    }

    /**
     * Overrides Component.getName, so it returns the user-entered aggregation name rather than a
     * Swing component name.
     */
    public String getName() {
        return m_panel.getName();
    }

    public String getExpression() {
        return m_panel.getExpression();
    }

    public DataState getDataState() {
        return m_state;
    }

    public String[] getAttributeList() {
        return m_attributes;
    }

    /**
     * Leaves m_attributes null when the metadata call returns null or throws. In the throwing case
     * an error message box is shown over the main frame instead. The connection is closed in
     * finally, and any error from closing is only printed.
     */
    private void loadAttributeList() {
        ResourceBundle bundle = BrowserUtils.getBundleInstance();

        Connection dbConnection = null;

        try {

            dbConnection = DM4JConnectionManager.getDbConnection();

            Vector v = DatabaseMetadata.getSortedColumnNames(dbConnection, m_state.getSelectedSchemaName(), m_state
                    .getSelectedTableName());
            // Copies the names in their vector order into a String array; for example, a vector
            // [AGE, NAME] becomes {"AGE", "NAME"}.
            if (v != null) {
                int nItems = v.size();
                Object[] o = new Object[nItems];
                m_attributes = new String[nItems];

                Object[] test = v.toArray();
                for (int i = 0; i < test.length; i++)
                    m_attributes[i] = (String) test[i];
            }

        } catch (Exception e) {
            String message = bundle.getString("DMS_CONNECTION_NOCREATE");
            String title = bundle.getString("APPLICATION_TITLE");
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), message, title, JOptionPane.ERROR_MESSAGE);

            } finally {
            try {
                dbConnection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    public boolean isOk(){
    	return m_panel.isOk();
    }

}
