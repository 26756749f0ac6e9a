package oracle.dmt.dm4j.datasources;

import java.util.Hashtable;

public class CodeGenODMRDataSource extends CodeGenDataSource
{
  
  /**
   * Creates a new instance of CodeGenODMRDataSource
   */
    public CodeGenODMRDataSource(String strSelectedConnectionName,
                                 Hashtable htConnections) 
    {
        // Argument order matches the (Hashtable, String) constructor: the connections table
        // becomes the selected activities, and the name becomes both the context and the selected
        // connection.
        super(htConnections, strSelectedConnectionName);
    }

   /**
   * Creates a new instance of CodeGenODMRDataSource.  The repository
   * model connection instance in context will be used to populate
   * the selected connection.
   * @param strSelectedConnectionName The name of the repository
   *                                  model connection in context.
   */
    public CodeGenODMRDataSource(String strSelectedConnectionName)
    {
        this(strSelectedConnectionName, null);
    }
      
  /**
   * Does nothing.
   */
    public void showConnectiionErrorMessage(Exception excp, String connName)
    {
    }
    
    
   /**
    * @return CodeGenDBDescriptor - Always null; no project context
    *         schemas are provided.
    */
    public CodeGenDBDescriptor getProjectContextSchemas()
    {
        return null;
    }
    
    
    public Hashtable getConnectionDetails(String connName)
    {
        return new Hashtable();  
    }

}
