/*
 * Supplies the rows and column layout for a models table. Each load opens a database connection,
 * asks DMEMetadata for the model list of the function that the folder type names, stores the
 * returned rows and closes the connection. The constructor loads once, and refreshFolder repeats
 * the load with the stored type. Each row is an Object[] indexed by the column constants, and
 * getColumnClass tells the table which class each column holds.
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
 * Table model for the models node viewer.
 */
public class ModelsTableModel extends AbstractTableModel {
    /**
     * Set once in the constructor; every load, including a refresh, uses this type.
     */
    String m_type = null;
    /**
     * Stays null if the first load fails, in which case getRowCount reports no rows.
     */
    Vector m_rows = null;

    public ModelsTableModel(String type) {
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
        // If no connection can be had, an error dialog is shown and the method returns at once,
        // which leaves m_rows as it was and fires no change event.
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

            // Maps the folder type to the function name passed to getModelList; for example,
            // "CLUSTERING_MODELS" gives "CLUSTERING". A type that matches no branch leaves m_rows
            // untouched.
            if (folder_type.equals("ANOMALY_DETECTION_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "ANOMALY_DETECTION");
            }
            else if (folder_type.equals("ASSOCIATION_RULES_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "ASSOCIATION_RULES");
            }
            else if (folder_type.equals("ATTRIBUTE_IMPORTANCE_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "ATTRIBUTE_IMPORTANCE");
            }
            else if (folder_type.equals("CLASSIFICATION_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "CLASSIFICATION");
            }
            else if (folder_type.equals("CLUSTERING_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "CLUSTERING");
            }
            else if (folder_type.equals("FEATURE_EXTRACTION_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "FEATURE_EXTRACTION");
            }
            else if (folder_type.equals("REGRESSION_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "REGRESSION");
            }
            else if (folder_type.equals("ANOMALY_DETECTION_MODELS")) {
                m_rows = DMEMetadata.getModelList(conn, "ANOMALY_DETECTION");
            }
        } catch (Exception oEx) {
            // A failed query shows a dialog and keeps the previous rows, since m_rows is assigned
            // only when getModelList returns.
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                            rb.getString ("ERROR_LIST_FOLDER"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE );
            oEx.printStackTrace();
        } finally {
            // The connection is closed whether or not the query succeeded; a failure to close is
            // only printed.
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
     * Each constant indexes both the columns array and the Object[] of every row, so the two must
     * stay in the same order.
     */
    public static final int NAME_COLUMN = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int ACTIVITY_NAME_COLUMN = 2;
    public static final int FUNCTION_NAME_COLUMN = 3;
    public static final int ALGORITHM_NAME_COLUMN = 4;
    public static final int CREATION_DATE_COLUMN = 5;
    public static final int MODEL_SIZE_COLUMN = 6;
    public static final int BUILD_DURATION_COLUMN = 7;
    public static final int TASK_NAME_COLUMN = 8;

    private static String[] columns = {
        "Name",
        "Type",
        "Activity Name",
        "Function",
        "Algorithm",
        "Creation Date",
        "Size(MB)",
        "Build Duration",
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
     * Column 0 holds JLabelNode labels, the creation date is java.sql.Date, size and build
     * duration are Double, and the rest are String; JTable picks renderers by these classes.
     */
    public Class getColumnClass(int col) {
        if ( col == 0 ) {
            return JLabelNode.class;
        }
        else if ( col == CREATION_DATE_COLUMN ) {
            return Date.class;
        }
            else if ( (col ==  MODEL_SIZE_COLUMN) || (col == BUILD_DURATION_COLUMN)) {
                return Double.class;
        }
        else
        {
            return String.class;
        }
    }

    public Object getValueAt(int row, int col) {
        // JTable asks only for rows below getRowCount, which is 0 while m_rows is null; a null row
        // yields null for every column.
        Object[] rowData = (Object[])m_rows.get(row);
        if( rowData != null ) {
            return rowData[col];
        }
        else {
            return null;
        }
    }

}
