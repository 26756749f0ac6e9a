/*
 * Decides when code generation is offered. It is offered only when the first selected element has
 * a database URL on an open Oracle connection, and only if that element is a connection node or a
 * PACKAGE folder. Initialization and launching are inherited from CodeGenerator.
 */
package oracle.dmt.dm4j.extension;

import java.net.URL;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

public class OnlineCodeGenerator extends CodeGenerator
{
  public OnlineCodeGenerator()
  {
    super();
  }

  @Override
  public void initialize()
  {
    // Only delegates, so the banner printed is the base class's.
    super.initialize();
  } 
  
  /**
   * Returns false for an empty selection, an element that is not Locatable, a non-database URL, a
   * closed or non-Oracle connection, or any element other than a connection or a PACKAGE folder.
   */
  public boolean isAvailable(Context context) 
  {
    boolean bAvailable = false;
    Element[] selection = context.getSelection();
    if ( selection != null && selection.length > 0)
    {      
        if ( selection[0] instanceof Locatable )
        {                
            //
            // retrieve the URL of the selected node
            //
            
           URL url = ((Locatable)selection[0]).getURL();
           if ( DBURLFormatHelper.isDBURL( url)) 
           {
               
               String connectionName = DBURLFormatHelper.getConnectionName(url);
               // Both checks use the connection name parsed from the URL, so folders inside a
               // connection are judged by that connection's state.
               if (Connections.getInstance().isConnectionOpen(connectionName) && 
                   Connections.getInstance().isOracle(connectionName))
               {
                   if ( selection[0] instanceof DatabaseConnection )
                       bAvailable = true;
                   else if ( selection[0] instanceof ObjectFolder )
                       bAvailable = ((ObjectFolder)selection[0]).getObjectType().equals("PACKAGE");
               }                 
            }           
        }      
    }

    return bAvailable;
  }
}
