/*
 * Lists the children of a schemas or catalogs node by running the query XmlObjectFactory chose and
 * turning each row into a schema or catalog through that factory. The m_catalogs flag picks both
 * the name column and the creating method. Row columns are copied onto each child as extra
 * properties, and the parent's CATALOG and ConnectionType are passed on.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;

/**
 * The schemas of a connection (or of one catalog), listed by the SCHEMAS type's query; also the
 * list of catalogs, listed by the CATALOGS type's query (the factory says which).
 */
class XmlSchemasInstance extends AbstractFilterableItemInstance implements DBSchemasInstance,
                                                                          oracle.dbtools.raptor.navigator.model.DBCatalogsInstance
{
  private final boolean m_catalogs;

  XmlSchemasInstance(XmlObjectFactory factory, DatabaseContainer descriptor, Query query, boolean catalogs)
  {
    super(factory, descriptor, query);
    m_catalogs = catalogs;
    // descriptor must not be null, since its type becomes TYPE.
    setProperty("TYPE", descriptor.getType());
  }

  public List<DBChildInstance> listChildren() throws SQLException, AbortException
  {
    return listChildren(null);
  }

  public List<DBChildInstance> listChildren(QueryProgressListener listener) throws SQLException, AbortException
  {
    List<DBChildInstance> ret = new ArrayList<DBChildInstance>();
    // When no query fits the connection, the result is an empty list rather than an error.
    if (getQuery() == null)
      return ret;
    Iterator<Map<String, Object>> rows;
    // The connection is locked only while the query runs and is unlocked in finally even when the
    // query throws; the rows are read after the unlock.
    lockConnection("listChildren");
    try
    {
      rows = getQueryInstance(null, false).executeQuery(getObjectFactory().getConnection(), listener);
    }
    finally
    {
      unlockConnection();
    }
    while (rows.hasNext())
    {
      Map<String, Object> row = rows.next();
      Object name = row.get(m_catalogs ? "CATALOG" : "SCHEMA");
      if (name == null)
        name = row.get("NAME");
      if (name == null)
        continue;
      DBChildInstance inst = m_catalogs ? getObjectFactory().createCatalogInstance(name.toString())
                                        : getObjectFactory().createSchemaInstance(name.toString());
      for (Map.Entry<String, Object> e : row.entrySet())
      {
        // Only properties not yet set are copied, so the values set by the factory win. For the
        // row {SCHEMA=HR, NAME=Human}, the schema keeps NAME=HR from its constructor.
        if (inst.getProperty(e.getKey()) == null)
          inst.setProperty(e.getKey(), e.getValue());
      }
      // Only schemas inherit the parent's catalog; a catalog already has its own CATALOG value
      // from its row.
      if (!m_catalogs && getProperty("CATALOG") != null)
        inst.setProperty("CATALOG", getProperty("CATALOG"));
      inst.setProperty("ConnectionType", getProperty("ConnectionType"));
      ret.add(inst);
    }
    return ret;
  }
}
