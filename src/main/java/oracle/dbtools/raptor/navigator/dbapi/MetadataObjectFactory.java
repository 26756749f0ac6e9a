/*
 * Serves the navigator from java.sql.DatabaseMetaData alone, with two object types, TABLE and
 * VIEW, each acting as its own folder and object descriptor. One Item class stands for schemas,
 * catalogs, objects and columns and keeps all its state in a property map. A schema Item lists one
 * Folder per type, a Folder lists its objects with getTables, and an object Item lists its columns
 * with getColumns. The keys SCHEMA, CATALOG, NAME and TYPE pass names from one level to the next,
 * so each level must set the keys the next one reads.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.dbtools.raptor.query.QueryProgressListener;

/**
 * The plain navigation of a connection that no navigator descriptor knows: the schema of the
 * connection's user with its tables and views, read from the JDBC driver's metadata; tables and
 * views list their columns. Its connection type has the plain defaults.
 */
public class MetadataObjectFactory extends ObjectFactory
{
  /**
   * The array order sets each type's weight, 0 for TABLE and 1 for VIEW, and the order of a
   * schema's type folders.
   */
  private static final String[] TYPES = { "TABLE", "VIEW" };
  private final MetaType[] m_types = new MetaType[TYPES.length];

  public MetadataObjectFactory(ConnectionInfo info)
  {
    super(info, plainType());
    for (int i = 0; i < TYPES.length; i++)
      m_types[i] = new MetaType(TYPES[i], i);
  }

  /** The connection type of a database no navigator descriptor knows: the plain defaults. */
  private static ConnectionType plainType()
  {
    // Anonymous subclasses that override nothing, so the connection type and its details carry
    // only their own defaults.
    final ConnectionTypeDetails details = new ConnectionTypeDetails()
      {
      };
    return new ConnectionType()
      {
        {
          setDetails(details);
        }
      };
  }

  /**
   * This factory asks for neither a top-level list of all schemas, an other-schemas node nor a
   * catalog level.
   */
  public boolean isShowAllSchemasAtTopLevel()
  {
    return false;
  }

  public boolean isShowOtherSchemas()
  {
    return false;
  }

  public boolean isSupportsCatalog()
  {
    return false;
  }

  public ObjectType[] listTypes()
  {
    // Returns a copy, so a caller changing the array cannot alter m_types.
    return m_types.clone();
  }

  /**
   * Linear search on the exact type name; any other name, including one in another case, gives
   * null.
   */
  public DatabaseObject getObjectDescriptor(String type)
  {
    for (MetaType t : m_types)
    {
      if (t.getType().equals(type))
        return t;
    }
    return null;
  }

  public DBFolderInstance createFolderInstance(String instanceName, DatabaseFolder folder)
  {
    // The descriptor must be one of this factory's MetaTypes, or the cast fails. Folder.getType
    // and Folder.getChildren read back SCHEMA and TYPE.
    Folder f = new Folder((MetaType) folder);
    f.setProperty("SCHEMA", instanceName);
    f.setProperty("TYPE", folder.getType());
    return f;
  }

  public DBObjectInstance createNodeInstance(String type)
  {
    // An unknown type leaves the item with a null descriptor.
    Item item = new Item(getObjectDescriptor(type));
    item.setProperty("TYPE", type);
    return item;
  }

  public DBChildInstance createChildInstance(String nodeType, String instanceName)
  {
    // Every child is a column; TYPE holds the instanceName argument, which Item.listChildren
    // passes as the child type COLUMN.
    Item item = new Item(COLUMN);
    item.setProperty("TYPE", instanceName);
    return item;
  }

  public DBSchemasInstance getSchemasInstance(DBCatalogInstance ins)
  {
    // Null tells callers there is no schema list; CatalogFilter then shows no children.
    return null;
  }

  public DBSchemaInstance createSchemaInstance(String name)
  {
    Item schema = new Item(SCHEMA);
    schema.setProperty("SCHEMA", name);
    schema.setProperty("NAME", name);
    return schema;
  }

