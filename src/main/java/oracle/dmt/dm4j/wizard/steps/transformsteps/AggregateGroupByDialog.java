/*
 * Builds and shows the dialog for editing a group-by expression over the columns of the
 * DataState's selected schema and table. Column names are loaded first, each wrapped in double
 * quotes, and exposed through getAttributeList to the AggregateGroupByPanel created next.
 * DialogUtilities then displays that panel, and getExpression and isOk report the panel's result
 * afterwards.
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

public class AggregateGroupByDialog extends DM4JDialog {
    static int WIDTH = 600;

    static int HEIGHT = 400;

    DataState m_state;

    String[] m_attributes;

    AggregateGroupByPanel m_panel;

    JDialog m_parentDialog;

    String AGGREGATE_GROUP_BY_DIALOG_TITLE = ResourceUtilities.getUILabel("AGGREGATE_GROUP_BY_DIALOG_TITLE");

    String AGGREGATE_GROUP_BY_DIALOG = "dm4j_xform_aggregate_groupby_dialog_html";

    public AggregateGroupByDialog(JDialog parent, DataState state, String expression) throws Exception {
        // The constant 7 is passed through as the button mask of DM4JDialog.
        this(parent, "Group By Clause", DM4JDialog.BUTTON_DEFAULT);
        m_parentDialog = parent;
        m_state = state;

        // Must precede the panel's construction, which reads getAttributeList.
        loadAttributeList();

        m_panel = new AggregateGroupByPanel(this, expression);

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), AGGREGATE_GROUP_BY_DIALOG);
    }

    public AggregateGroupByDialog(Dialog parent, String title, int buttonMask) {
        super(parent, title, buttonMask);
    }

    public DataState getDataState() {
        return m_state;
    }

    public String[] getAttributeList() {
        return m_attributes;
    }

    private void loadAttributeList() {
        ResourceBundle bundle = BrowserUtils.getBundleInstance();

        Connection dbConnection = null;

        try {

            dbConnection = DM4JConnectionManager.getDbConnection();

            // Unlike AggregateFunctionDialog, this calls getColumnNames rather than
            // getSortedColumnNames.
            Vector v = DatabaseMetadata.getColumnNames(dbConnection, m_state.getSelectedSchemaName(), m_state
                    .getSelectedTableName());
            if (v != null) {
                int nItems = v.size();
                Object[] o = new Object[nItems];
                m_attributes = new String[nItems];

                Object[] test = v.toArray();
                // Each name is quoted here, so a column AGE is offered as "AGE", quotes included,
                // and can be placed into the expression unchanged.
                for (int i = 0; i < test.length; i++)
                    m_attributes[i] = "\"" + ((String) test[i]) + "\"";
            }

        } catch (Exception e) {

            // On any failure m_attributes stays null and only this message box is shown. The
            // connection is still closed in finally, where an error from closing is only printed.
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
    
    public String getExpression(){
    	return m_panel.getExpression();
    }
    
    public boolean isOk(){
    	return m_panel.isOk();
    }
}
