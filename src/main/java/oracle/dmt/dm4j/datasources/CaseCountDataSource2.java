/*
 * Counts all rows of one table over a javax.datamining connection and exposes the count as a
 * single-cell data source. When a complex data structure is given, its case schema and table
 * replace the names passed to the constructor. Otherwise the base class's schema and table are
 * used. The count stays 0 until createData runs.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.ArrayOneDModel;

public class CaseCountDataSource2 extends DM4JDataSource
{
  private static final int COLUMN_COUNT = 1;
  private static final String CASE_COUNT_COLUMN_NAME = "Case count";
  public static final int CASE_COUNT = 0;
  protected int m_caseCount = 0;

  private ComplexDataStructure m_inputCDS;
  
  public CaseCountDataSource2(
          Connection conn,
          String schemaName,
          String tableName)
  {
    super(conn, schemaName, tableName);
  }


  public CaseCountDataSource2(
          Connection conn,
          String schemaName,
          String tableName,
          ComplexDataStructure inputCDS)
  {
    this(conn, schemaName, tableName);
    m_inputCDS = inputCDS;
  }

  public int getCaseCount()
  {
    return m_caseCount;
  }

  //------------------------------
  // load data from table
  //------------------------------

  protected void createData()
          throws SQLException, Exception
  {
    String schema = m_schema;
    countCasesFrom2DDBTable();
  }  

  private void countCasesFrom2DDBTable()
          throws SQLException
  {
    String query = null;
    // The structure's case schema and table take priority. Each name is wrapped in double quotes,
    // so names are matched case-sensitively.
    if(m_inputCDS != null)
    {
      query  = "select COUNT(*) from "+ "\"" + m_inputCDS.getCaseSchema()+"\".\"" + m_inputCDS.getCaseTable() + "\"";
    }else
    {
      query  = "select COUNT(*) from "+ "\"" + m_schema + "\".\"" + m_table + "\"";      
    }

    CallableStatement cs = null;
    ResultSet rs = null;
    try
    {
      cs = m_conn.prepareCall(query);

      rs = cs.executeQuery();
      rs.next();
      // COUNT(*) always returns one row. The value is kept in the field and in the only cell of
      // the table model.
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

  protected ArrayOneDModel createColumns() throws Exception
  {
    addColumns(0, COLUMN_COUNT);
    String[] columnNames = {CASE_COUNT_COLUMN_NAME};

    return new ArrayOneDModel(columnNames);
  }
}
