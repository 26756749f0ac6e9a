/*
 * Runs a query on a named connection and feeds its result set to the result-set wrapper. The
 * connection is looked up by name on each getConnection call, and null is returned when the lookup
 * fails.
 */
package oracle.dbtools.raptor.format;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.DBException;

public class SQLFormatterWrapper extends ResultSetFormatterWrapper
{
  private String m_connName;
  private String m_sql;
  public SQLFormatterWrapper(String connName, String sql)
  {
    super();
    m_connName=connName;
    m_sql=sql;
    // The query runs at once in the constructor, with a null bind list.
    ResultSet results= DBUtil.getInstance().executeQuery(connName, sql, (List)null);
    setResultSet(results);
  }

  @Override
  public Connection getConnection()
  {
    Connection result=null;
    try
    {
    result=DBUtil.getConnectionResolver().getConnection(m_connName);
    }catch (DBException e)
    {
    }
    return result;
  }

  @Override
  public String getSQL()
  {
    return m_sql;
  }
  
}
