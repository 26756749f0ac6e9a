/*
 * Builds the two-column Name and Type rows for static folders. A "SCHEMAS" folder lists accessible
 * database schemas, a "SCHEMA" folder gets fixed Views and Tables entries, and any other type
 * copies the children of a navigator tree root. Each row is an Object[2] holding a JLabelNode and
 * a type string. Loaders only append to m_rows, so refreshFolder clears it first, and loadFolder
 * fires a structure change after whichever loader ran.
 */
package oracle.dmt.dm4j.browser.viewer.folder;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.NavigatorTree;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

public class StaticFolderTableModel extends AbstractTableModel {
    String m_folderType = null;
    String m_schema = null;
    /**
     * Starts as an empty Vector, so getRowCount needs no null check.
     */
    Vector m_rows = new Vector();

    public StaticFolderTableModel(String type, String schemaName) {
        super();
        m_folderType = type;
        m_schema = schemaName;
        loadFolder(m_folderType);
    }

    /**
     * Chooses by the model's folder type: MODELS, RESULTS and ACTIVITIES map to their tree roots
     * and CONNECTION maps to the tree top; any other type gives null.
     */
    private DefaultMutableTreeNode getRootNode(String folderType, NavigatorTree tree) {
        DefaultMutableTreeNode rootNode = null;

        if (m_folderType.equals("MODELS")) {
            rootNode = tree.getModelsRoot();
        }
        else if (m_folderType.equals("RESULTS")) {
            rootNode = tree.getResultsRoot();
        }
        else if (m_folderType.equals("ACTIVITIES")) {
            rootNode = tree.getActivitiesRoot();
        }
        else if (m_folderType.equals("CONNECTION")) {
            rootNode = tree.getTop();
        }

        return rootNode;
    }

    public static final int NAME_COLUMN        = 0;
    public static final int TYPE_COLUMN        = 1;

    private static String[] columns = {
        "Name", "Type"
    };

    private static final int COLUMN_COUNT = columns.length;

    /**
     * Type text for folder rows; leaf rows from the tree show their node type instead.
     */
    private static final String FOLDER = "Folder";

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public String getColumnName(int col) {
        return columns[col];
    }

    public int getRowCount() {
        return m_rows.size();
    }

    public Class getColumnClass(int col) {
        // Takes the class of the value in row 0, so at least one row must exist; column 0 yields
        // JLabelNode.
        return getValueAt(0, col).getClass();
    }

    public Object getValueAt(int row, int col) {
        Object[] rowData = (Object[])m_rows.get(row);
        if( rowData != null ) {
            return rowData[col];
        }
        else {
            return null;
        }
    }

    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only.
        return false;
    }
    private static final String VIEWS = "Views";
    private static final String TABLES = "Tables";

    /**
     * Adds two folder rows, Views of type VIEWS_SCHEMA and then Tables of type TABLES_SCHEMA, each
     * carrying m_schema; any exception is only printed.
     */
    private void loadSchemaFolder () {
        try {

            Object[] values = null;
            values = new Object[2];
            FolderNodeData fnd = new FolderNodeData(VIEWS, "VIEWS_SCHEMA");
            fnd.setSchemaName(m_schema);
            JLabelNode label = new JLabelNode(fnd);
            values[0] = label;
            values[1] = FOLDER;

            m_rows.add(values);

            fnd = new FolderNodeData(TABLES, "TABLES_SCHEMA");
            fnd.setSchemaName(m_schema);
            label = new JLabelNode(fnd);
            values = new Object[2];
            values[0] = label;
            values[1] = FOLDER;

            m_rows.add(values);

        } catch (Exception oEx) {
            oEx.printStackTrace();
        }
    }

    private void loadFolderFromDB (String folderType) {

        ResourceBundle rb = BrowserUtils.getBundleInstance();

        // Get a connection to the database
        Connection conn = null;
        // If no connection can be had, a dialog is shown and no rows are added, though loadFolder
        // still fires the structure change.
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

            // Only SCHEMAS loads rows here. Each accessible schema becomes a folder of type SCHEMA
            // whose schema name is its own name, and loadFolder serves that type through
            // loadSchemaFolder. Rows follow the order of the returned collection, and rows added
            // before a failure remain.
            if ( folderType.equals("SCHEMAS") ){

                for (Iterator i = DatabaseMetadata.getAccessibleSchemas(conn).iterator() ; i.hasNext() ; ) {
                    Object[] values = null;
                    String schemaName = (String)i.next();
                    FolderNodeData fnd = new FolderNodeData(schemaName, "SCHEMA");
                    fnd.setSchemaName(schemaName);
                    JLabelNode label = new JLabelNode(fnd);

                    values = new Object[2];
                    values[0] = label;
                    values[1] = FOLDER;

                    m_rows.add(values);
                }
            }

        } catch (Exception oEx) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                            rb.getString ("ERROR_LIST_FOLDER"),
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.ERROR_MESSAGE );
            oEx.printStackTrace();
        } finally {
            // The connection is closed on both paths; a failure to close is only printed.
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears m_rows and loads the folder again.
     */
    public void refreshFolder() {
        // Every loader appends, so without this clear each refresh would list the rows twice.
        m_rows.clear();
        loadFolder(m_folderType);
    }

    private void loadFolder (String folderType) {

        if ( folderType.equals("SCHEMAS") ){
            loadFolderFromDB(folderType);
        }
        else if ( folderType.equals("SCHEMA") ){
            loadSchemaFolder();
        }
        else {
            loadFolderFromTree(folderType);
        }

        // Fired after every loader, even one that added nothing.
        fireTableStructureChanged();
    }

    private void loadFolderFromTree(String folderType) {
         DefaultMutableTreeNode rootNode = getRootNode(folderType, BrowserFrame.getMainFrame().getNavigatorTree());

        // nothing to load
        if ( rootNode == null ) {
            return;
        }

        for ( Enumeration e = rootNode.children() ; e.hasMoreElements() ; ) {
            DefaultMutableTreeNode tn = (DefaultMutableTreeNode)e.nextElement();

            Object[] values = null;
            NodeData temp = (NodeData)tn.getUserObject();
            // Writes m_schema into the tree node's own user object, so the node in the navigator
            // tree carries this schema as well.
            temp.setSchemaName(m_schema);
            JLabelNode label = new JLabelNode(temp);

            values = new Object[2];
            values[0] = label;

            // Leaf children show their node type in the Type column; any other child shows
            // "Folder".
            if (temp instanceof LeafNodeData) {
                values[1] = temp.getNodeType();
            }
            else {
                values[1] = FOLDER;
            }

            m_rows.add(values);
        }
    }

}