  public DBCatalogsInstance getCatalogsInstance()
  {
    return null;
  }

  public DBCatalogInstance createCatalogInstance(String name)
  {
    Item catalog = new Item(SCHEMA);
    catalog.setProperty("CATALOG", name);
    catalog.setProperty("NAME", name);
    return catalog;
  }

  private static final Desc COLUMN = new Desc("COLUMN");
  private static final Desc SCHEMA = new Desc("SCHEMA");

  /** The description of columns and schemas. */
  private static class Desc implements DatabaseChild
  {
    private final String m_type;

    Desc(String type)
    {
      m_type = type;
    }

    public String getType()
    {
      return m_type;
    }

    public String getChildType()
    {
      return m_type;
    }

    public Icon getIcon()
    {
      return null;
    }

    public Class getImplementationClass()
    {
      return null;
    }
  }

  /** A table or view type: its one folder and the description of its objects. */
  private static class MetaType implements ObjectType, DatabaseFolder, DatabaseObject
  {
    private final String m_type;
    private final int m_weight;

    MetaType(String type, int weight)
    {
      m_type = type;
      m_weight = weight;
    }

    public String getType()
    {
      return m_type;
    }

    public String getDBType()
    {
      return m_type;
    }

    public double getWeight()
    {
      return m_weight;
    }

    /**
     * Each type is its own only folder and its own object descriptor, so type, folder and node all
     * resolve to the same MetaType.
     */
    public DatabaseFolder[] getFolders()
    {
      return new DatabaseFolder[] { this };
    }

    public DatabaseObject getNode()
    {
      return this;
    }

    public String getLabel()
    {
      // Capitalized plural of the type: TABLE gives 'T' + 'able' + 's' = Tables, and VIEW gives
      // Views.
      return m_type.charAt(0) + m_type.substring(1).toLowerCase() + "s";
    }

    public ObjectQueries getQueries()
    {
      return null;
    }

    public String getSchemaOverride()
    {
      return null;
    }

    public Icon getIcon()
    {
      return null;
    }

    public Class getImplementationClass()
    {
      return null;
    }

    public String[] getChildTypes()
    {
      // Objects of either type have one child kind, COLUMN; getChildType answers only that id and
      // gives null for any other.
      return new String[] { COLUMN.getType() };
    }

    public DatabaseChild getChildType(String id)
    {
      return COLUMN.getType().equals(id) ? COLUMN : null;
    }

    public Class getChildProvider(String childType)
    {
      return null;
    }
  }

  /** An object, a column or a schema. */
  private class Item implements DBObjectInstance, DBSchemaInstance, DBCatalogInstance
  {
    /**
     * All of an Item's state lives in this map, and each level reads the names it needs from it by
     * key.
     */
    private final Map<String, Object> m_props = new HashMap<String, Object>();
    private final DatabaseItem m_desc;

    Item(DatabaseItem desc)
    {
      m_desc = desc;
    }

    public Object getProperty(String key)
    {
      return m_props.get(key);
    }

    public void setProperty(String key, Object value)
    {
      m_props.put(key, value);
    }

    public String[] getPropertyKeys()
    {
      return m_props.keySet().toArray(new String[m_props.size()]);
    }

    public DatabaseItem getDescriptor()
    {
      return m_desc;
    }

    public ObjectFactory getObjectFactory()
    {
      return MetadataObjectFactory.this;
    }

    public List<DBFolderInstance> listTypeFolders()
    {
      // One folder per MetaType in m_types order, each given this item's SCHEMA property, so an
      // Item with SCHEMA unset gives folders with a null schema.
      List<DBFolderInstance> ret = new ArrayList<DBFolderInstance>();
      for (MetaType t : m_types)
        ret.add(createFolderInstance((String) getProperty("SCHEMA"), t));
      return ret;
    }

