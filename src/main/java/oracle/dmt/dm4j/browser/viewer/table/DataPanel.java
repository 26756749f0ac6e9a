package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.BorderLayout;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * A panel showing the resultset of a SELECT * FROM <table> type 
 * query.
 * 
 */
public class DataPanel extends JPanel
{
    JTable m_tblData = new JTable();
    private LeafNodeData m_treeNodeData = null;
    DefaultResultSetNavigationBar m_navBar = new DefaultResultSetNavigationBar();
    ResultSetTableModel m_dataModel = null;
    Connection m_conn = null;
    
    public DataPanel( LeafNodeData data, Connection conn )
    {
        m_conn = conn;
        m_treeNodeData = data;
        
        // Errors while building the panel are only printed, so the caller always gets a panel even
        // when the data could not be loaded.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {    
        BrowserFrame.getMainFrame();  
        m_tblData.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setLayout(new BorderLayout());
        this.add(m_navBar, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(m_tblData);
        this.add(scrollPane, BorderLayout.CENTER);
        getTableData(); 

    }
    
    private final void getTableData()
    {
        try
        { 
            // Errors while opening the query are only printed, and the table then keeps its empty
            // default model.
            m_dataModel = new ResultSetTableModel(m_conn, getSqlStatement(), m_navBar, false);
            m_dataModel.open();
            m_tblData.setModel(m_dataModel);
        }
        catch ( Exception exp )
        {
            exp.printStackTrace();
        }
    }
    
    private String getSqlStatement()
    {
        String sql = null;
        String schemaName = m_treeNodeData.getSchemaName();
        
        // names are quoted so that mixed case and spaces are kept
        String name = quoteIdentifier(m_treeNodeData.getName());
        // building the sql statement
        if ( schemaName != null && schemaName.length() > 0 )
            sql = "SELECT * FROM " + quoteIdentifier(schemaName) + "." + name;
        else
            sql = "SELECT * FROM " + name;
        return sql;
    } 
    
    // wraps a name in double quotes, doubling any quotes inside it
    private static String quoteIdentifier(String identifier)
    {
        // For example, a"b becomes "a""b". A null name gives the text "null" inside the quotes.
        String escaped = (identifier == null) ? null : identifier.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }
    
    /**
     * Does nothing if building the model in getTableData failed and m_dataModel is still
     * null here.
     */
    public void close()
    {
        if (m_dataModel != null)
            m_dataModel.close();
    }   
}
