/*
 * Fills a sortable two-dimensional model with one row per lift quantile. It reads the table named
 * by the viewer's getLiftName() in QUANTILE_NUMBER order. The row count comes from the lift
 * metrics' quantile count, and twelve columns are added before any data is written. Each result
 * column goes to a fixed model column that matches LiftResultTable's headers. An SQL failure is
 * printed and leaves whatever rows were already filled; the result set, statement and connection
 * are closed in finally.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class LiftResultTableModel extends Dm4jSortableTwoDModel
{

  public void load(Object p_dataItem)
  {
      ClassificationTestMetricsViewer cv =(ClassificationTestMetricsViewer)p_dataItem;
      // The row count comes from the metrics, not from the result set, so rows stay empty if the
      // table returns fewer quantiles.
      int numQuantiles =cv.getClassificationTestMetrics().getLift().getNumberOfQuantiles();
      String liftTabname =cv.getLiftName();


      ResultSet resultSet = null;
      Statement stmt = null;
      Connection conn = null;
      try
      {
        double doubleData;
        int intData;
        conn = DM4JConnectionManager.getDbConnection();
        String query;

          // Ordering by QUANTILE_NUMBER makes model row index follow quantile order, for example
          // the lowest quantile lands in row 0.
          query = "SELECT * FROM " + liftTabname  + " ORDER BY QUANTILE_NUMBER";
          stmt = conn.createStatement();
          resultSet = stmt.executeQuery(query);
          // Rows and columns are added only after the query succeeds, so a failing query leaves
          // the model without rows.
          addRows(0,numQuantiles);


          addColumns(0, 12);
          //process results


          int index = 0;
          while(resultSet.next())
          {
                intData = resultSet.getInt("QUANTILE_NUMBER");
                setData(0, index, new Integer(intData));

                // A missing PROBABILITY_THRESHOLD column makes getDouble throw SQLException, and
                // COST_THRESHOLD fills the same column 3 instead. If both columns are missing, the
                // outer catch ends the loop and the remaining rows stay unfilled.
                try {
                  doubleData = resultSet.getDouble("PROBABILITY_THRESHOLD");
                }
                catch(SQLException e) {
                  // fall back to the cost threshold column
                  doubleData = resultSet.getDouble("COST_THRESHOLD");
                }

                setData(3, index, new Double(doubleData));

                // Values are read in a different order from the headers; the first setData
                // argument alone decides placement, so LIFT_CUMULATIVE, read later, still lands in
                // column 1.
                doubleData = resultSet.getDouble("GAIN_CUMULATIVE");
                setData(2, index, new Double(doubleData));

                intData = resultSet.getInt("QUANTILE_TOTAL_COUNT");
                setData(4, index, new Integer(intData));

                // The target count is stored as Double, unlike the total count in column 4, which
                // is stored as Integer.
                doubleData = resultSet.getDouble("QUANTILE_TARGET_COUNT");
                setData(5, index, new Double(doubleData));
                doubleData = resultSet.getDouble("PERCENTAGE_RECORDS_CUMULATIVE");
                setData(6, index, new Double(doubleData));
                doubleData = resultSet.getDouble("LIFT_CUMULATIVE");
                setData(1, index, new Double(doubleData));
                doubleData = resultSet.getDouble("TARGET_DENSITY_CUMULATIVE");
                setData(7, index, new Double(doubleData));
                doubleData = resultSet.getDouble("TARGETS_CUMULATIVE");
                setData(8, index, new Double(doubleData));
                doubleData = resultSet.getDouble("NON_TARGETS_CUMULATIVE");
                setData(9, index, new Double(doubleData));
                doubleData = resultSet.getDouble("LIFT_QUANTILE");
                setData(10, index, new Double(doubleData));
                doubleData = resultSet.getDouble("TARGET_DENSITY");
                setData(11, index, new Double(doubleData));
                index++;
             }
      }
      catch(SQLException e)
      {
        e.printStackTrace();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
         // Each close swallows its own exception so the closes after it still run; objects are
         // closed in reverse order of opening.
         if (resultSet != null)
         {
           try{resultSet.close();}
           catch(Exception e){}
         }
         if (stmt != null)
         {
           try{stmt.close();}
           catch(Exception e){}
         }
         try{if (conn != null)conn.close();}
         catch(Exception e){}
      }



  }


}
