/*
 * Lists the schemas under a connection's other-schemas node as SchemaFolder children. The list is
 * read from the folder's schema list on the first getChildren and then cached. closeChildren and
 * refresh drop the cache, so the next getChildren reads the list again. getKey identifies children
 * by their URL.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

/**
 * Filter of the "other schemas" node of a connection: a schema node for each schema the
 * (filterable) schema list gives; kept until the node is closed or refreshed.
 */
public class OtherSchemasFilter extends AbstractDatabaseFilter
{
  /**
   * Null means not loaded yet; the first getChildren sets it to a list, possibly empty.
   */
  private List<Element> m_children;

  public DBContainerInstance getFolderInstance()
  {
    return ((OtherSchemasFolder) getOwner().getData()).getDBSchemasInstance();
  }

  protected Object getKey(Object element)
  {
    return element instanceof SchemaFolder ? ((SchemaFolder) element).getURL() : null;
  }

  public Iterator getChildren()
  {
    if (m_children == null)
    {
      m_children = new ArrayList<Element>();
      OtherSchemasFolder folder = (OtherSchemasFolder) getOwner().getData();
      DBSchemasInstance schemas = folder.getDBSchemasInstance();
      try
      {
        for (DBChildInstance child : schemas.listChildren())
        {
          DBSchemaInstance schema = (DBSchemaInstance) child;
          // The URL keeps the folder's protocol and connection, has no catalog and no type, and
          // names the schema from its SCHEMA property.
          URL url = DBURLFormatHelper.getURL(folder.getURL().getProtocol(), folder.getConnectionName(), null,
                                             (String) schema.getProperty("SCHEMA"), null);
          m_children.add(new SchemaFolder(url, schema, (String) schemas.getProperty("ConnectionType")));
        }
      }
      catch (SQLException e)
      {
        // The error goes to ExceptionHandler while the list stays cached as built, so the node is
        // not read again until it is closed or refreshed.
        ExceptionHandler.handleException(e);
      }
      catch (AbortException e)
      {
        // An abort empties the list, which is still cached.
        m_children.clear();
      }
    }
    return m_children.iterator();
  }

  public void closeChildren()
  {
    m_children = null;
  }

  public boolean canRefresh(TNode[] nodes)
  {
    return true;
  }

  public void refresh(TNode[] nodes)
  {
    m_children = null;
  }
}
