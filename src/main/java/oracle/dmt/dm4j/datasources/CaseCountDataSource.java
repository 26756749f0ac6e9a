/*
 * Holds the number of cases in one table as a single-row, single-column data source. createData
 * runs one COUNT query, picking a plain row count or, for transactional data, a count of distinct
 * sequence ids. It stores the result both in m_caseCount and in cell (0, CASE_COUNT).
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.bali.ewt.model.ArrayOneDModel;

public class CaseCountDataSource extends DBDataSource
{
  private static final int    COLUMN_COUNT      = 1;
  private static final String CASE_COUNT_COLUMN_NAME = "Case count";
  public static final int     CASE_COUNT        = 0;
  /**
   * Stays -1 until createData has run a count.
   */
  protected int               m_caseCount       = -1;
  protected String            m_schemaName;
  protected String            m_tableName;
  private String m_sequenceIdColumn;
  protected boolean m_isTransactional = false;

  /**
   * Creates the data source.
   * @param conn DB connection
   * @param schemaName  schema name
   * @param tableName table name
   */
  public CaseCountDataSource(
          Connection conn,
          String schemaName,
          String tableName)
  {
    super(conn);
    m_schemaName = schemaName;
    m_tableName  = tableName;
  }

  /**
   * Used for transactional case!
   */
  public CaseCountDataSource(
          Connection conn,
          String schemaName,
          String tableName,
          String sequenceIdColumn)
  {
    // Reuses the plain constructor, then switches counting to distinct sequence ids.
    this(conn, schemaName, tableName);
    m_sequenceIdColumn = sequenceIdColumn;
    m_isTransactional = true;
  }

  public int getCaseCount()
  {
    return m_caseCount;
  }

  //------------------------------
  // load data from table
  //------------------------------
  protected void createData()
          throws SQLException
  {
    if(m_isTransactional)
    {
      countCasesFromTransactionalDBTable();
    }else
    {
      countCasesFrom2DDBTable();
    }
  }  

  protected void countCasesFrom2DDBTable()
          throws SQLException
  {
    // Names are quoted as given, so they are matched case-sensitively. For example, schema S and
    // table T give select COUNT(*) from "S"."T".
    String query
            = "select COUNT(*) from \"" + m_schemaName + "\".\"" + m_tableName + "\"";

    CallableStatement cs = null;
    ResultSet rs = null;
    try
    {
      cs = m_conn.prepareCall(query);
      m_statement = cs;
      rs = cs.executeQuery();
      // A COUNT query without GROUP BY returns exactly one row, so the first row is read without
      // checking.
      rs.next();
      m_caseCount = rs.getInt(1);      
      addRows(0, 1);
      setData(0, CASE_COUNT, new Integer(m_caseCount));
    }
    finally   // cleanup references
    {
      if (cs != null)
      {
        cs.close();
      }
      if (rs != null)
      {
        rs.close();
      }
    }
  }

  private void countCasesFromTransactionalDBTable() throws SQLException
  {
    // Transactional tables hold several rows per case. Counting distinct sequence ids, for example
    // COUNT(DISTINCT ("ID")), counts each case once.
    String query = "select COUNT(DISTINCT (\"" + m_sequenceIdColumn + "\")) "
                   + "from \"" + m_schemaName + "\".\"" + m_tableName + "\"";

    CallableStatement cs = null;
    ResultSet rs = null;
    try
    {
      cs = m_conn.prepareCall(query);
      m_statement = cs;
      rs = cs.executeQuery();
      rs.next();
      m_caseCount = rs.getInt(1);
      addRows(0, 1);
      setData(0, CASE_COUNT, new Integer(m_caseCount));
      cs.close();
    }
    finally   // cleanup references
    {
      if (cs != null)
      {
        cs.close();
      }
      if (rs != null)
      {
        rs.close();
      }
    }
  }
  

  protected ArrayOneDModel createColumns() throws Exception
  {
    // Declares the one "Case count" column, whose index matches CASE_COUNT.
    addColumns(0, COLUMN_COUNT);
    String[] columnNames = {CASE_COUNT_COLUMN_NAME};

    return new ArrayOneDModel(columnNames);
  }

}
