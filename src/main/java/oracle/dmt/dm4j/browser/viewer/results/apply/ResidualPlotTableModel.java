/*
 * Fills a sortable grid model with a hashed sample of an apply output table, and builds tabular
 * data for the residual plot from the same rows. The ten-argument load runs the query and stores
 * each cell. When transform tables are given, it converts the PREDICTION and target columns back
 * to original units, and it collects two plot points per row. loadGraph then passes those points
 * to the chart. The shift and scale for the conversion are looked up once and kept in fields for
 * later rows and loads.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dss.graph.Graph;

/**
 * Sortable residual plot table model.
 */
public class ResidualPlotTableModel extends Dm4jSortableTwoDModel
{
    private Double[] m_residual = null;
    private Double[] m_predicted = null;
    private Double[][] m_data = null;
    /**
     * Target shift and scale read from the XNORM transform table at the first converted value.
     * Once set, they are reused for every later row and load of this model.
     */
    private Double m_targetShift = null;
    private Double m_targetScale = null;
    
    /**
     * Implements TwoDModel interface; does nothing here.
     * @param applyResult OraMiningApplyResult
     */
    @Override
    public void load(Object applyResult) 
    {
    }
     
    /**
     * Does the blocking database work for one load. Exceptions are printed and not rethrown, so
     * the model keeps any rows stored before a failure.
     */
    public void load(Object applyResult, 
                     int lastRow, 
                     String[] proposedColNames,
                     String sortColumn, 
                     boolean sortAscending,
                     Graph residualPlotChart, 
                     Hashtable xformTables,
                     String targetColumn,
                     boolean isActualX,
                     JLabel status) {
        
        OraMiningApplyResult residualPlotResult = (OraMiningApplyResult)applyResult;      
        String schema = residualPlotResult.getSchemaName();
        String table = residualPlotResult.getApplyOutputTableName();
        
        String sortAsc = sortAscending ? "ASC" : "DESC";
        String sortCol = sortColumn; 
          
        Connection con = null;
        Statement stmt = null;
        ResultSet  rs  = null;        
        
        // handle case where items moved in grid and beyond.
        try {
           
           StringBuffer sBuf = new StringBuffer();
           // Each column name is double-quoted so Oracle keeps its exact case. The list follows
           // proposedColNames, so cells land in the caller's column order.
           for(int col=0; col<proposedColNames.length; col++){
              if( col > 0 ) sBuf.append(",");
              sBuf.append("\"" + proposedColNames[col] + "\"");
           }

           ArrayList graphData = new ArrayList();

           con = DM4JConnectionManager.getDbConnection();

           String query = null;
           // sample rows via ORA_HASH, ordered along the plot's x axis
           if (isActualX)
           {
               // ORA_HASH maps each ROWNUM into buckets 0 to count-1 with a fixed seed, and only
               // rows with a hash value below lastRow are kept. The sample is spread over the
               // table and repeats for an unchanged table. Example: 10000 rows and a lastRow of
               // 1000 keep about a tenth. Rows are ordered by the target column so the plot runs
               // along actual values.
               query = "SELECT " +  sBuf.toString() + 
                       " FROM " + 
                       "(SELECT t.*, ROWNUM RNUM FROM " + schema + "." + table + " t ) " + 
                       " WHERE ORA_HASH(RNUM,((SELECT COUNT(*) FROM " + schema + "." + table + " ) -1),12345) < " + lastRow + 
                       " ORDER BY " + "\"" + targetColumn + "\"" ;
           }
           else
           {
               // Same sample, ordered by PREDICTION so the plot runs along predicted values.
               query = "SELECT " +  sBuf.toString() + 
                       " FROM " + 
                       "(SELECT t.*, ROWNUM RNUM FROM " + schema + "." + table + " t ) " + 
                       " WHERE ORA_HASH(RNUM,((SELECT COUNT(*) FROM " + schema + "." + table + " ) -1),12345) < " + lastRow + 
                       " ORDER BY PREDICTION ";
           }

          stmt = con.createStatement();
          // Caps the fetched rows at lastRow, the same count the model reserves below.
          stmt.setMaxRows(lastRow);
          rs = stmt.executeQuery(query);
          ResultSetMetaData md = rs.getMetaData();
          int columns = md.getColumnCount();

          // The model is sized for lastRow rows and for the column count the query returns, before
          // any row is read.
          addRows(0, lastRow);
          addColumns(0, columns);
          int row = 0;
          while (rs.next()) 
          {
              double actual = 0.0;
              double predicted = 0.0 ;
              
              for (int col = 0; col < columns; col++) 
              {
                  int type = md.getColumnType(col+1);
                  md.getScale(col+1);
                  // NUMERIC cells are read as doubles; all other types are stored as strings.
                  if (type == Types.NUMERIC) 
                  {
                      double value = rs.getDouble(col+1);
                      String colName = md.getColumnName(col+1);
                      // Only PREDICTION and the target column feed the plot, and only these two
                      // are converted back to original units.
                      if (colName.compareTo("PREDICTION") == 0 || 
                          colName.compareTo(targetColumn) == 0)
                      {
                          if (xformTables != null && targetColumn != null)
                          {
                              // Shift and scale come from the norm table named under the XNORM
                              // key, and the value becomes value*scale+shift. Example: a stored
                              // 0.5 with scale 200 and shift 100 gives 200.
                              if (m_targetShift == null && m_targetScale == null)
                              {
                                  String xNorm = (String)xformTables.get("XNORM");
                                  DMEMetadata metadata = DMEMetadata.getInstance();
                                  Hashtable normData = metadata.getRegressionNormTableDetails(
                                                               con,
                                                               xNorm,
                                                               targetColumn);
                                  if (normData != null)
                                  {    
                                      m_targetShift = (Double) normData.get("SHIFT");
                                      m_targetScale = (Double) normData.get("SCALE");
                                  }    
                              }    
                              value = (value * m_targetScale.doubleValue()) + m_targetShift.doubleValue();
                          }    
                         
                          if (colName.compareTo("PREDICTION") == 0)
                              predicted = value; 
                          else if (colName.compareTo(targetColumn) == 0)
                              actual = value; 
                      }    
                      
                      // Table cells keep the double values, and SQL NULL stays empty.
                      setData(col, row, rs.wasNull() ? null : new Double(value));
                  }
                  else 
                  {
                      // JDBC getString returns null for SQL NULL, so empty text cells stay null.
                      setData(col, row, rs.getString(col+1));
                  }    
              }
              
              // Two graph points per row: the series value (actual or predicted) and the
              // residual actual minus predicted, e.g. actual 10 and predicted 8 give 2.
              for (int i = 0; i < 2; i++)
              {
                  // Each point is [series name, category label, value]. The label begins with the
                  // row index so each row stays a separate category, and then gives the other
                  // value, formatted with a precision argument of 4.
                  Object[] plotDataRow = new Object[3];
                  if (isActualX)
                  {
                      // With actual values along the plot, the series are Actual and Residual, and
                      // the label carries the predicted value.
                      plotDataRow[0] = (i == 0) ? "Actual" : "Residual";
                      plotDataRow[1] = row + ":Predicted="+DM4JNumericFormat.format(predicted, false, 4);
                      plotDataRow[2] = (i == 0) ? new Double(actual) : new Double(actual - predicted); 
                  }    
                  else 
                  {
                      plotDataRow[0] = (i == 0) ? "Predicted" : "Residual";
                      plotDataRow[1] = row + ":Actual="+DM4JNumericFormat.format(actual, false, 4);
                      plotDataRow[2] = (i == 0) ? new Double(predicted) : new Double(actual - predicted);
                  } 
                  graphData.add(plotDataRow);
              }    
              row++;
          }    
          // Called once, after every row has been read.
          loadGraph(residualPlotChart, graphData, status);
        } catch(SQLException ex){
           ex.printStackTrace();
        } catch(Exception ex){
           ex.printStackTrace();
        } finally {
          if (rs != null)  
            try { rs.close(); } catch (Exception e) { }
          if (stmt != null)  
            try { stmt.close(); } catch (Exception e) { }
          try {
            if (con != null) con.close();
          } catch (Exception ex) {
          }    
        }    
    } 
    
    protected void loadGraph(Graph residualPlotChart, 
                             ArrayList data,
                             JLabel status) throws Exception 
    {
        // With no chart given nothing happens, so the status label keeps the loading text set by
        // the table.
        if (residualPlotChart != null)
        {
            // The status text is cleared once the chart has its data.
            residualPlotChart.setTabularData(data);
            if (status != null) status.setText("");
            residualPlotChart.getDisplaySeries();
            // The zero line is shown in red as the reference against which residuals above or
            // below zero are read.
            residualPlotChart.getY1ZeroLine().setVisible(true);
            residualPlotChart.getY1ZeroLine().setLineColor(Color.RED);
            residualPlotChart.setVisible(true);
        }
    }
}
