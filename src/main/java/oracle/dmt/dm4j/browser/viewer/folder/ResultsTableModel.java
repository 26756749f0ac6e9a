/*
 * Supplies the rows and column layout for a results table. Each load opens a database connection,
 * asks DMEMetadata for the result list of the kind that the folder type names, stores the returned
 * rows and closes the connection. The constructor loads once, and refreshFolder repeats the load
 * with the stored type. Rows are Object[] arrays indexed by the column constants.
 */
package oracle.dmt.dm4j.browser.viewer.folder;

import java.sql.Connection;
import java.sql.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.datasources.DMEMetadata;

/**
 * Table model for the results node viewer.
 */
public class ResultsTableModel extends AbstractTableModel {
    /**
     * Set once in the constructor and reused by every refresh.
     */
    String m_type = null;
    /**
     * Null until a load succeeds. getRowCount reports no rows while it is null.
     */
    Vector m_rows = null;

    public ResultsTableModel(String type) {
        super();
        m_type = type;
        loadFolder(m_type);
    }

    public void refreshFolder() {
        loadFolder(m_type);
    }

    private void loadFolder(String folder_type) {

        ResourceBundle rb = BrowserUtils.getBundleInstance();

        // Get a connection to the database
        Connection conn = null;
        // If no connection can be had, a dialog is shown and the method returns early, so m_rows
        // keeps its old value and no change event is fired.
        try {
            conn = DM4JConnectionManager.getDbConnection();
        }catch (Exception ee) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                            rb.getString ("DMS_CONNECTION_NOCREATE"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE );
            return;
        }

        try {

            // Maps the folder type to the result kind passed to getResultList, with null as the
            // third argument in every branch; for example, "EXPLAIN_RESULTS" gives "EXPLN". An
            // unmatched type leaves m_rows as it was.
            if (folder_type.equals("APPLY_RESULTS")) {
                m_rows = DMEMetadata.getResultList(conn, "APPLY", null);
            }
            else if (folder_type.equals("BUILD_RESULTS")) {
                m_rows = DMEMetadata.getResultList(conn, "BUILD", null);
            }
            else if (folder_type.equals("EXPLAIN_RESULTS")) {
            	m_rows = DMEMetadata.getResultList(conn, "EXPLN", null);
            }
            else if (folder_type.equals("PREDICT_RESULTS")) {
            	m_rows = DMEMetadata.getResultList(conn, "PRDCT", null);
            }
            else if (folder_type.equals("RESIDUAL_PLOT_RESULTS")) {
            	m_rows = DMEMetadata.getResultList(conn, "PLOT", null);
            }
            else if (folder_type.equals("TEST_METRICS_RESULTS")) {
            	m_rows = DMEMetadata.getResultList(conn, "TEST", null);
            }
        } catch (Exception oEx) {
            // A failed query shows a dialog and keeps the previous rows.
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                            rb.getString ("ERROR_LIST_FOLDER"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE );
            oEx.printStackTrace();
        } finally {
            // The connection is closed on both success and failure; an error while closing is only
            // printed.
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Makes the table reread columns and rows after every load that obtained a connection.
        fireTableStructureChanged();

    }

    /**
     * These indexes address both the columns array and each row's Object[], so their order must
     * match.
     */
    public static final int NAME_COLUMN        = 0;
    public static final int TYPE_COLUMN        = 1;
    public static final int ACTIVITY_NAME_COLUMN       = 2;
    public static final int MODEL_NAME_COLUMN     = 3;
    public static final int CREATION_DATE_COLUMN     = 4;
    public static final int TASK_NAME_COLUMN     = 5;
    

    private static String[] columns = {
        "Name",
        "Type",
        "Activity Name",
        "Model Name",
        "Creation Date",
        "Server Task Name"
    };

    private static final int COLUMN_COUNT = columns.length;

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public String getColumnName(int col) {
        return columns[col];
    }

    public int getRowCount() {
        return m_rows == null ? 0 : m_rows.size();
    }

    /**
     * Column 0 holds JLabelNode labels and the creation date is java.sql.Date; every other column,
     * model name included, is reported as String.
     */
    public Class getColumnClass(int col) {
        if ( col == 0 ) {
            return JLabelNode.class;
        }
        else if ( col == CREATION_DATE_COLUMN ) {
        	return Date.class;
        }
        else
        {
        	return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        // Reached only for rows below getRowCount, which is 0 while m_rows is null; a null row
        // yields null.
        Object[] rowData = (Object[])m_rows.get(row);
        if( rowData != null ) {
            return rowData[col];
        }
        else {
            return null;
        }
    }

}
