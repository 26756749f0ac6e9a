package oracle.dmt.dm4j.browser.viewer.folder;

import java.sql.Connection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.integrator.disco.DiscoODMrGateway;

/**
 * Table model listing the gateway objects of a folder.
 */
public class DiscoObjectsTableModel extends AbstractTableModel {

    String m_type = null;
    /**
     * Stays null if the first load fails, and getRowCount then reports no rows.
     */
    Vector m_rows = null;

    // Define columns
    public static final int NAME_COLUMN = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int DESCRIPTION_COLUMN = 2;

    private static String[] columns = { "Name", "Type", "Description" };

    /** Always changes with the columns array. */
    private static final int COLUMN_COUNT = columns.length;

    /**
     * Constructor.
     *
     * @param type The type of folder the table is representing
     */
    public DiscoObjectsTableModel(String type) {
        m_type = type;
        loadFolder(m_type);
    }

    /** Reload the folder contents. */
    public void refreshFolder() {
        loadFolder(m_type);
    }

    /** Build the table contents. */
    private void loadFolder(String type) {
        Connection conn = null;
        ResourceBundle rb = BrowserUtils.getBundleInstance();

        try {
            // On connection failure an error dialog is shown and the previous rows are kept, with
            // no table event.
            conn = DM4JConnectionManager.getDbConnection();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                          rb.getString("DMS_CONNECTION_NOCREATE")
                        , DM4JVersion.getFullBrowserName(),JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // On a failure here m_rows keeps its previous value; the error is shown and printed.
            m_rows = DiscoODMrGateway.getGWObjectsFolderList(conn);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                          rb.getString("ERROR_LIST_FOLDER")
                        , DM4JVersion.getFullBrowserName(),JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            try { if (conn != null) { conn.close(); } } catch (Exception e) { e.printStackTrace(); }
        }
        // Tell the table things have changed - the column count may have
        // changed too
        fireTableStructureChanged();
    }

    /** Get the total number of columns (yes, it's always 3). */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /** Get the name of the column at the specified column id. */
    public String getColumnName(int col) {
        return columns[col];
    }

    /** Get the total number of rows, this can change during runtime. */
    public int getRowCount() {
        // Reports no rows until m_rows has been loaded at least once.
        return m_rows == null ? 0 : m_rows.size();
    }

    /** Get class of items in this column. */
    public Class getColumnClass(int col) {
        // Name cells hold JLabelNode objects; every other column is treated as text.
        if(col == NAME_COLUMN)
            return JLabelNode.class;

        return String.class;
    }

    /** Get the value of the cell at the specified column / row id. */
    public Object getValueAt(int row, int col) {

        // Try to get the row.  Grab the column we want and return that value.
        Object[] rowObjects = (Object[])m_rows.get(row);
        // A null row entry reads as empty in every column.
        if(rowObjects != null)
            return rowObjects[col];
        else
            return null;

    }

}
