/*
 * Holds a schema name, a table or view name and a view flag on a link button, so code that handles
 * a click can read which object the link stands for. The constructors do not set the button's
 * text.
 */
package oracle.dmt.dm4j.browser;

/**
 * Associates a table or view (schema and name) with a button so that it is
 * displayed as a hyperlink in the gui
 */
public class HyperlinkButtonDataSource extends HyperlinkButton
{
  String m_tableName = null;
  String m_schemaName = null;
  /**
   * Stays true unless the three-argument constructor or setIsView sets it.
   */
  boolean m_isView = true;
  
  public HyperlinkButtonDataSource (String schemaName,
                                    String tableName) 
  {
    super();
    
    m_schemaName = schemaName;
    m_tableName = tableName;
  }
  
  public HyperlinkButtonDataSource (String schemaName,
                                    String tableName,
                                    boolean isView) 
  {
    super();
    
    m_schemaName = schemaName;
    m_tableName = tableName;
    m_isView = isView;
  }
  
  /**
   * Starts with empty strings rather than null, while the view flag keeps its default of true.
   */
  public HyperlinkButtonDataSource ()
  {
    super();
    
    m_schemaName = "";
    m_tableName = "";
  }
  
  public void setTableName (String tableName)
  {
    m_tableName = tableName;
  }
  
  public String getTableName ()
  {
    return m_tableName;
  }
  
  public void setSchemaName (String schemaName)
  {
    m_schemaName = schemaName;
  }
  
  public String getSchemaName ()
  {
    return m_schemaName;
  }
  
  public void setIsView (boolean viewInd)
  {
    m_isView = viewInd;
  }
  
  public boolean getIsView ()
  {
    return m_isView;
  }
}
