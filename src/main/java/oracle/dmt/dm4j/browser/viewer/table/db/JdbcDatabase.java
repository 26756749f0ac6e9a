package oracle.dmt.dm4j.browser.viewer.table.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dm4j.DM4JConnectionManager;

/**
 * Wraps one JDBC connection and reads table, column and constraint metadata from it; connection,
 * catalog and the schema list are fixed at construction.
 */
public class JdbcDatabase
{
  static final int DATABASE_TYPE_GENERIC = 0;
  static final int DATABASE_TYPE_ORACLE = 1;
  static final int DATABASE_TYPE_ORACLELITE = 2;

  protected Connection m_conn = null;
  protected String m_connName = null;
  protected List m_databaseObjectTypes = null;

  private int m_databaseType = -1;
  private String m_lastErrorText = null;
  private String m_lastResultString = null;

  private String m_identifierQuoteString = null;

  public static final String SQLSTATE_NOT_IMPLEMENTED = "S1C00";

  private List m_internalSchemaList = null;

  private String m_catalog;

  public JdbcDatabase(String connectionName, Connection aConnection)
  {
    m_connName = connectionName;

    // With no connection given, the shared connection from DM4JConnectionManager is used; the name
    // is only used in the error message.
    if (null == aConnection)
    {
      try
      {
        m_conn = DM4JConnectionManager.getDbConnection();
      }
      catch (Exception ex)
      {
        String mesg = "Unable to find connection " + connectionName + "\n" +
          ex.getMessage();
        throw new RuntimeException(mesg);
      }
    }
    else
    {
      m_conn = aConnection;
    }

    // A failure here leaves an empty schema list, which later makes every metadata lookup ignore
    // the schema argument.
    try
    {
      m_catalog = m_conn.getCatalog();
      m_internalSchemaList = queryDmdSchemas(false);
    }
    catch (Exception ignored)
    {
      m_internalSchemaList = new ArrayList(0);
      ignored.printStackTrace();
    }
  } // JdbcDatabase(String, Connection)

  public JdbcDatabase(Connection aConnection)
  {
    this(null, aConnection);
  } // JdbcDatabase(Connection)

  public Connection getConnection()
  {
    return m_conn;
  } // getConnection

  public String getConnectionName()
  {
    return m_connName;
  } // getConnectionName

  public int getDatabaseType()
  {
    // Minus one marks the type as not yet asked; the first call caches the subclass answer.
    if (m_databaseType == -1)
    {
      m_databaseType = getDatabaseTypeImpl();
    }
    return m_databaseType;
  } // getDatabaseType

  /**
   * Subclasses override this to report a more specific database type; this class always answers
   * generic.
   */
  protected int getDatabaseTypeImpl()
  {
    return DATABASE_TYPE_GENERIC;
  } // getDatabaseTypeImpl

  /**
   * Determines whether the set of tables associated with the current Connection
   * includes tables that are not associated with schemas.
   */
  private boolean containsNonSchemaTables()
  {
    ResultSet rs = null;
    DatabaseMetaData dmd = null;
    boolean foundNonSchemaTable = false;

    try
    {
      dmd = m_conn.getMetaData();
      // An empty schema pattern asks only for tables with no schema; any table name and any table
      // type match.
      rs = dmd.getTables(m_catalog, "", "%", null);
      // Finding even one table with an empty schema name is enough.
      foundNonSchemaTable = rs.next();
    }
    catch (Exception ignored) { } // use default value of false if something
                                  // goes wrong on getting table list
    finally
    {
      if (rs != null)
      {
        try { rs.close(); } catch (Exception ignored) { }
        rs = null;
      }
    }

    return foundNonSchemaTable;

  } // containsNonSchemaTables

  /**
   * Returns the schema names the driver reports, plus an empty name when asked and tables without
   * a schema exist.
   */
  private List queryDmdSchemas(boolean includeNonSchemaObjects) throws SQLException
  {
    List schemaList = new ArrayList(20);
    ResultSet rs = null;

    try
    {
      DatabaseMetaData dmd = m_conn.getMetaData();
      rs = dmd.getSchemas();
      while (rs.next())
      {
        schemaList.add(rs.getString(1));
      }

      // If we're told to, include the non-schema objects pseudo-schema.
      // The user may have tables that aren't associated with a schema.
      // In this case we add a pseudo schema name for them.
      if (includeNonSchemaObjects)
      {
        if (containsNonSchemaTables()) schemaList.add("");
      }
    }
    catch (SQLException aex)
    {
      String sqlState = aex.getSQLState();
      // Only the not-implemented state is tolerated; every other SQL error propagates to the
      // caller.
      if (sqlState.equals(SQLSTATE_NOT_IMPLEMENTED))
      {
        // Driver does not support this method. Return empty schema list.
        schemaList.clear();
        // just print the exception to the console
        System.out.println(aex.toString());
      }
      else
      {
        throw aex;
      }
    }
    catch (NullPointerException npe)
    {
      // Happens when the driver returns null for the getSchemas or
      // getMetaData methods; return what has been collected so far.
      npe.printStackTrace();
    }
    finally
    {
      if (rs != null)
      {
        try { rs.close(); } catch (Exception ignored) { }
        rs = null;
      }
    }
    return schemaList;
  } // queryDmdSchemas

