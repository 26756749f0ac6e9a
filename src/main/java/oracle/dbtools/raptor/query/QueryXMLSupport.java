package oracle.dbtools.raptor.query;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

/**
 * The queries of one XML file on the class path (a root element holding query elements, see
 * QueryUtils), loaded once and kept per file; a query is asked for by its id and the connection
 * whose database version it must fit.
 */
public class QueryXMLSupport
{
  /**
   * One instance per resource path, never removed, including ones whose file was missing.
   */
  private static final Map<String, QueryXMLSupport> s_instances = new HashMap<String, QueryXMLSupport>();

  private final String m_resource;
  private final Map<String, List<Query>> m_queries = new HashMap<String, List<Query>>();

  /**
   * Synchronized so concurrent first requests share one instance; the file is parsed under this
   * lock on first use.
   */
  public static synchronized QueryXMLSupport getQueryXMLSupport(String resource)
  {
    QueryXMLSupport s = s_instances.get(resource);
    if (s == null)
    {
      s = new QueryXMLSupport(resource);
      s_instances.put(resource, s);
    }
    return s;
  }

  private QueryXMLSupport(String resource)
  {
    m_resource = resource;
    // Class.getResourceAsStream resolves a path without a leading '/' against this class's
    // package.
    InputStream in = QueryXMLSupport.class.getResourceAsStream(resource);
    if (in == null)
    {
      Logger.getLogger(getClass().getName()).warning("query file not found: " + resource);
      // The empty instance is still cached, so every getQuery on it returns null and the file is
      // not looked for again.
      return;
    }
    try
    {
      DOMParser parser = new DOMParser();
      parser.parse(in);
      XMLNode root = (XMLNode) parser.getDocument().getDocumentElement();
      for (XMLNode n : XMLHelper.getChildNodes(root, "query"))
      {
        Query q = QueryUtils.getQuery(n);
        // Queries sharing an id are grouped; which version fits is decided per call in
        // QueryUtils.getQuery.
        List<Query> l = m_queries.get(q.getID());
        if (l == null)
        {
          l = new ArrayList<Query>();
          m_queries.put(q.getID(), l);
        }
        l.add(q);
      }
    }
    catch (Exception e)
    {
      // The failure is logged and the instance keeps whatever queries were read before it,
      // possibly none.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, resource, e);
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /** The query with the id that fits the connection's database version, or null. */
  public Query getQuery(String id, Connection conn)
  {
    // An unknown id passes null through and gives null.
    return QueryUtils.getQuery(m_queries.get(id), conn);
  }

  /** The query with the id that fits the database version of the named connection, or null. */
  public Query getQuery(String id, String connectionName)
  {
    return QueryUtils.getQuery(m_queries.get(id), connectionName);
  }

  public String toString()
  {
    return m_resource;
  }
}
