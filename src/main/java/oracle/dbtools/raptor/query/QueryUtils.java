package oracle.dbtools.raptor.query;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

/**
 * Reads queries from their XML form and picks the query that fits a connection's database
 * version. A query element looks like:
 * <pre>
 * &lt;query id="..." minversion="10.1" maxversion="11.2"&gt;
 *   &lt;sql constrained="true"&gt;&lt;![CDATA[select ... where owner = :SCHEMA]]&gt;&lt;/sql&gt;
 *   &lt;binds&gt;&lt;bind id="SCHEMA" type="VARCHAR2"&gt;&lt;prompt/&gt;&lt;tooltip/&gt;&lt;value/&gt;&lt;/bind&gt;&lt;/binds&gt;
 *   &lt;columns&gt;&lt;column id="NAME" filter="true"&gt;&lt;colName&gt;OBJECT_NAME&lt;/colName&gt;&lt;/column&gt;&lt;/columns&gt;
 * &lt;/query&gt;
 * </pre>
 */
public final class QueryUtils
{
  private QueryUtils()
  {
  }

  /** All query elements directly under the node (or the node itself when it is a query). */
  public static List<Query> getQueries(Node xmlNode)
  {
    List<Query> queries = new ArrayList<Query>();
    // A null node gives an empty list, not null.
    if (xmlNode == null)
      return queries;
    // A query element yields just itself; query elements nested in it are not searched.
    if ("query".equals(xmlNode.getNodeName()))
    {
      queries.add(getQuery(xmlNode));
      return queries;
    }
    for (XMLNode n : XMLHelper.getChildNodes(xmlNode, "query"))
      queries.add(getQuery(n));
    return queries;
  }

  public static Query getQuery(Node queryNode)
  {
    return new Query(queryNode);
  }

  public static List<Bind> getNodeBinds(Node query)
  {
    return getNodeBinds(query, "binds");
  }

  /** The bind elements under the named child (binds, optionalBinds) of the query node. */
  public static List<Bind> getNodeBinds(Node query, String listName)
  {
    List<Bind> binds = new ArrayList<Bind>();
    // The path is relative to the query node, e.g. "binds/bind" or "optionalBinds/bind".
    for (XMLNode n : XMLHelper.getChildNodes(query, listName + "/bind"))
    {
      Bind b = new Bind(XMLHelper.getAttributeNode(n, "id"), XMLHelper.getAttributeNode(n, "type"),
                        text(n, "prompt"), text(n, "value"), text(n, "tooltip"));
      // parseBoolean gives false for a missing attribute or any text but "true" (in any case).
      b.setFilterable(Boolean.parseBoolean(XMLHelper.getAttributeNode(n, "filter")));
      binds.add(b);
    }
    return binds;
  }

  public static List<Column> getNodeCols(Node query)
  {
    List<Column> cols = new ArrayList<Column>();
    for (XMLNode n : XMLHelper.getChildNodes(query, "columns/column"))
    {
      String id = XMLHelper.getAttributeNode(n, "id");
      String name = text(n, "colName");
      // Without a colName child the id serves as the name.
      Column c = new Column(id, name != null ? name : id, XMLHelper.getAttributeNode(n, "type"),
                            Boolean.parseBoolean(XMLHelper.getAttributeNode(n, "filter")));
      c.setDisplay(XMLHelper.getAttributeNode(n, "align"), XMLHelper.getAttributeNode(n, "valign"),
                   XMLHelper.getAttributeNode(n, "format"));
      cols.add(c);
    }
    return cols;
  }

  /** The query of the list that fits the database version of the named connection. */
  public static Query getQuery(List<Query> queries, String connectionName)
  {
    Connection conn = null;
    if (connectionName != null)
    {
      try
      {
        conn = Connections.getInstance().getConnection(connectionName);
      }
      catch (Exception e)
      {
        // A failed lookup is logged at FINE and the query is chosen with a null connection.
        Logger.getLogger(QueryUtils.class.getName()).log(Level.FINE, e.getMessage(), e);
      }
    }
    return getQuery(queries, conn);
  }

  /**
   * The query of the list that fits the database version of the connection: among those whose
   * minversion..maxversion range holds the version, the one with the highest minversion; else the
   * query without a range; else null.
   */
  public static Query getQuery(List<Query> queries, Connection conn)
  {
    // A null list (an id with no queries) gives null.
    if (queries == null)
      return null;
    Version version = DBUtil.getDbVersion(conn);
    Query best = null;
    Query unranged = null;
    for (Query q : queries)
    {
      Version min = q.getMinversion();
      Version max = q.getMaxversion();
      if (min == null && max == null)
      {
        // Only the first range-less query counts; later ones are ignored.
        if (unranged == null)
          unranged = q;
        continue;
      }
      // Both bounds are inclusive and a missing bound is open, e.g. 11.2 fits minversion 10.1 and
      // maxversion 11.2.
      if ((min == null || version.compareTo(min) >= 0) && (max == null || version.compareTo(max) <= 0))
      {
        // The highest minversion wins, e.g. for 12.1, "11.1.." beats "10.1..". With <=, a later
        // query of equal minversion replaces the earlier one. A null minversion ranks below any
        // set one.
        if (best == null || compare(best.getMinversion(), min) <= 0)
          best = q;
      }
    }
    return best != null ? best : unranged;
  }

  /**
   * Orders versions with null first.
   */
  private static int compare(Version a, Version b)
  {
    if (a == null)
      return b == null ? 0 : -1;
    return b == null ? 1 : a.compareTo(b);
  }

  /**
   * Replaces the substitution markers #NAME# of the SQL text by the values of the bind map;
   * markers without a value and the binds (:NAME) are left as they are.
   */
  public static String expandQuery(String sql, Map bindMap)
  {
    // SQL without '#' comes back as the same string.
    if (sql == null || bindMap == null || sql.indexOf('#') < 0)
      return sql;
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < sql.length())
    {
      int start = sql.indexOf('#', i);
      // Markers pair up left to right; a last unpaired '#' and the text after it are copied as
      // they are.
      int end = start < 0 ? -1 : sql.indexOf('#', start + 1);
      if (end < 0)
      {
        out.append(sql.substring(i));
        break;
      }
      String key = sql.substring(start + 1, end);
      Object value = bindMap.get(key);
      // Only keys of word characters are replaced, so "##" (empty key) and "#a b#" stay as they
      // are.
      if (value != null && key.matches("\\w+"))
      {
        // Copies the text before the marker, then the value's string form, and resumes after the
        // closing '#'.
        out.append(sql, i, start).append(value);
        i = end + 1;
      }
      else
      {
        // The closing '#' is not consumed, so it may open the next marker: "#x#y#" with only y
        // bound to V gives "#xV".
        out.append(sql, i, end);
        i = end;
      }
    }
    return out.toString();
  }

  private static String text(Node parent, String name)
  {
    Node child = XMLHelper.getChildNode(parent, name);
    // A missing child gives null, which toXML later leaves out.
    return child == null ? null : child.getTextContent();
  }

  /**
   * One tab per level; a level of 0 or less gives "".
   */
  static String indent(int level)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < level; i++)
      sb.append('\t');
    return sb.toString();
  }

  static String escape(String s)
  {
    // & is replaced first so the & of the entities added after it is not escaped again. s must not
    // be null.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  static void appendElement(StringBuilder xml, int level, String name, String value)
  {
    // Null values write no element; values go into CDATA unescaped.
    if (value != null)
      xml.append(indent(level)).append('<').append(name).append("><![CDATA[").append(value).append("]]></")
         .append(name).append(">\n");
  }
}
