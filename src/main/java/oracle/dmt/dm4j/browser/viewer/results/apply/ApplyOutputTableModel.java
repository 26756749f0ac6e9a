package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

/**
 * An implementation of the Dm4j Sortable Two Dimension Model for
 * the Apply Output Table.
 */
public class ApplyOutputTableModel extends Dm4jSortableTwoDModel {

  private Double[]               m_residual = null;

  private Double[]               m_predicted = null;

  private Double m_targetShift = null;
  private Double m_targetScale = null;

  /** Creates a new instance of ApplyOutputTableModel */
  public ApplyOutputTableModel() {
    super();
  }

  /**
   * Load data into the model
   *
   * @param obj Object
   */
  @Override
  public void load(Object obj) {
    //not used
  }

  /**
   * Loading the model with data from the Database
   *
   * @param obj Object
   * @param numRows int
   * @param columnList String[]
   * @param sortColumn String
   * @param ascending boolean
   */
  public void load(Object obj, int numRows, String[] columnList, String sortColumn, boolean ascending) {
    OraMiningApplyResult oar = (OraMiningApplyResult)obj;
    String schema = oar.getSchemaName();
    String applyOutputTable = oar.getApplyOutputTableName();
    String colName = sortColumn;
    String order = ascending ? "ASC" : "DESC";
    // Names are double-quoted so case-sensitive or reserved column names are matched exactly.
    String colQuoteName = "\""+colName+"\"";
    String [] columnNames = columnList;

    Connection cn = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    try
    {
      StringBuffer colNames = new StringBuffer();
      for(int i = 0; i < columnNames.length; i++)
      {
        if(i > 0)
        {
          colNames.append(",");
        }
        colNames.append("\""+columnNames[i]+"\"");
      }
      
      cn = DM4JConnectionManager.getDbConnection();
      String sql = "SELECT "+colNames.toString()+" FROM "+schema+"." + applyOutputTable ;
      // order is never null here, so only a null sortColumn leaves the rows unsorted.
      if(colName != null && order != null)
      {
        sql += " ORDER BY "+colQuoteName+" "+ order;
      }
      stmt = cn.createStatement();
      // Limits the fetch to the row count the user chose.
      stmt.setMaxRows(numRows); //set the max number of rows to load
      rs = stmt.executeQuery(sql);
      ResultSetMetaData rsMeta = rs.getMetaData();
      int colCount = rsMeta.getColumnCount();
      // All numRows rows are allocated up front, so when the table holds fewer rows the trailing
      // rows stay empty.
      this.addRows(0, numRows); //numRows: number of rows specified by user
      this.addColumns(0, colCount);
      int row = 0;
      while (rs.next()) 
      {
        for(int col = 0 ; col < colCount; col++)
        {
          int colType = rsMeta.getColumnType(col+1);
          rsMeta.getScale(col+1);
          if(colType == java.sql.Types.NUMERIC)
          {
            // NUMBER values are read as BigDecimal so full precision is kept, and SQL NULL stays null.
            java.math.BigDecimal bd = rs.getBigDecimal(col+1);
            setData(col, row, bd);
          }
          else
          {
            setData(col, row, rs.getString(col+1));
          }
        }
        row++;
      }
    }
    catch(SQLException ex)
    {
      ex.printStackTrace();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      // Closing is done in reverse order of opening, and a failed close is ignored so later closes
      // still run.
      if(rs != null) try {rs.close();} catch (Exception ignore) {}
      if(stmt != null) try {stmt.close();} catch (Exception ignore) {}
      try{ if(cn != null) cn.close();} catch (Exception ignore) {}
    }

  }
}
