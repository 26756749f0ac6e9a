/*
 * One schema or catalog node, created by XmlObjectFactory. It lists the folders of all object
 * types of the connection type, sorted by weight. Each folder is made by the factory and gets this
 * item's CATALOG and ConnectionType properties.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.ObjectType;

/**
 * One schema (or one catalog) of a connection; a schema lists a folder for each folder of each
 * object type of the connection type, ordered by weight.
 */
class XmlSchemaInstance extends AbstractItemInstance implements DBSchemaInstance, DBCatalogInstance
{
  XmlSchemaInstance(XmlObjectFactory factory, DatabaseItem descriptor, String key, String name)
  {
    super(factory);
    setDescriptor(descriptor);
    // key is SCHEMA or CATALOG, as the factory passes it, and NAME holds the same value.
    setProperty(key, name);
    setProperty("NAME", name);
  }

  public List<DBFolderInstance> listTypeFolders()
  {
    List<DatabaseFolder> folders = new ArrayList<DatabaseFolder>();
    for (ObjectType type : getObjectFactory().listTypes())
    {
      for (DatabaseFolder f : type.getFolders())
        folders.add(f);
    }
    // Collections.sort is stable, so folders of equal weight keep the order of their types and,
    // within a type, their own order.
    Collections.sort(folders, new Comparator<DatabaseFolder>()
      {
        public int compare(DatabaseFolder a, DatabaseFolder b)
        {
          return Double.compare(a.getWeight(), b.getWeight());
        }
      });
    List<DBFolderInstance> ret = new ArrayList<DBFolderInstance>();
    // For an item created as a catalog this is null, unless a SCHEMA column of its row was copied
    // in by XmlSchemasInstance.
    String schema = (String) getProperty("SCHEMA");
    for (DatabaseFolder f : folders)
    {
      DBFolderInstance fi = getObjectFactory().createFolderInstance(schema, f);
      // Folders with no query for this connection come back null and are left out.
      if (fi == null)
        continue;
      if (getProperty("CATALOG") != null)
        fi.setProperty("CATALOG", getProperty("CATALOG"));
      fi.setProperty("ConnectionType", getProperty("ConnectionType"));
      ret.add(fi);
    }
    return ret;
  }
}
