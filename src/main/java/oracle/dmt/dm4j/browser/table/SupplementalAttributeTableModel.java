package oracle.dmt.dm4j.browser.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;

/**
 * This class represents the table model of the supplemental attribute table.
 * 
 */
public class SupplementalAttributeTableModel extends Dm4jSortableTwoDModel {

  /**
   * Default size of data to be fetched
   */
  int m_fetchSize = 100;
  
  /**
   * Constructor.
   */
  public SupplementalAttributeTableModel() {
    super();
  }

  /**
   * Initialization, does nothing 
   */
  @Override
  public void load(Object name) throws Exception {
  }
       
  /**
   * Update table by using the given SQL statement
   * @param sql the SQL statement to get data for table
   */
  private void updateTable(String sql){
    updateTable(sql, new Object[0]);
  }

  /**
   * Update table by using the given SQL statement and bind values
   * @param sql the SQL statement to get data for table
   * @param params values bound to the placeholders of the statement
   */
  private void updateTable(String sql, Object[] params){
    String colName;
    String colType;

    // Ensures at least one row and column exist before any data is written.
    addRows(0, 1);
    addColumns(0, 1);

    Connection conn = null;
    PreparedStatement stmt  = null;
    ResultSet rs    = null;
    try
    {
    	int rowCount = 0;
    	boolean empty = true;

	conn = DM4JConnectionManager.getDbConnection();
        stmt = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
          stmt.setObject(i + 1, params[i]);
        }
        stmt.setFetchSize(m_fetchSize);
        rs = stmt.executeQuery();

        rowCount = 0;
        int delta = m_fetchSize;
	addRows(rowCount, delta);
        addColumns(0, 1);
        while(rs.next()){
          empty = false;

          colName = rs.getString("COLUMN_NAME");
          colType = rs.getString("DATA_TYPE");

          setData(0, rowCount, colName);
          setData(1, rowCount, colType);

          rowCount ++;
          // Rows are grown in blocks of m_fetchSize ahead of the cursor, so setData never writes
          // past the last row; e.g. the 100th row read triggers growth to 200 rows.
          if (getRowCount() <= rowCount){
            addRows(rowCount, delta);
          }
        } //while(rs.next())

        // get rid of the extra rows if the number of
        // existing rows exceeds actual row count
        int numRowsToRemove = getRowCount() - rowCount;
        if (numRowsToRemove > 0) {
          removeRows(rowCount, numRowsToRemove);
        }

        // close resources
        if (stmt != null)   stmt.close();
        if (rs != null)     rs.close();

        // if there's no row, display "There's no row to display"
        if (empty){
          addRows(0, 1);
          setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_NO_ROW"));
        }
    }
    catch(Exception e){
        // Any failure while connecting, binding or reading replaces the content with a single
        // failure message in the first cell.
        addRows(0, 1);
        setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED"));
    }
    finally
    {
      try
    {
        // Statement and result set may already be closed by the try block, so this closes them a
        // second time.
        if (stmt != null)   stmt.close();
        if (rs != null)     rs.close();
	if (conn != null)   conn.close();
    }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Update table according to input table and columns
   * @param table Fully qualified name of the table.
   * @param columns Selected columns of the table.
   */
  public void load(String table, Map columns)
    throws Exception
  {
      // A null table or column map shows the no-row message instead of querying.
      if (columns == null || table == null){
        addRows(0, 1);
        setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_NO_ROW"));
	return;
      }
  
      String sqlCommand = null;
      String sqlTemplate = null;
      String schema = null;
      String tabName = null;
      String colNameTs = "";
      List<Object> params = new ArrayList<Object>();

      Object colNameList[] = null;

      Connection conn = null;
      Statement stmt = null;
      ResultSet rs = null;

      BrowserFrame.getMainFrame();

      try
      {
        // table could be in the format of schema.table
        // So separate the schema and table out.
        String tname = table;
        java.util.StringTokenizer st = new java.util.StringTokenizer(tname, ".");
        // Only a name with exactly one dot is split into schema and table; zero or several dots
        // keep the whole string as the table name under the connected user's schema.
        if (st.countTokens() == 2){
          schema = st.nextToken();
          tabName = st.nextToken();
        }
        else {
          schema = DM4JConnectionManager.getUser();
          tabName = tname;
        } 

	// escape the string since it may have special sign such as blank char etc.
        String escapedSchema = DM4JStringUtils.processQuotedName(schema);
        String escapedTabName = DM4JStringUtils.processQuotedName(tabName);


        params.add(escapedSchema);
        params.add(escapedTabName);

        colNameList = columns.values().toArray();
        for (int i=0; i<colNameList.length; i++){
          String escapedColName = (colNameList[i].toString());
	  escapedColName = DM4JStringUtils.processQuotedName(escapedColName);

          if (colNameTs.length()>0){
            // Each selected column adds one OR term and one bind value, so the placeholder count
            // always matches params: schema and table name first, then the columns in map order.
            colNameTs = colNameTs+" OR COLUMN_NAME = ?";
          }
          else   {
            colNameTs = colNameTs+" COLUMN_NAME = ?";
          }
          // Column names are bound upper-cased, while schema and table name are bound exactly as
          // processQuotedName returns them.
          params.add(escapedColName.toUpperCase());
        } //for

        // With an empty column map no query runs and the table is left unchanged, not even showing
        // the no-row message.
        if (colNameTs.length()>0){
          sqlTemplate =
            "select COLUMN_NAME, DATA_TYPE " +
            " from ALL_TAB_COLUMNS " +
            " where OWNER = ? AND TABLE_NAME = ? " +
            " AND ( <column> ) ";

          sqlCommand = sqlTemplate;

	  // Fill in the placeholders of the template.
	  //colNams are already processed, so don't escape it

          sqlCommand = BrowserUtils.getReplacedString(sqlCommand, "<column>", colNameTs);
          updateTable(sqlCommand, params.toArray());
        }

      }
      catch (Exception e)
      {
        addRows(0, 1);
        setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED"));
      }
  }

}
