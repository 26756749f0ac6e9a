/*
 * Fills a sortable two-dimensional grid model with the rows of a row-diagnostics table in the
 * connected user's schema. load quotes the schema and table names and builds a SELECT of nine
 * fixed columns. The query is ordered by the column that getColumnName maps the sort index to,
 * runs with a row cap, and each result row is copied into the grid with setData. getColumnName
 * serves both as the ORDER BY source and as the grid's column names. The connection, statement and
 * result set are opened on each call and closed in finally, and any failure is printed and
 * rethrown to the caller.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class GLMRRowDiagnosticsTableModel extends Dm4jSortableTwoDModel
{
  //Must match column name in the Row Diagnostics table.

  private final static String CASE_ID = "CASE_ID";
  private final static String TARGET_VALUE = "TARGET_VALUE";
  private final static String PREDICTED_VALUE = "PREDICTED_VALUE";
  private final static String HAT = "HAT";
  private final static String RESIDUAL = "RESIDUAL";
  private final static String STD_ERR_RESIDUAL = "STD_ERR_RESIDUAL";
  private final static String STUDENTIZED_RESIDUAL = "STUDENTIZED_RESIDUAL";
  private final static String PRED_RES = "PRED_RES";
  private final static String COOKS_D = "COOKS_D";

  public GLMRRowDiagnosticsTableModel()
  {
  }
  public void load(Object someRowDiagnosticsLocation)
  {
  }
  public String getColumnName(int col)
  {
    String columnName;
    switch (col)
    {
      case 0:
        columnName = CASE_ID;
        break;

      case 1:
        columnName = TARGET_VALUE;
        break;

      case 2:
        columnName = PREDICTED_VALUE;
        break;

      case 3:
        columnName = HAT;
        break;

      case 4:
        columnName = RESIDUAL;
        break;

      case 5:
        columnName = STD_ERR_RESIDUAL;
        break;
      case 6:
        columnName = STUDENTIZED_RESIDUAL;
        break;
      case 7:
        columnName = PRED_RES;
        break;
      case 8:
        columnName = COOKS_D;
        break;

      // Any index outside 0 to 8 falls back to CASE_ID, so an unknown sort index sorts by case id
      // instead of failing.
      default:
        columnName = CASE_ID;
        break;
    }

    return columnName;
  }
  public void load(Object tableName, int maxRows, int sortColumnIndex, boolean ascending) throws Exception
  {
    Statement stmt = null;
    ResultSet rs   = null;
    Connection conn = null;

    // The name arrives as an Object and is cast, so a non-String argument throws
    // ClassCastException, which the catch below prints and rethrows.
    String table = (String) tableName;
    String direction;
    if (ascending)
    {
      direction = "ASC";
    }
    else
    {
      direction = "DESC";
    }

    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      String userSchemaName = DM4JConnectionManager.getUser();

      // embedded double quotes are doubled so the names stay quoted identifiers
      String SQLTemplate = "SELECT TO_CHAR(CASE_ID) CASE_ID,TARGET_VALUE,PREDICTED_VALUE,HAT,RESIDUAL,STD_ERR_RESIDUAL,STUDENTIZED_RESIDUAL,PRED_RES,COOKS_D FROM  " +
              "\"" +userSchemaName.replace("\"", "\"\"") +"\"" + "." + "\"" + table.replace("\"", "\"\"") + "\"" + " ORDER BY " +
              "\"" +getColumnName(sortColumnIndex)+ "\" " + direction;

      // With user ANALYST, table DIAG, sort index 3 and ascending false, the query ends FROM
      // "ANALYST"."DIAG" ORDER BY "HAT" DESC.
      stmt = conn.createStatement();
      // A positive maxRows caps the result, so the rows pre-allocated below by addRows are enough
      // to hold every fetched row.
      stmt.setMaxRows(maxRows);
      rs = stmt.executeQuery(SQLTemplate);


      addRows(0,maxRows);

      //There are a total of 9 possible columns we're interested in.

      int columns = 11;
      addColumns(0, columns);

      int rowCount = 0;
      while (rs.next())
      {
        // For n number of columns: Need to bring back class to
        // handle null values in result DataSet.
        String caseId = rs.getString(CASE_ID);
        // getDouble returns 0 for an SQL NULL, so a missing value shows as 0.0 in the grid.
        double targetValue = rs.getDouble(TARGET_VALUE);
        double predictedValue = rs.getDouble(PREDICTED_VALUE);
        double hat = rs.getDouble(HAT);
        double residual = rs.getDouble(RESIDUAL);
        double stdErrResidual = rs.getDouble(STD_ERR_RESIDUAL);
        double stdStudentizedResidual = rs.getDouble(STUDENTIZED_RESIDUAL);
        double predRes = rs.getDouble(PRED_RES);
        double cooksD = rs.getDouble(COOKS_D);

        // The grid is addressed as column then row, so setData(3, 5, x) puts x in the HAT column
        // of the sixth row.
        setData(0, rowCount, caseId);
        setData(1, rowCount, new Double(targetValue));
        setData(2, rowCount, new Double(predictedValue));
        setData(3, rowCount, new Double(hat));
        setData(4, rowCount, new Double(residual));
        setData(5, rowCount, new Double(stdErrResidual));
        setData(6, rowCount, new Double(stdStudentizedResidual));
        setData(7, rowCount, new Double(predRes));
        setData(8, rowCount, new Double(cooksD));

        rowCount++;
      }
    }
    catch (Exception e)
    {
      // catch and rethrow original exception
      e.printStackTrace();
      throw e;
    }
    finally
    {
      // Each close is tried on its own and its failure ignored, so a failed close of the result
      // set still lets the statement and connection close.
      if (rs != null)
      {
        try   { rs.close(); rs = null;}
        catch (Exception e) {}
      }

      if (stmt != null)
      {
        try   { stmt.close(); stmt = null;}
        catch (Exception e) {}
      }
      try
      {
        if (conn != null)
        {
          conn.close();
          conn = null;
        }
      }
      catch (Exception e) {}
    }
  }

}