  /**
   * Returns the catalog names the driver reports, or what was read before a null from the driver.
   */
  private List queryDmdCatalogs() throws SQLException
  {
    List retList = new ArrayList(20);
    ResultSet rs = null;

    try
    {
      DatabaseMetaData dmd = m_conn.getMetaData();
      rs = dmd.getCatalogs();
      while (rs.next())
      {
        retList.add(rs.getString(1));
      }
    }
    catch (java.lang.NullPointerException npe)
    {
      // Happens when the driver returns null for the getCatalogs or
      // getMetaData methods; return what has been collected so far.
    }
    finally
    {
      if (rs != null)
      {
        try { rs.close(); } catch (Exception ignored) { }
        rs = null;
      }
    }
    return retList;
  } // queryDmdCatalogs

  public void close()
  {
    try
    {
      if (!m_conn.isClosed())
      {
        m_conn.close();
      }
    }
    catch (Exception ex)
    {
      System.out.println(ex.toString());
    }
  } // close

  public String getLastErrorText()
  {
    return m_lastErrorText;
  } // getLastErrorText

  public String getLastResultString()
  {
    return m_lastResultString;
  } // getLastResultString

  /**
   * Subclasses can override this method if they need to transform the
   * SQL Statement in some way.
   *
   * @param sqlStatement The statement to be transformed
   * @return transformed statement
   */
  protected String transformSQLStatement(String sqlStatement)
  {
    return sqlStatement;
  } // transformSQLStatement

  /**
   * Runs any statement and returns its result set, or null for an update or on error; a caller
   * getting a result set must close it and its statement.
   */
  public ResultSet executeQuery(String sql)
  {
    ResultSet rs = null;

    Statement stmt = null;
    // Error and result text are reset per call, so they always describe the latest statement.
    m_lastErrorText = null;
    m_lastResultString = "";

    /* The following code trims leading and trailing spaces and unnecessary
     * trailing semicolons from the sql string
     */
    sql = sql.trim();
    String sqlUpper = sql.toUpperCase();
    // A trailing semicolon is stripped unless the text ends in END;, so for "select 1;" the driver
    // gets "select 1" while a PL/SQL block keeps its terminator.
    if (sql.endsWith(";") && !sqlUpper.endsWith("END;"))
      sql = sql.substring(0, sql.lastIndexOf(";"));
    try
    {
      sql = transformSQLStatement(sql);

      stmt = m_conn.createStatement();

      if (stmt.execute(sql))
      {
        rs = stmt.getResultSet();
      }
      else
      {
        m_lastResultString = String.valueOf(stmt.getUpdateCount());
      }

      SQLWarning w = stmt.getWarnings();
      while (w != null)
      {
        java.lang.System.out.println(w.getLocalizedMessage());
        w = w.getNextWarning();
      }
    }
    catch (SQLException se)
    {
      String msg = se.getLocalizedMessage();
      m_lastErrorText = (msg != null) ? msg.trim() : msg;
      m_lastResultString = m_lastErrorText;
    }
    catch (Exception ex)
    {
      m_lastErrorText = ex.toString();
      m_lastErrorText = (m_lastErrorText != null) ? m_lastErrorText.trim() :
        m_lastErrorText;
      m_lastResultString = m_lastErrorText;
    }
    finally
    {
      try
      {
        // The statement is kept open when a result set is returned, since closing it would close
        // that result set too.
        if ((rs == null) && (stmt != null)) { stmt.close(); }
      }
      catch (Exception ignored) { }
    }

    return rs;
  } // executeQuery

  /**
   * Builds a table with its columns, constraints and comment; each part is empty or null if its
   * lookup fails.
   */
  public Table getTable(String schema, String tableName)
  {
    Table retTable = createTable(schema, tableName);
    if (retTable != null)
    {
      retTable.setCatalog(m_catalog);
      retTable.setColumns(getColumns(schema, tableName));
      retTable.setConstraints(getConstraints(schema, tableName));
      retTable.setComment(getComments(schema, tableName));
    }
    return retTable;
  }