    public List<DBChildInstance> listChildren(String childType) throws SQLException
    {
      List<DBChildInstance> ret = new ArrayList<DBChildInstance>();
      // Only columns are children; any other child type gives an empty list without touching the
      // connection.
      if (!COLUMN.getType().equals(childType))
        return ret;
      DatabaseMetaData md = getConnection().getMetaData();
      // This object's CATALOG, SCHEMA and NAME narrow the search, and the '%' pattern takes every
      // column; a null CATALOG means the catalog does not narrow it.
      ResultSet rs = md.getColumns((String) getProperty("CATALOG"), (String) getProperty("SCHEMA"),
                                   (String) getProperty("NAME"), "%");
      try
      {
        while (rs.next())
        {
          // Each column copies this object's SCHEMA and takes its name and the driver's type name
          // from the row.
          DBChildInstance c = createChildInstance(m_desc.getType(), childType);
          c.setProperty("NAME", rs.getString("COLUMN_NAME"));
          c.setProperty("DATA_TYPE", rs.getString("TYPE_NAME"));
          c.setProperty("SCHEMA", getProperty("SCHEMA"));
          ret.add(c);
        }
      }
      finally
      {
        rs.close();
      }
      return ret;
    }
  }

  /** The folder of tables or views of a schema. */
  private class Folder extends Item implements DBFolderInstance
  {
    /**
     * A Folder is an Item whose descriptor is its MetaType; its TYPE and SCHEMA properties come
     * from createFolderInstance.
     */
    Folder(MetaType type)
    {
      super(type);
    }

    public String getType()
    {
      return (String) getProperty("TYPE");
    }

    public List<DBChildInstance> listChildren() throws SQLException, AbortException
    {
      // Both listChildren forms end in getChildren with no name filter and currentSchemaOnly
      // false, so every table or view of the schema is returned.
      return listChildren((QueryProgressListener) null);
    }

    public List<DBChildInstance> listChildren(QueryProgressListener listener) throws SQLException, AbortException
    {
      return new ArrayList<DBChildInstance>(getChildren(null, false, listener));
    }

    public List<DBObjectInstance> getChildren(String[] names, boolean currentSchemaOnly) throws SQLException,
                                                                                                AbortException
    {
      return getChildren(names, currentSchemaOnly, null);
    }

    public List<DBObjectInstance> getChildren(String[] names, boolean currentSchemaOnly,
                                              QueryProgressListener listener) throws SQLException, AbortException
    {
      List<DBObjectInstance> ret = new ArrayList<DBObjectInstance>();
      DatabaseMetaData md = getConnection().getMetaData();
      // Asks only for this folder's type and every table name ('%') in this folder's CATALOG and
      // SCHEMA. createFolderInstance sets no CATALOG, so it is null here and does not narrow the
      // search.
      ResultSet rs = md.getTables((String) getProperty("CATALOG"), (String) getProperty("SCHEMA"), "%",
                                  new String[] { getType() });
      try
      {
        // When a listener is given, it hears rsOpened once, rsRowFetched for each row (including
        // rows the name filter skips), and rsClosed from the finally block.
        if (listener != null)
          listener.rsOpened();
        while (rs.next())
        {
          if (listener != null)
            listener.rsRowFetched();
          String name = rs.getString("TABLE_NAME");
          // A null names array keeps every row; otherwise only exact matches are kept, e.g.
          // {"EMP"} keeps EMP but not emp.
          if (names != null && !java.util.Arrays.asList(names).contains(name))
            continue;
          DBObjectInstance o = createNodeInstance(getType());
          o.setProperty("NAME", name);
          // SCHEMA comes from the row's TABLE_SCHEM rather than from the folder's property.
          o.setProperty("SCHEMA", rs.getString("TABLE_SCHEM"));
          ret.add(o);
        }
      }
      finally
      {
        rs.close();
        if (listener != null)
          listener.rsClosed();
      }
      return ret;
    }

    /**
     * This folder has no filter: it reports none, clearing it does nothing and no prompt is shown.
     */
    public boolean isFiltered()
    {
      return false;
    }

    public void clearFilter()
    {
    }

    public boolean promptForFilter()
    {
      return false;
    }
  }
}
