package oracle.dmt.dm4j.browser.viewer.folder;

import java.sql.Connection;
import java.sql.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.datasources.DMEMetadata;

/**
 * Table model listing the activities of an activity folder.
 */
public class ActivitiesTableModel extends AbstractTableModel {

    /**
     * Folder type key; it decides which activity types loadFolder lists.
     */
    String m_type = null;
    /**
     * Stays null if the connection fails or the type is unrecognised, and getRowCount then reports no rows.
     */
    Vector m_rows = null;

    // Define columns
    public static final int NAME_COLUMN = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int FUNCTION_COLUMN = 2;
    public static final int ALGORITHM_COLUMN = 3;
    public static final int CREATION_DATE_COLUMN = 4;
    public static final int COMMENT_COLUMN = 5;

    private static String[] columns = { "Name", "Type", "Function", "Algorithm", "Creation Date", "Comment" };

    /** Always changes with the columns array. */
    private static final int COLUMN_COUNT = columns.length;

    /**
     * Constructor.
     *
     * @param type The type of folder the table is representing
     */
    public ActivitiesTableModel(String type) {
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
            // Each known folder type maps to its activity types; any other type leaves m_rows
            // unchanged.
            if (type.equals("ANOMALY_DETECTION_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getAnomalyDetectionTypes());
            } else if (type.equals("ASSOCIATION_RULES_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getAssociationRulesTypes());
            } else if (type.equals("ATTRIBUTE_IMPORTANCE_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getAttributeImportanceTypes());
            } else if (type.equals("CLASSIFICATION_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getClassificationTypes());
            } else if (type.equals("CLUSTERING_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getClusteringTypes());
            } else if (type.equals("FEATURE_EXTRACTION_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getFeatureExtractionTypes());
            } else if (type.equals("REGRESSION_ACTIVITIES")) {
                m_rows = DMEMetadata.getActivityList(conn,
                                                     ActivityType.getRegressionTypes());
            }
        } catch (Exception e) {
            // Load errors are shown and printed; the table is still notified below.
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

    /** Get the total number of columns (yes, it's always 6). */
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
        // Name cells hold JLabelNode objects so the renderer can show them as tree-style labels;
        // dates are sorted as dates.
        if(col == NAME_COLUMN)
            return JLabelNode.class;
        else if(col == CREATION_DATE_COLUMN)
            return Date.class;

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