  /**
   * Returns an instance of or derivative of Table giving the subclass some
   * freedom in instantiating an object of type Table
   */
  protected Table createTable(String schema, String tableName)
  {
    Table ret = new Table(tableName);
    ret.setSchema(schema);
    return ret;
  }

  /**
   * Returns an in-memory copy of the columns of the given table.
   * The datatype values will be parsed for length, scale, and datatype
   * information.
   */
  protected List getColumns(String schema, String tableName)
  {
    List columnList = new ArrayList();
    ResultSet colsList = null;
    try
    {
      DatabaseMetaData dmd = m_conn.getMetaData();
      // The schema is only used as a filter when schemas were found.
      String schemaPattern = null;
      // Drivers without schemas get a null pattern, which means no schema filter.
      if (m_internalSchemaList.size() > 0) schemaPattern = schema;

      colsList = dmd.getColumns(m_catalog, schemaPattern, tableName, "%");

      while (colsList.next())
      {
        String columnName = colsList.getString(4);
        Column col = new Column(columnName);
        col.setTableName(tableName);
        col.setCatalog(colsList.getString(1));
        col.setSchema(colsList.getString(2));
        String typeStr = colsList.getString(6);
        col.setDataTypeString(typeStr);

        try
        {
          // Column 7 is the column size and 9 the decimal digits; values that are not numbers are
          // skipped, leaving those fields unset.
          String length = colsList.getString(7);
          if (length != null) col.setPrecision(new Long(length));
        }
        catch (NumberFormatException nfe) {}
        try
        {
          String scale = colsList.getString(9);
          if (scale != null) col.setScale(new Long(scale));
        }
        catch (NumberFormatException nfe) {}

        col.setComment(colsList.getString(12));
        // Column 18 is the nullable flag; anything but YES, including an empty or unknown value,
        // is taken as not null.
        col.setNotNull(!"YES".equals(colsList.getString(18)));
        columnList.add(col);
      }
    }
    catch(SQLException e)
    {
      e.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      if (colsList != null)
      {
        try { colsList.close(); } catch (Exception ignored) { }
        colsList = null;
      }
    }
    return columnList;
  } // getColumns

  protected List getConstraints(String schema, String tableName)
  {
    List cstList = new ArrayList();
    ResultSet colsList = null;
    try
    {
      DatabaseMetaData dmd = m_conn.getMetaData();
      // The schema is only used as a filter when schemas were found.
      String schemaPattern = null;
      if (m_internalSchemaList.size() > 0) schemaPattern = schema;
      // The same schema rule as for columns applies to keys.
      colsList = dmd.getPrimaryKeys(m_catalog, schemaPattern, tableName);
      // Get the primary key constraint first
      if (colsList.next())
      {
        PKConstraint pkCst =
          new PKConstraint(m_catalog, schema, tableName, colsList.getString(6));
        // Sort the key columns by their sequence number
        List sortedColList = new ArrayList();
        class PKCol implements Comparable
        {
          int _seq;
          String _colName;

          PKCol(int seq, String colName)
          {
            _seq = seq;
            _colName = colName;
          }

          public int compareTo(Object aCol)
          {
            // Subtraction is enough for ordering because key sequence numbers are small positive
            // values.
            return _seq - ((PKCol) aCol)._seq;
          }
        }
        do
        {
          sortedColList.add(new PKCol(colsList.getInt(5), colsList.getString(4)));
        }
        while (colsList.next());

        if (sortedColList.size() > 0) Collections.sort(sortedColList);
        for (Iterator i = sortedColList.iterator(); i.hasNext();)
        {
          PKCol currCol = (PKCol) i.next();
          pkCst.addColumn(currCol._colName);
        }

        cstList.add(pkCst);
      }
      // Closed here so the same variable can hold the imported keys result; the finally block
      // closes only the last one.
      colsList.close();

      HashMap fkCsts = new HashMap();
      colsList = dmd.getImportedKeys(m_catalog, schemaPattern, tableName);
      while (colsList.next())
      {
        String pkCatalog = colsList.getString(1);
        String pkSchema = colsList.getString(2);
        String pkTable = colsList.getString(3);
        String pkName = colsList.getString(13);
        // Foreign key columns are grouped by the foreign key name, or by
        // the referenced table when the key has no name.
        String pkTableId = null;
        // For example, an unnamed key into table T in schema S of catalog C is grouped under
        // C#S#T.
        if (hasLength(colsList.getString(12)))
          pkTableId = colsList.getString(12);
        else
        {
          StringBuffer sbuf = new StringBuffer();
          if (hasLength(pkCatalog)) sbuf.append(pkCatalog).append("#");
          if (hasLength(pkSchema)) sbuf.append(pkSchema).append("#");
          sbuf.append(pkTable);
          pkTableId = sbuf.toString();
        }
        FKConstraint fkCst = (FKConstraint) fkCsts.get(pkTableId);
        if (fkCst == null)
        {
          fkCst = new FKConstraint(m_catalog, schema, tableName, colsList.getString(12));

          fkCst.setReference(new PKConstraint(pkCatalog, pkSchema, pkTable, pkName));
          fkCsts.put(pkTableId, fkCst);
        }
        fkCst.addColumn(colsList.getString(8));
        // Column 4 is the referenced key column and column 8 the local column, so both lists grow
        // in step.
        fkCst.getReference().addColumn(colsList.getString(4));

        // Delete rule codes: 1 is cascade, 2 is set null, 0 is any other rule; each row overwrites
        // the previous value for the key.
        int cnt = 1;
        short sh = colsList.getShort(11);
        if (sh == DatabaseMetaData.importedKeyCascade)
          cnt = 1;
        else if (sh == DatabaseMetaData.importedKeySetNull)
          cnt = 2;
        else
          cnt = 0;
        fkCst.setOnDelete(cnt);
      }
      // The map gives foreign keys no fixed order; the primary key, if any, stays first.
      for (Iterator i = fkCsts.values().iterator(); i.hasNext();)
        cstList.add(i.next());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (colsList != null)
      {
        try { colsList.close(); } catch (Exception ignored) { }
        colsList = null;
      }
    }
    return cstList;
  } // getConstraints

