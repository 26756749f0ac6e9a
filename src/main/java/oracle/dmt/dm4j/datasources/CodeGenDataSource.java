package oracle.dmt.dm4j.datasources;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;

/**
 * Holds the selected connection name, the known connections, and the activities chosen for code
 * generation; subclasses supply the schema and connection details.
 */
public abstract class CodeGenDataSource 
{

   public static final String USER_NAME       = "USER_NAME";
   public static final String DRIVER          = "DRIVER";
   public static final String CONN_STRING     = "CONN_STRING";
   
   /**
    * Hashtable of connection names and ConnectionPersistenceInfo 
    * instances.
    */
   private Hashtable m_htConnections = null;

   private String m_selConnName = null;

   protected Hashtable m_selectedActivities = null;

   private final String m_contextConnName;
   
   protected boolean m_bCancel = false;
      
  /**
   * Creates a new instance of CodeGenDataSource
   */
    public CodeGenDataSource(Hashtable selectedActivities, String contextConnName) 
    {
      // The constructors using activities leave the connection table null, so isEmpty() is true
      // and no names are listed.
      m_contextConnName  = contextConnName;
      m_selConnName = contextConnName;
      m_selectedActivities = selectedActivities;
    }

   /**
   * Creates a new instance of CodeGenDataSource.  Use the specified HashTable
   * of connections to populate the combobox.
   * 
   * @param htConnections The Hashtable of connections.
   */
    public CodeGenDataSource(Hashtable htConnections)
    {
      // Goes through the String overload; the null is the context connection name.
      this(null, htConnections);
    }
      
  /**
   * Creates a new instance of CodeGenDataSource.  Use the specified HashTable
   * of connections to populate the combobox.
   * 
   * @param contextConnName The name of the database connection in context.
   * @param htConnections The Hashtable of connections.
   */
    public CodeGenDataSource(String contextConnName, Hashtable htConnections)
    {
      m_contextConnName  = contextConnName;
      m_selConnName = contextConnName;
      m_htConnections = htConnections;
    }
    
    public void registerConnectionHelpTopic(Component component)
    {
        DM4JWizardHelp.registerTopic(component, "dm4j_xform_codegen_connection_html");  
    }
    
    public void registerActivityHelpTopic(Component component)
    {
        DM4JWizardHelp.registerTopic(component, "dm4j_xform_codegen_activity_html");  
    }
    
    public void registerPackageDetailsHelpTopic(Component component)
    {
        DM4JWizardHelp.registerTopic(component, "dm4j_xform_codegen_package_html");  
    }
    
    public void registerResultsHelpTopic(Component component)
    {
        DM4JWizardHelp.registerTopic(component, "dm4j_xform_codegen_generate_html");  
    }
    
    public boolean isEmptySelectedConnectionName()
    {
        // Null and "" are both treated as no selection.
        return m_selConnName == null || 0 == m_selConnName.length();  
    }
      
   /**
    * @return String - Name of the selected database connection.
    */
    public String getSelectedConnectionName()
    {
      return m_selConnName;
    }

   /**
    * @return String - Name of database connection in context.
    */
    public String getContextConnName()
    {
      return m_contextConnName;
    }

   /**
    * @param strSelectedConnectionName
    */
    public void setSelectedConnectionName(String strSelectedConnectionName)
    {
      m_selConnName = strSelectedConnectionName;
    }    

   
   /**
   * Returns an ConnectionPersistenceInfo instance for the specified
   * connection name.
   * 
   * @return ConnectionPersistenceInfo Instance or null if no
   *         instance found.
   */
   public ConnectionPersistenceInfo getConnectionInfo(String strConnectionName)
   {
       if (m_htConnections == null)
           return null;
       
       return  
          (ConnectionPersistenceInfo) m_htConnections.get(strConnectionName);
   }// getConnectionInfo

   /**
   * Returns the Vector of connection names.
   * 
   * @return The Vector of connection names.
   */
   public Vector getConnectionNames()
   {
     Vector connNames = new Vector();

     if (m_htConnections == null || m_htConnections.isEmpty())
        return connNames;

     for (Enumeration e = m_htConnections.keys();
                      e.hasMoreElements();)
        connNames.add(e.nextElement());  

     return connNames;     
   }// getConnectionNames   

   /**
   * Returns true if the Connections Hashtable is empty.
   * 
   * @return true if the Connections Hashtable is empty.
   */
    public boolean isEmpty()
    {
      if (m_htConnections == null)
         return true;
      
      return m_htConnections.isEmpty();
    }
    
   /**
    * @return Hashtable - The selected activities.
    */
    public Hashtable getSelectedActivities()
    {
      return m_selectedActivities;
    }    

    abstract public void showConnectiionErrorMessage(Exception excp, String connName);

    abstract public CodeGenDBDescriptor getProjectContextSchemas();

    abstract public Hashtable getConnectionDetails(String connName);
    
    public void setUserCancelled(boolean bcancelled)
    {
        m_bCancel = bcancelled;
    }
    
    public boolean hasUserCancelled()
    {
        return m_bCancel;
    }

}
