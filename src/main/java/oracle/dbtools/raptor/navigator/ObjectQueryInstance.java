/*
 * Runs one navigator query and returns its rows as maps from column name to value. Callers first
 * set required bind values and optional attribute filters, then call executeQuery. executeQuery
 * has generateSQL add those filters to the query's SQL and put their values into the connection's
 * global bind map, then executes the result. findUniqueName keeps filter bind names from clashing
 * with names already in that map.
 */
package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

public class ObjectQueryInstance
{
  private String m_type;
  private Query m_query;
  /**
   * When true, optional filters are joined with OR; otherwise they are joined with AND.
   */
  private boolean m_matchAny;
  private Logger logger = Logger.getLogger(getClass().getName());

  /**
   * Required bind values, put into the bind map under their own names on every query.
   */
  private Map<String, Object> m_reqValues = new HashMap();
  private List<QueryAttributeInstance> m_args = new ArrayList();

  public ObjectQueryInstance(String type, Query query)
  {
    this.m_type = type;
    this.m_query = query;
  }

  public void setMatchAny(boolean any) {
    this.m_matchAny = any;
  }

  public void setRequiredValue(String name, Object value) {
    this.m_reqValues.put(name, value);
  }

  public void addOptionalArgument(QueryAttributeInstance arg) {
    this.m_args.add(arg);
  }

  public Iterator<Map<String, Object>> executeQuery(Connection conn, QueryProgressListener listener)
    throws SQLException
  {
    List rows = new ArrayList();

    ResultSet rs = null;

    long ctime = System.currentTimeMillis();
    try
    {
      String name = Connections.getInstance().getConnectionName(conn);

      ObjectFactory factory = ObjectFactory.getFactory(name, conn);
      Map bindMap = factory.getGlobalBindMap();

      String sql = generateSQL(bindMap);
      rs = DBUtil.getInstance().executeQuery(conn, sql, bindMap);

      if (rs != null)
      {
        // A fetch size is set only when the connection type supplies one.
        Integer preferredFetchSize = factory.getConnectionTypeDescriptor().getImpl().getPreferredFetchSize();

        if (preferredFetchSize != null) {
          rs.setFetchSize(preferredFetchSize.intValue());
        }

        if (listener != null) {
          listener.rsOpened();
        }

        List cols = this.m_query.getCols();

        // Fetching stops early if the thread is interrupted, and the rows read so far are
        // returned.
        while ((rs.next()) && (!Thread.currentThread().isInterrupted())) {
          if (listener != null) {
            listener.rsRowFetched();
          }

          // Each row maps every result column name to its value, then gets one entry per defined
          // Column keyed by its ID; that value comes from the already read column of the same
          // name, or is fetched again by name when that value was null.
          Map row = new HashMap();
          ResultSetMetaData md = rs.getMetaData();

          // value of the first column, used as NAME when no columns are defined
          Object primaryColumnName = null;

          int size = md.getColumnCount();
          for (int i = 1; i <= size; i++) {
            Object data = rs.getObject(i);

            if (i == 1) {
              primaryColumnName = data;
            }

            row.put(md.getColumnName(i), data);
          }

          Iterator iter = cols.iterator();
          while (iter.hasNext()) {
            Column col = (Column)iter.next();

            String alias = col.getID();
            String field = col.getName();

            Object tagged = row.get(field);
            if (tagged != null)
              row.put(alias, tagged);
            else {
              row.put(alias, rs.getObject(field));
            }
          }

          // With no Column definitions and no NAME column, the first column stands in as NAME; for
          // example, a query that returns only OBJECT_NAME='EMP' also gets NAME='EMP'.
          if ((cols.size() == 0) && (!row.containsKey("NAME"))) {
            row.put("NAME", primaryColumnName);
          }

          this.logger.finer("Loaded:" + row.get("NAME"));

          rows.add(row);
        }
      }

    }
    catch (SQLException sqle) {
      // Errors are logged or ignored rather than thrown, so the caller receives the rows fetched
      // before the failure.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, sqle.getStackTrace()[0].toString(), sqle);
    }
    catch (DBException dbe) {
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
          // rsClosed is sent only if closing succeeded.
          if (listener != null)
            listener.rsClosed();
        }
        catch (Exception closeException) {
        }
      }
    }
    if (this.logger.isLoggable(Level.FINE)) {
      this.logger.fine("Elapsed Time:" + (System.currentTimeMillis() - ctime));
    }
    return rows.iterator();
  }

  private String generateSQL(Map<String, Object> bindMap) {
    String baseSQL = this.m_query.getSql();

    Iterator iter = this.m_reqValues.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      bindMap.put((String)entry.getKey(), entry.getValue());
    }

    // Example, assuming the names are free in bindMap: filters OWNER=['HR'] and NAME=['A','B'] on
    // an unconstrained query with matchAny off give base + ' WHERE  ( ' + OWNER fragment + ' AND '
    // + NAME fragment + ' ) ', and they bind OWNER='HR', NAME_0='A' and NAME_1='B'.
    if (this.m_args.size() > 0)
    {
      if (!this.m_query.isConstrained()) {
        baseSQL = baseSQL + " WHERE ";
      } else {
        baseSQL = baseSQL + " AND ";
      }
      if (this.m_args.size() > 1) {
        baseSQL = baseSQL + " ( ";
      }

      boolean added = false;
      iter = this.m_args.iterator();
      while (iter.hasNext()) {
        QueryAttributeInstance instance = (QueryAttributeInstance)iter.next();

        // The alias is checked only against the bind map's keys, so an attribute name already used
        // as a required value gets a numeric suffix.
        String alias = findUniqueName(instance.getAttribute().getName(), bindMap.keySet());

        String[] values = instance.getValues();

        int len = values != null ? values.length : 0;
        // No values binds nothing, one value binds under the alias, and several bind alias_0,
        // alias_1 and so on; getSQLFragment receives only the alias.
        switch (len) {
        case 0:
          break;
        case 1:
          bindMap.put(alias, (values != null) && (values.length > 0) ? values[0] : null);
          break;
        default:
          for (int i = 0; i < len; i++) {
            bindMap.put(alias + "_" + i, values[i]);
          }
          break;
        }
        if (added) {
          baseSQL = baseSQL + (this.m_matchAny ? " OR " : " AND ");
        }
        baseSQL = baseSQL + instance.getSQLFragment(alias);

        added = true;
      }

      if (this.m_args.size() > 1) {
        baseSQL = baseSQL + " ) ";
      }
    }
    return baseSQL;
  }

  /**
   * Returns orig if it is unused, otherwise the first free name from orig0 to orig999; for
   * example, with NAME and NAME0 taken it returns NAME1, and if all are taken it returns orig
   * itself.
   */
  private static String findUniqueName(String orig, Set<String> names)
  {
    if (!names.contains(orig)) {
      return orig;
    }
    for (int i = 0; i < 1000; i++) {
      String alt = orig + i;
      if (!names.contains(alt))
        return alt;
    }
    return orig;
  }
}
