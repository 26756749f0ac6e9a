/*
 * Builds the children of a catalog node. It asks the catalog's object factory for its schema list
 * and makes one SchemaFolder per schema. Each folder's URL carries the connection, the catalog and
 * the schema name.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;

import java.net.URL;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.Element;

/**
 * Filter of a catalog node: the schemas of the catalog.
 */
public class CatalogFilter extends TypeContainerFilter
{
  protected Object getKey(Object element)
  {
    return null;
  }

  protected List<Element> loadChildrenImpl() throws IOException
  {
    List<Element> ret = new ArrayList<Element>();
    CatalogFolder folder = (CatalogFolder) getOwner().getData();
    DBSchemasInstance schemas = folder.getCatalogInstance().getObjectFactory().getSchemasInstance(folder.getCatalogInstance());
    // A factory without a schema list gives the catalog no children.
    if (schemas == null)
      return ret;
    String conn = DBURLFormatHelper.getConnectionName(folder.getURL());
    String catalog = DBURLFormatHelper.getCatalog(folder.getURL());
    try
    {
      // Lets a subclass set properties on the schema list before its children are read.
      fillInInitialProperties(schemas);
      for (DBChildInstance child : schemas.listChildren())
      {
        DBSchemaInstance schema = (DBSchemaInstance) child;
        // The protocol comes from the owner's URL and the type part is null, so the URL names just
        // the schema.
        URL url = DBURLFormatHelper.getURL(getURLProtocol(), conn, catalog, (String) schema.getProperty("SCHEMA"), null);
        ret.add(new SchemaFolder(url, schema, (String) schemas.getProperty("ConnectionType")));
      }
    }
    catch (SQLException e)
    {
      // An SQL error is passed to ExceptionHandler instead of being thrown, and the list built so
      // far is returned.
      ExceptionHandler.handleException(e);
    }
    catch (AbortException e)
    {
      // An abort of the listing leaves the node with no children.
      ret.clear();
    }
    return ret;
  }
}
