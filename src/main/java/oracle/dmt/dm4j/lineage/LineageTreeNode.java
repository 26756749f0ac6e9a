package oracle.dmt.dm4j.lineage;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A custom Tree Node to embed a more meaningful data to a node rather than
 * a simple String.
 * 
 */
public class LineageTreeNode extends DefaultMutableTreeNode
{
    /**
     * User represents a Boolean "IsLeaf".  That is, since the displayable
     * nodes in the Lineage window are, by design, nonleaf nodes, the only
     * way to tell we can expand is to display an "+" next to the label.
     */
    private LineageTreeNode() 
    {
      //There can be no default constructor.
    }
    /**
     * These private constructors ignore their arguments and leave the schema, view and type fields
     * null; outside code can only use the three-argument constructor.
     */
    private LineageTreeNode(Object oBoolean, boolean bAllowChildren)
    {
      //There can be no default constructor.
    }
    private LineageTreeNode(Object oViewName) 
    {
      //There can be no default constructor.
    }
    
    private String m_schemaName = null;
    private String m_viewName = null;
    private String m_type = null;
    
    public final static String TYPE_VIEW = "VIEW";
    public final static String TYPE_TABLE = "TABLE";
    
    public LineageTreeNode(String schemaName,
                  String viewName, String type)
    {
        // The user object is "schema.view" and children are allowed; a null schemaName throws
        // NullPointerException here.
        super(schemaName.concat("." + viewName), true);
        m_schemaName = schemaName;
        m_viewName = viewName;
        m_type = type;
    }
    
    /**
     * Get the owner of the view.
     * 
     * @return the schema name
     */
    public String getSchemaName()
    {
        return m_schemaName;
    }
    
    /**
     * Get the name of the view.
     * 
     * @return the object name
     */
    public String getViewName()
    {
        return m_viewName;
    }
    
    public String getType()
    {
        return m_type;
    }
    
    /**
     * Return true iff the underlying table represents a View in the Oracle db.
     * 
     * @return true if this node represents a View
     */
    public boolean isView()
    {
        // A null type throws NullPointerException here; the match ignores case, so "view" also
        // counts as a view.
        if (m_type.equalsIgnoreCase(TYPE_VIEW))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
