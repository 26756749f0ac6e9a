/*
 * Table model that fills an eleven-column grid from a GLM row diagnostics table in the current
 * user's schema. The four-argument load builds a single SELECT, ordered by the column that
 * getColumnName returns and capped with setMaxRows. It then copies each row into the grid in
 * display order, which puts HAT before TARGET_VALUE_PROB although the SELECT lists them the other
 * way round. The single-argument load does nothing.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;

public class GLMCRowDiagnosticsTableModel extends Dm4jSortableTwoDModel 
{

    /**
     * Database column names. They serve both for the ORDER BY clause and, through getColumnName,
     * as this model's column names.
     */
    private static final String CASE_ID  = "CASE_ID";

	private static final String TARGET_VALUE  = "TARGET_VALUE";

	private static final String TARGET_VALUE_PROB = "TARGET_VALUE_PROB";

	private static final String HAT = "HAT";

	private static final String WORKING_RESIDUAL = "WORKING_RESIDUAL";

	private static final String PEARSON_RESIDUAL  = "PEARSON_RESIDUAL";

	private static final String DEVIANCE_RESIDUAL  = "DEVIANCE_RESIDUAL";

	private static final String C  = "C";

	private static final String CBAR  = "CBAR";

	private static final String DIFDEV  = "DIFDEV";

	private static final String DIFCHISQ  = "DIFCHISQ";

   /**
     * Creates a new instance of GLMCRowDiagnosticsTableModel.
     */
    public GLMCRowDiagnosticsTableModel()
    {

    }

    public void load(Object dataItem)
    {

    }
    
    /**
     * Maps a display index to its database column. Any index outside 0 to 10, such as -1 or 11,
     * falls back to CASE_ID, so sorting on an unknown column orders by case id instead of failing.
     */
    public String getColumnName(int col)
    {
        String colName = null;
        
        switch(col)
        {
            case 0:
                colName = CASE_ID;
                break;
            case 1:
                colName = TARGET_VALUE;
                break;
            case 2:
                colName = HAT;
                break;
            case 3:
                colName = TARGET_VALUE_PROB;
                break;
            case 4:
                colName = WORKING_RESIDUAL;
                break;
            case 5:
                colName = PEARSON_RESIDUAL;
                break;
            case 6:
                colName = DEVIANCE_RESIDUAL;
                break;
            case 7:
                colName = C;
                break;
            case 8:
                colName = CBAR;
                break;
            case 9:
                colName = DIFDEV;
                break;
            case 10:
                colName = DIFCHISQ;
                break;
            default:
                colName = CASE_ID;
        }
        return colName;            
    }        
    
    public void load(Object dataItem, int max_nof_rows, int orderedColumnIndex, boolean ascending) throws Exception
     {
 		Statement stmt = null;
 		ResultSet rset = null;
 		Connection conn = null;
 		String resultTableName = (String) dataItem;
        
         
        try
        {
            conn = DM4JConnectionManager.getDbConnection();
            String userName = DM4JConnectionManager.getUser();
            String colName = this.getColumnName(orderedColumnIndex);
            String orderStr = (ascending)?"ASC":"DESC";
            StringBuilder sb = new StringBuilder();
            // The schema and table names are quoted with embedded quotes doubled, so they match
            // exactly as written, case included. The ORDER BY column can only be one of the fixed
            // names from getColumnName, and orderStr is either ASC or DESC.
            sb.append("SELECT TO_CHAR(CASE_ID) CASE_ID,TARGET_VALUE,TARGET_VALUE_PROB,HAT,WORKING_RESIDUAL,"+                
            "PEARSON_RESIDUAL,DEVIANCE_RESIDUAL,C,CBAR,DIFDEV,DIFCHISQ"+
            " FROM  \"").append(escapeIdentifier(userName)).append("\".\"").append(escapeIdentifier(resultTableName)).append("\"").append(" ORDER BY \"").append(colName).append("\" ").append(orderStr);
            stmt = conn.createStatement();
            // The same cap sizes the grid below, so the query never returns more rows than the
            // grid holds.
            stmt.setMaxRows(max_nof_rows);
            rset = stmt.executeQuery(sb.toString());

            // The grid is sized to max_nof_rows, not to the number of rows returned: with a cap of
            // 100 and 40 matching rows, rows 40 to 99 stay empty.
            this.addRows(0, max_nof_rows);
            this.addColumns(0, 11);

            int row = 0;
            
 			while(rset.next())            
            {
                // Columns are read by name, so the SELECT order does not matter here. getDouble
                // returns 0 for SQL NULL, so a missing statistic shows as 0.
                long caseId = rset.getLong("CASE_ID");
                String targetVal = rset.getString("TARGET_VALUE");
                double targetValProb = rset.getDouble("TARGET_VALUE_PROB");
                double hat = rset.getDouble("HAT");
                double w_residual = rset.getDouble("WORKING_RESIDUAL");
                double p_residual = rset.getDouble("PEARSON_RESIDUAL");
                double d_residual = rset.getDouble("DEVIANCE_RESIDUAL");
                double c = rset.getDouble("C");
                double cbar = rset.getDouble("CBAR");
                double difdev = rset.getDouble("DIFDEV");
                double difchisq = rset.getDouble("DIFCHISQ");
 
                // Grid columns follow the display order of GLMCRowDiagnosticsTable and
                // getColumnName, with HAT at 2 and the target probability at 3.
                this.setData( 0, row, new Long(caseId));
                this.setData( 1, row, targetVal);
                this.setData( 2, row,  new Double(hat));
                this.setData( 3, row, new Double(targetValProb));
                this.setData( 4, row, new Double(w_residual));
                this.setData( 5, row, new Double(p_residual) );
                this.setData( 6, row, new Double(d_residual) );
                this.setData( 7, row, new Double(c) );
                this.setData( 8, row, new Double(cbar) );
                this.setData( 9, row, new Double(difdev) );
                this.setData( 10, row, new Double(difchisq) );
 
                row++;
            } 
        }
        catch (Exception e)
        {
            // The exception is printed and then rethrown to the caller. The finally block still
            // closes the result set, statement and connection in that order, each ignoring its own
            // close error.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (rset != null)
                    rset.close();
            }
            catch (Exception ignore) {}
            
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ignore) {}
            
            try{if (conn != null) conn.close();}catch (Exception ignore) 
            {
            }        
        }
    
 
    }

    // Doubles embedded quotes so the name stays inside its quoted identifier
    private static String escapeIdentifier(String name)
    {
        // A null name stays null, and the StringBuilder that receives it appends the text null.
        return (name == null) ? null : name.replace("\"", "\"\"");
    }

}
