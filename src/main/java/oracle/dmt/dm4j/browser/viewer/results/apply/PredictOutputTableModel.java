/*
 * Loads rows of a prediction result's output table into this sortable grid model. The
 * five-argument load builds a SELECT of the given columns from the current user's schema,
 * optionally sorted, caps the row count, sizes the model and copies every fetched cell into it.
 * The one-argument load does nothing. Connection, statement and result set are opened and closed
 * within a single call.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;

public class PredictOutputTableModel extends Dm4jSortableTwoDModel {
  public void load(Object dataObject) {}
  
  /**
   * maxRow both limits the rows the statement returns and sets how many rows the model reserves;
   * columns fixes the select list and its order.
   */
  public void load(Object dataObject, int maxRow, String[] columns, String orderBy, boolean ascending)
  {
    OraMiningPredictResult result = (OraMiningPredictResult)dataObject;
    String userName = DM4JConnectionManager.getUser();
    String tableName = result.getPredictOutputTableName();
    


    String sortOrder = ascending ? "ASC" : "DESC";
    

    String column = orderBy;
    

    Statement stmt = null;
    ResultSet rset = null;
    Connection conn = null;
    
    try
    {
      StringBuffer sbuffer = new StringBuffer();
      for (int i = 0; i < columns.length; i++) {
        if (i > 0) {
          sbuffer.append(",");
        }
        // Each column name is wrapped in double quotes, so {"ID","PREDICTION"} becomes
        // "ID","PREDICTION" and is matched exactly as written, case included.
        sbuffer.append("\"" + columns[i] + "\"");
      }
      conn = DM4JConnectionManager.getDbConnection();
      String query = "SELECT " + sbuffer.toString() + " FROM " + userName + "." + tableName;
      
      // orderBy is appended as given, without quoting; a null orderBy leaves the rows unsorted.
      if ((column != null) && (sortOrder != null)) {
        query = query + " ORDER BY " + column + " " + sortOrder;
      }
      stmt = conn.createStatement();
      stmt.setMaxRows(maxRow);
      rset = stmt.executeQuery(query);
      ResultSetMetaData meta = rset.getMetaData();
      int columnCount = meta.getColumnCount();
      // The model reserves maxRow rows before the real count is known; if fewer rows come back,
      // the rows after the last fetched one are left unset.
      addRows(0, maxRow);
      addColumns(0, columnCount);
      int ii = 0;
      for (; rset.next(); ii++) {
        for (int pos = 0; pos < columnCount; pos++) {
          // JDBC columns are 1-based while pos is 0-based, hence pos + 1; setData takes the column
          // first, then the row.
          int columnType = meta.getColumnType(pos + 1);
          meta.getScale(pos + 1);
          // Type 2 is java.sql.Types.NUMERIC; such values are held as BigDecimal so they sort
          // numerically at full precision, and SQL NULL stays null. All other types are held as
          // strings.
          if (columnType == 2)
          {
            setData(pos, ii, rset.getBigDecimal(pos + 1));
          }
          else {
            setData(pos, ii, rset.getString(pos + 1));
          }
        }
      }
    }
    catch (SQLException sqle)
    {
      // A failure is only printed, so the model keeps whatever rows were filled before it.
      sqle.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (rset != null) try {
          rset.close();
        }
        catch (Exception e) {}
      if (stmt != null) try {
          stmt.close();
        }
        catch (Exception e) {}
      try { if (conn != null) conn.close(); } catch (Exception e) {}
    }
  }
}
