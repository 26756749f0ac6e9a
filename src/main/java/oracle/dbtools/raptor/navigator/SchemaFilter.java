/*
 * Gives a schema node its type folders. The schema instance comes from the owner's SchemaFolder,
 * and the connection, catalog and schema names come from its URL.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;

import java.util.List;

import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * Filter of a schema node: the type folders of the schema.
 */
public class SchemaFilter extends TypeContainerFilter
{
  protected Object getKey(Object element)
  {
    return null;
  }

  protected List<Element> loadChildrenImpl() throws IOException
  {
    SchemaFolder folder = (SchemaFolder) getOwner().getData();
    // These URL parts carry over into each type folder's URL.
    return loadTypeFolders(folder.getSchemaInstance(), DBURLFormatHelper.getConnectionName(folder.getURL()),
                           DBURLFormatHelper.getCatalog(folder.getURL()), DBURLFormatHelper.getSchema(folder.getURL()));
  }
}
