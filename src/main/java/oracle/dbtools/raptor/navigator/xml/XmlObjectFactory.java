/*
 * Builds the navigator items of one connection from the descriptor definitions of its connection
 * type, kept in the QueryFactory found at construction. For each listable item the query that fits
 * the connection is picked, and a folder with no fitting query is not created. XmlSchemaInstance
 * and XmlSchemasInstance call back into this factory to create folders, schemas and catalogs. The
 * TYPE, SCHEMA, CATALOG and ConnectionType properties set here and by those callers are what each
 * item carries down the tree.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.query.Query;

/**
 * The object factory of a connection whose type the navigator descriptors define: types, folders,
 * objects, schemas and catalogs come from the objectType elements of that connection type (see
 * QueryFactory), each listed by the query that fits the connection's database version.
 */
public class XmlObjectFactory extends ObjectFactory
{
  private final QueryFactory m_queries;

  public XmlObjectFactory(ConnectionInfo info, ConnectionType type)
  {
    super(info, type);
    // The definitions are looked up once, by the connection type's type string; every later method
    // reads them through this field.
    m_queries = QueryFactory.getFactory(type.getType());
  }

  public ObjectType[] listTypes()
  {
    return m_queries.listTypes();
  }

  public DatabaseObject getObjectDescriptor(String type)
  {
    ObjectType ot = m_queries.getObjectType(type);
    // An unknown type yields null, which createNodeInstance and createChildInstance pass on rather
    // than failing.
    return ot != null ? ot.getNode() : null;
  }

  /** The folder of the folder description's type in the named schema. */
  public DBFolderInstance createFolderInstance(String instanceName, DatabaseFolder folder)
  {
    Query query = folder.getQueries().getQuery(getConnection());
    // No query of this folder fits the connection, so no folder is made; listTypeFolders skips the
    // null.
    if (query == null)
      return null;
    // The description must be an XmlFolderImpl, or the cast throws ClassCastException.
    XmlFolderInstance fi = new XmlFolderInstance(this, (XmlFolderImpl) folder, query);
    fi.setProperty("TYPE", folder.getType());
    // The schema name is stored as given and may be null when the caller has none.
    fi.setProperty("SCHEMA", instanceName);
    return fi;
  }

  /** A new object of the type, of the instance class its node element names if any. */
  public DBObjectInstance createNodeInstance(String type)
  {
    DatabaseObject desc = getObjectDescriptor(type);
    DBObjectInstance inst = null;
    // Only descriptions read from a descriptor (XmlDBObject) can name their own instance class.
    Class c = desc instanceof XmlDBObject ? ((XmlDBObject) desc).getDBObjectInstanceClass() : null;
    if (c != null)
    {
      try
      {
        // The class needs a constructor taking (XmlObjectFactory, DatabaseObject). A missing
        // constructor, one that throws, or a class that is not a DBObjectInstance all land in the
        // catch and fall back to AbstractNodeInstance.
        inst = (DBObjectInstance) c.getDeclaredConstructor(XmlObjectFactory.class, DatabaseObject.class)
                                   .newInstance(this, desc);
      }
      catch (Exception e)
      {
        inst = null;
      }
    }
    if (inst == null)
      inst = new AbstractNodeInstance(this, desc);
    // TYPE is set on both paths, so the requested type is readable even when desc is null.
    inst.setProperty("TYPE", type);
    return inst;
  }

  /** A new sub item of the child type (instanceName) of objects of the node type. */
  public DBChildInstance createChildInstance(String nodeType, String instanceName)
  {
    DatabaseObject desc = getObjectDescriptor(nodeType);
    // child is null both when the node type is unknown and when it has no child type of that name;
    // the instance is still created.
    DatabaseChild child = desc != null ? desc.getChildType(instanceName) : null;
    AbstractChildInstance inst = new AbstractChildInstance(this, child);
    inst.setProperty("TYPE", instanceName);
    return inst;
  }

  public DBSchemasInstance getSchemasInstance(DBCatalogInstance ins)
  {
    XmlSchemasImpl schemas = (XmlSchemasImpl) m_queries.getSchemas();
    // A connection type without a SCHEMAS definition has no schemas list.
    if (schemas == null)
      return null;
    // The query may be null when none fits the connection, and listChildren then returns an empty
    // list. Passing false makes each row become a schema.
    XmlSchemasInstance inst = new XmlSchemasInstance(this, schemas, schemas.getQueries().getQuery(getConnection()), false);
    if (ins != null)
      inst.setProperty("CATALOG", ins.getProperty("CATALOG"));
    inst.setProperty("ConnectionType", getConnectionType());
    return inst;
  }

  public DBSchemaInstance createSchemaInstance(String name)
  {
    XmlSchemasImpl schemas = (XmlSchemasImpl) m_queries.getSchemas();
    // Built even without a SCHEMAS definition, in which case it has no descriptor.
    XmlSchemaInstance inst = new XmlSchemaInstance(this, schemas != null ? schemas.getDBSchema() : null, "SCHEMA", name);
    inst.setProperty("ConnectionType", getConnectionType());
    return inst;
  }

  public DBCatalogsInstance getCatalogsInstance()
  {
    XmlCatalogsImpl catalogs = (XmlCatalogsImpl) m_queries.getCatalogs();
    if (catalogs == null)
      return null;
    // The same list class as for schemas, but with true, so rows are read by their CATALOG column
    // and turned into catalogs.
    XmlSchemasInstance inst = new XmlSchemasInstance(this, catalogs, catalogs.getQueries().getQuery(getConnection()), true);
    inst.setProperty("ConnectionType", getConnectionType());
    return inst;
  }

  public DBCatalogInstance createCatalogInstance(String name)
  {
    XmlCatalogsImpl catalogs = (XmlCatalogsImpl) m_queries.getCatalogs();
    // Unlike createSchemaInstance this sets no ConnectionType; XmlSchemasInstance.listChildren
    // adds it to each catalog it creates.
    return new XmlSchemaInstance(this, catalogs != null ? catalogs.getDBSchema() : null, "CATALOG", name);
  }
}