  /**
   * Reads the table comment from ALL_TAB_COMMENTS by table name only, so with the same name in
   * several schemas the first row wins; on databases without that view it returns null.
   */
  protected String getComments(String schema, String tableName)
  {
    String cmt = null;
    ResultSet cmtList = null;
    PreparedStatement ps = null;
    try
    {
      ps =
        m_conn.prepareStatement("SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE TABLE_NAME = ?");
      ps.setString(1, tableName);
      cmtList = ps.executeQuery();
      if (cmtList.next())
      {
        cmt = cmtList.getString(1);
      }
    } // try
    catch(SQLException sqle)
    {
      sqle.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      if (cmtList != null)
      {
        try { cmtList.close(); } catch (Exception ignored) { }
        cmtList = null;
      }
      if (ps != null)
      {
        try { ps.close(); } catch (Exception ignored) { }
      }
    }
    return cmt;
  } // getComments

  private HashMap getTablePrimaryKeys(String schema, String tableName)
  {
    HashMap tableColPKs = new HashMap(); // {column name, "Yes"}
    ResultSet rs = null;

    try
    {
      DatabaseMetaData dmd = m_conn.getMetaData();
      String schemaToQuery = null;
      if (m_internalSchemaList.size() > 0) schemaToQuery = schema;
      rs = dmd.getPrimaryKeys(m_catalog, schemaToQuery, tableName);
      while (rs.next())
      {
        tableColPKs.put(rs.getString(4), "Yes");
      }
    } // try
    catch (SQLException sqle)
    {
      System.out.println(sqle.getLocalizedMessage());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // The result set may still be null here; the catch absorbs that.
      try { rs.close(); } catch (Exception ignored) { }
      rs = null;
    }
    return tableColPKs;
  } // getTablePrimaryKeys


  private Boolean yesNoToBoolean(String yesNo)
  {
    // Only Y, in either case, is true; null and anything else are false.
    return ((yesNo != null) && (yesNo.equalsIgnoreCase("Y"))) ?
      Boolean.TRUE : Boolean.FALSE;
  }

  public boolean exists(String schema, String name, String type)
  {
    return true;
  }

  public boolean isValidName(String name)
  {
    return true;
  } // isValidName

  public boolean isObjectValid(String schema, String name, int type)
  {
    return true;
  }

  public String getIdentifierQuoteString()
  {
    if (m_identifierQuoteString == null)
    {
      try
      {
        Connection conn = getConnection();
        if (conn != null)
        {
          m_identifierQuoteString = conn.getMetaData().getIdentifierQuoteString();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // An empty string is returned when the driver gives none or the lookup fails; a failure is
    // tried again on the next call.
    return (m_identifierQuoteString != null) ? m_identifierQuoteString : "";
  } // getIdentifierQuoteString

  public boolean hasLength(String str)
  {
    return ((str != null) && (str.length() > 0));
  }

} // class JdbcDatabase
