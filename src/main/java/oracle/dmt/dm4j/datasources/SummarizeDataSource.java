/*
 * Builds and caches per-attribute summary statistics for a grid of data columns read over JDBC.
 * The source is either an ordinary table, where each column is an attribute, or a transactional
 * source, where one column names the attribute and another holds its value. createData picks the
 * path; each path lists the attributes of a supported type, adds one grid row per attribute seeded
 * from a type pre-scan, splits them into numeric and character groups, and fills totals, null and
 * distinct counts, averages, extremes and variance with batched SQL. Distinct counts, modes and
 * null counts live in the row-keyed AdditionalGrid and are fetched on demand over a fresh pooled
 * connection when absent. sort re-keys that grid so cached values follow their attribute after
 * rows move.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;

/**
 * Subclass of DiscretizeDataSource whose grid rows are attributes and whose columns are the
 * COLUMN_NAMES slots filled here; m_isTransactional, set by the constructors, decides which SQL
 * shape each loader and on-demand query uses.
 */
public class SummarizeDataSource extends DiscretizeDataSource 
{
  /**
   * Holds distinct count, mode and null count per row number; it is keyed by row, not by name, so
   * sort must re-key it whenever rows move.
   */
  protected AdditionalGrid m_extraGrid = new AdditionalGrid();

  /**
   * Most columns aggregated in one SELECT by the 2D stats methods; longer column lists are split
   * into pieces of this size.
   */
  protected final int ATTRIBUTE_SCAN_SIZE = 1000;
  
  /**
   * {0} is the column and {1} the row source, which is wrapped in parentheses so that either a
   * table name or a full query can be passed.
   */
  private static final String SQL_COUNT_NON_NULL = "select count({0}) as N from ({1}) WHERE {0} IS NOT NULL";
  
  /**
   * When true, addNumericStats replaces the pre-scan mining and data types with ones inferred from
   * the numbers; addNumericStatsTX infers them regardless of this flag.
   */
  protected boolean m_bApplyEuristics = true;

  /**
   * Cached row count of the sampled data; 0 means not yet read, and the TX stats methods overwrite
   * it with each group's non-null count.
   */
  private int m_count;
  
  public void ignoreEuristics() {
    m_bApplyEuristics = false;
  }

  public void applyEuristics() {
    m_bApplyEuristics = true;
  }

  /**
   * items is a static array shared by every instance, so this relabels the EXTRA_DATA_1 header for
   * all of them; the constructors call it after super.
   */
  protected static void setNullCountHeader() {
    items[COLUMN_NAMES.EXTRA_DATA_1] = 
      ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_NULL_COUNT");
  }

  /**
   * Used by subclasses; it loads the user preferences whose categorical cutoff the numeric
   * heuristics later read, and chooses string labels from the DISCRETIZATION_STRING flag.
   */
  protected SummarizeDataSource(Connection connection) throws Exception {
    super(connection);
    setNullCountHeader();
    m_preferences = UserPreferences.getInstance();
    setLabels(m_preferences.getBooleanValue("DISCRETIZATION_STRING"));
  }

  /**
   * Table-shaped source: every supported column of the table becomes an attribute, so the 2D
   * branch of createData and of each on-demand query is used.
   */
  public SummarizeDataSource(	Connection connection, 
                              String schemaName, 
                              String tableName, 
                              String sampleDefinition) throws Exception 
  {
    super(connection, null, schemaName, tableName, sampleDefinition, null);
    setNullCountHeader();
    m_isTransactional = false;
  }

 /**
  * Transactional source whose attribute and value columns are described by the extra arguments
  * passed through to the parent.
  */
 public SummarizeDataSource(Connection connection, 
                            String schemaName, 
                            String tableName, 
                            String sampleDefinition, 
                            String underlying_columns_type_text, 
                            String binsInfo, 
                            String bitlenghtInfo) throws Exception 
  {
    super(connection, null, schemaName, tableName, sampleDefinition, null, underlying_columns_type_text, binsInfo, bitlenghtInfo);
    m_isTransactional = true;
  }
  
  @Override
  public String[] getAllAttributeNames() {
    int count = getRowCount();
    String[] ret = new String[count];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = (String) getData(COLUMN_NAMES.NAME, i); 
    }
    return ret;
  }
  
  @Override
  protected void createData() throws Exception {
    // The flag set by the constructor decides which loader fills the grid.
    if (m_isTransactional)
      createDataFromTXSource();
    else
      createDataFrom2DSource();    
  }
  
  @Override
  protected void createDataFromTXSource() throws Exception {
    // Pre-scan results are keyed by attribute name and supply the initial mining and data types;
    // names absent from them get null types.
    Hashtable preScanResults = this.getMiningTypeTX();
    String szColumnType = null;
    // This first query is run only for its metadata: the type of the value column is taken as the
    // type of every attribute, since all values share that column.
    String selectStatementTotal = "SELECT \"" + m_valueMapping + "\" " + " FROM "
        + getSampledDataLocation();
    Statement stmt1 = null;
    ResultSet rs1 = null;
    try {
      stmt1 = m_conn.createStatement();
      rs1 = stmt1.executeQuery(selectStatementTotal);
      //the data type of the value column is used for all attributes
      ResultSetMetaData rsmd = rs1.getMetaData();
      szColumnType = rsmd.getColumnTypeName(1);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      rs1.close();
      stmt1.close();
    }
    // now load the rest
    selectStatementTotal = "SELECT DISTINCT \"" + m_attributeMapping + "\" "  + " FROM "
        + getSampledDataLocation();
    stmt1 = null;
    rs1 = null;
    try {
      stmt1 = m_conn.createStatement();
      rs1 = stmt1.executeQuery(selectStatementTotal);
      int rowIndex = 0;
      // character attributes
      java.util.Vector m_varchar_attribute_columns = null;
      java.util.Hashtable m_varchar_attribute_columns_rows = null;
      // numeric attributes
      java.util.Vector m_number_attribute_columns = null;
      java.util.Hashtable m_number_attribute_columns_rows = null;
      m_varchar_attribute_columns = new java.util.Vector();
      m_varchar_attribute_columns_rows = new java.util.Hashtable();
      m_number_attribute_columns = new java.util.Vector();
      m_number_attribute_columns_rows = new java.util.Hashtable();
      while (rs1.next()) {
        String attr_name = rs1.getString(1);
        m_tableColumns.add(attr_name);
        // Only NUMBER, FLOAT and the four character types get a grid row; every name is still
        // recorded in m_tableColumns.
        if ((0 == szColumnType.compareTo("NUMBER"))
            || (0 == szColumnType.compareTo("CHAR"))
            || (0 == szColumnType.compareTo("VARCHAR2"))
            || (0 == szColumnType.compareTo("FLOAT"))
            || (0 == szColumnType.compareTo("NVARCHAR2"))
            || (0 == szColumnType.compareTo("NCHAR"))) {
          // rowIndex counts added rows, so rowIndex - 1 is the row just appended; the maps below
          // remember that row for each name so the stats methods can route results to it.
          rowIndex++;
          addRows(rowIndex - 1, 1);
          setAttributeName(rowIndex - 1, attr_name);
          DataInfo info = (DataInfo) preScanResults.get(attr_name);
          setData(COLUMN_NAMES.MTYPE, rowIndex - 1, info == null ? 
              null : info.m_AttrType);
          setData(COLUMN_NAMES.DTYPE, rowIndex - 1, info == null ? 
              null : info.m_DataType);
          setData(COLUMN_NAMES.BINNUMBER, rowIndex - 1, 
              new Integer(DEFAULT_BIN_NUMBER));
          // Rows start unbinned with the default bin number; TAILPERCENT is 0 only for a
          // pre-scanned mining type of NUMBER and null otherwise.
          setBinType(rowIndex - 1, BinningType.NONE.getName(), 0);
          if ((info != null) && (0 == info.m_AttrType.compareTo("NUMBER"))) { 
            setData(COLUMN_NAMES.TAILPERCENT, rowIndex - 1, new Double(0));
          } else
            setData(COLUMN_NAMES.TAILPERCENT, rowIndex - 1, null);
          setData(COLUMN_NAMES.VIEW_DEFN, rowIndex - 1, null);
          setData(COLUMN_NAMES.SKEW, rowIndex - 1, null);
          setData(COLUMN_NAMES.KURT, rowIndex - 1, null);
          // split into numeric and character attributes
          if ((0 == szColumnType.compareTo("NUMBER"))
              || (0 == szColumnType.compareTo("FLOAT"))) {
            m_number_attribute_columns.add(attr_name);
            m_number_attribute_columns_rows.put(attr_name, new Integer(
                rowIndex - 1));
          } else if ((0 == szColumnType.compareTo("CHAR"))
              || (0 == szColumnType.compareTo("VARCHAR2"))
              || (0 == szColumnType.compareTo("NCHAR"))
              || (0 == szColumnType.compareTo("NVARCHAR2"))) {
            m_varchar_attribute_columns.add(attr_name);
            m_varchar_attribute_columns_rows.put(attr_name, new Integer(
                rowIndex - 1));
          }
        }
      }
      // Numeric stats run before the categoric ones; both write into the rows recorded above and
      // both may reset m_count.
      if (!m_number_attribute_columns_rows.isEmpty())
        addNumericStatsTX(m_conn, m_number_attribute_columns_rows, null);
      addCategoricStatsTX(m_conn, m_varchar_attribute_columns,
          m_varchar_attribute_columns_rows, null);
      // The maps were only needed to route query results to rows and are emptied once both passes
      // are done.
      m_number_attribute_columns_rows.clear();
      m_varchar_attribute_columns_rows.clear();
      m_number_attribute_columns.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try{
      rs1.close();
      stmt1.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void createDataFrom2DSource() throws Exception {
    // Same row layout as the transactional loader, but attributes come from the data dictionary's
    // column list for the source table, and each column's own data type decides its group.
    Hashtable preScanResults = this.getMiningType2D();
    PreparedStatement stmt = null;
    ResultSet rs =null;
    String samplingViewDefinition = getSamplingViewDefinition();
    // The owner is bound as a parameter while the table name is inlined with single quotes
    // doubled, e.g. O'X becomes 'O''X'; ordering by COLUMN_NAME makes the grid rows alphabetical.
    String selectStatement = 
       "SELECT COLUMN_NAME, DATA_TYPE"
      + " FROM all_tab_columns" 
      + " WHERE owner = ?"
      + " and table_name = '"
      +   TransformsDirector.getReplacedString(getSrcTableName(), "'", "''") + "'"
      + " order by COLUMN_NAME";    
    try {
      stmt = m_conn.prepareStatement(selectStatement);
      stmt.setString(1, getSrcSchemaName());
      rs = stmt.executeQuery();
      // variable for NUMBER, FLOAT
      Vector m_numericAttrCol = new Vector();
      Hashtable m_numericAttrColRow = new Hashtable();
      // variable for char, varchar
      Vector m_charCol = new Vector();
      Hashtable m_charColRow = new Hashtable();
      int rowIndex = 0;
      String dataType;
      String columnName;
      while (rs.next()) {
        dataType = rs.getString("DATA_TYPE");
        columnName = rs.getString("COLUMN_NAME");
        m_tableColumns.add(columnName);
        // Same six-type filter as the transactional loader, here applied to each column's own
        // DATA_TYPE.
        if ((0 == dataType.compareTo("NUMBER"))
            || (0 == dataType.compareTo("CHAR"))
            || (0 == dataType.compareTo("VARCHAR2"))
            || (0 == dataType.compareTo("FLOAT"))
            || (0 == dataType.compareTo("NVARCHAR2"))
            || (0 == dataType.compareTo("NCHAR"))) 
        {
          rowIndex++;
          addRows(rowIndex - 1, 1);
          setAttributeName(rowIndex - 1, columnName);
          DataInfo info = (DataInfo) preScanResults.get(columnName);
          setData(COLUMN_NAMES.MTYPE, rowIndex - 1, info == null ? null
              : info.m_AttrType);
          setData(COLUMN_NAMES.DTYPE, rowIndex - 1, info == null ? null
              : info.m_DataType);
          setData(COLUMN_NAMES.BINNUMBER, rowIndex - 1, 
              new Integer(DEFAULT_BIN_NUMBER));
          setBinType(rowIndex - 1, BinningType.NONE.getName(), 0);
          if ((info != null) && (0 == info.m_AttrType.compareTo("NUMBER")))
            setData(COLUMN_NAMES.TAILPERCENT, rowIndex - 1, new Double(0));
          else
            setData(COLUMN_NAMES.TAILPERCENT, rowIndex - 1, null);
          setData(COLUMN_NAMES.VIEW_DEFN, rowIndex - 1, null);
          setData(COLUMN_NAMES.SKEW, rowIndex - 1, null);
          setData(COLUMN_NAMES.KURT, rowIndex - 1, null);
          // split into numeric and character attributes
          if ((0 == dataType.compareTo("NUMBER"))
              || (0 == dataType.compareTo("FLOAT"))) {
            m_numericAttrCol.add(columnName);
            m_numericAttrColRow.put(columnName, new Integer(rowIndex - 1));
          } else if ((0 == dataType.compareTo("CHAR"))
              || (0 == dataType.compareTo("VARCHAR2"))
              || (0 == dataType.compareTo("NCHAR"))
              || (0 == dataType.compareTo("NVARCHAR2"))) {
            m_charCol.add(columnName);
            m_charColRow.put(columnName, new Integer(rowIndex - 1));
          }
        }
      }      
      // The sampled row count is needed before the stats passes because null counts are derived as
      // that count minus each column's non-null count.
      int nRows = getSampledTableRowCount(this.m_conn);

      // The view definition is passed explicitly; when it is null the stats methods fall back to
      // the sampled data location.
      addNumericStats(m_conn, nRows, m_numericAttrCol, 
          m_numericAttrColRow, samplingViewDefinition);
      addCategoricStats(m_conn, nRows, m_charCol, m_charColRow, 
          samplingViewDefinition);
      m_numericAttrColRow.clear();
      m_charColRow.clear();
      m_numericAttrCol.clear();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try{
      rs.close();
      stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Counts non-null and distinct values of character columns in batches of ATTRIBUTE_SCAN_SIZE,
   * writing TOTAL, the null count (nRows - N) into both EXTRA_DATA_1 and the extra grid, and the
   * distinct count into the extra grid. A null or empty list does nothing; a failing batch is
   * printed and skipped while later batches still run.
   */
  protected void addCategoricStats(Connection m_conn, int nRows, 
                                   Vector m_varchar_attribute_columns, 
                                   Hashtable rows, 
                                   String anotherSamplingViewDefinition) 
  {
    if ((m_varchar_attribute_columns == null)
        || (true == m_varchar_attribute_columns.isEmpty()))
      return;
    int number_of_attrs = m_varchar_attribute_columns.size();
    // For 2500 columns this gives 3 pieces covering indexes 0-999, 1000-1999 and 2000-2499.
    int pieces = (number_of_attrs / ATTRIBUTE_SCAN_SIZE) + 1;
    final String categoric_stats = "count ({0}) as N{1}, count (distinct{0}) as D{1} ";
    for (int piece = 0; piece < pieces; piece++) 
    {
      int stop = (Math.min(number_of_attrs,
          (ATTRIBUTE_SCAN_SIZE * (piece + 1))));
      int index = piece * ATTRIBUTE_SCAN_SIZE;
      StringBuffer stats = new StringBuffer("SELECT ");
      String columns, attr_name;
      for (int i = index; i < stop; i++) 
      {
        attr_name = "\"" +  (String)m_varchar_attribute_columns.elementAt(i) + "\"";
        // The suffix is the global list index, so the column at index 1500 reads back as N1500 and
        // D1500; it is passed as a String because MessageFormat would render the number 1500 with
        // a grouping separator, e.g. 1,500, breaking the alias.
        columns = MessageFormat.format(categoric_stats, attr_name, 
                                       (String.valueOf(i)));
        stats.append(columns);
        if (i < stop - 1) // no comma after last element
          stats.append(",");
      }
      // A null view definition falls back to the sampled data location.
      stats.append(MessageFormat.format(" from ({0})", 
                   anotherSamplingViewDefinition == null ? getSampledDataLocation()
                  : anotherSamplingViewDefinition));
      Statement stmt = null;
      ResultSet rs = null;
      try {
        stmt = m_conn.createStatement();
        rs = stmt.executeQuery(stats.toString());
        // The aggregate query returns one row holding every column's results, matched back by
        // suffix.
        if (rs.next()) {
          for (int i = index; i < stop; i++) {
            String suffix = String.valueOf(i);
            String szAttrName = 
              (String)m_varchar_attribute_columns.elementAt(i);
            int rowIndex;
            Integer RowIndex = (Integer) rows.get(szAttrName);
            // Columns with no recorded row are skipped.
            if (RowIndex != null) {
              rowIndex = RowIndex.intValue();
            } else
              continue;
            int n = rs.getInt("N" + suffix);
            setData(COLUMN_NAMES.TOTAL, rowIndex, new Integer(n));
            // Example: with nRows 500 and N 480 the null count stored is 20.
            m_extraGrid.setNullCount(rowIndex, new Integer(nRows - n));
            setData(COLUMN_NAMES.EXTRA_DATA_1, rowIndex, new Integer(nRows - n));
            int count = rs.getInt("D" + suffix);
            m_extraGrid.setDistinctCount(rowIndex, new Integer(count));
          }
        }
      } catch (Exception e) {
        System.out.println(e.getMessage());
      } finally {
        try{
        rs.close();
        stmt.close();
        }
        catch(Exception e){
          e.printStackTrace();
        }
      }
    }
  }
  
  
  /**
   * Runs one query grouped by the attribute column, so each result row is one attribute; only the
   * non-null value count is stored, in TOTAL, and m_count is set from each row read, ending with
   * the last group's count. A null or empty list does nothing; errors are printed only in debug
   * mode.
   */
  protected void addCategoricStatsTX(	Connection m_conn, 
                                      Vector m_varchar_attribute_columns, 
                                      Hashtable rows,
                                      String anotherSamplingViewDefinition) 
  {
    if ((m_varchar_attribute_columns == null)
        || (true == m_varchar_attribute_columns.isEmpty()))
      return;
    final String categoric_stats = "SELECT {0} ANAME, count({1}) as N, count(distinct {1}) as D, stats_mode({1}) as S from {2} group by {0}";
    // The quoted names are inserted as arguments, so their contents are not parsed as
    // MessageFormat pattern syntax.
    String stats = MessageFormat.format(categoric_stats, "\"" + m_attributeMapping + "\"",
        "\"" +  m_valueMapping + "\"", anotherSamplingViewDefinition == null ? 
        getSampledDataLocation()
            : anotherSamplingViewDefinition);
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = m_conn.createStatement();
      rs = stmt.executeQuery(stats.toString());
      while (rs.next()) {
        // Groups whose attribute name has no row in the map are ignored.
        Integer RowIndex = (Integer) rows.get(rs.getString("ANAME"));
        int rowIndex;
        if (RowIndex != null) {
          rowIndex = RowIndex.intValue();
        } else continue;
        int n = rs.getInt("N");
        setData(COLUMN_NAMES.TOTAL, rowIndex, new Integer(n));
        m_count = n;
      }
    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      try{
      rs.close();
      stmt.close();
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
    }
  }
  
  /**
   * Numeric counterpart of addCategoricStats with the same batching, suffix and null-count scheme,
   * adding average, maximum, minimum, variance and standard deviation, and optionally inferring
   * the data and mining types.
   */
  protected void addNumericStats(Connection m_conn, int nRows, 
      Vector numeric_attribute_columns, Hashtable rows,
      String anotherSamplingViewDefinition) {
    if ((numeric_attribute_columns == null)
        || (true == numeric_attribute_columns.isEmpty()))
      return;
    int number_of_attrs = numeric_attribute_columns.size();
    int pieces = (number_of_attrs / ATTRIBUTE_SCAN_SIZE) + 1;
    // FLOAT_IND sums abs(x) - floor(x): for a non-negative whole number each term is 0, while 2.5
    // adds 0.5, so a non-zero sum marks fractional data.
    final String numeric_stats = "count({0}) as N{1}, count(distinct{0}) as COUNT{1}, " + 
         "avg({0}) as Average{1}, MAX({0}) Max{1} , MIN({0}) Min{1}, " + 
         "VARIANCE({0}) as Variance{1}, sum((abs({0})) - (floor({0}))) as FLOAT_IND{1}";
    for (int piece = 0; piece < pieces; piece++) {
      int stop = (Math.min(number_of_attrs,
          (ATTRIBUTE_SCAN_SIZE * (piece + 1))));
      int index = piece * ATTRIBUTE_SCAN_SIZE;
      StringBuffer stats = new StringBuffer("SELECT ");
      String columns, attr_name;
      for (int i = index; i < stop; i++) {
        attr_name = "\"" +  (String)numeric_attribute_columns.elementAt(i) + "\"";
        columns = MessageFormat.format(numeric_stats, attr_name, 
                                       (String.valueOf(i)));
        stats.append(columns);
        if (i < stop - 1) // no comma after last element
          stats.append(",");
      }
      stats.append(MessageFormat.format(" from ({0}) ",  anotherSamplingViewDefinition == null ? 
          getSampledDataLocation() : anotherSamplingViewDefinition));
      Statement stmt = null;
      ResultSet rs = null;
      String dataType, attrType;
      try {
        stmt = m_conn.createStatement();
        rs = stmt.executeQuery(stats.toString());
        if (rs.next()) {
          for (int i = index; i < stop; i++) {
            String suffix = String.valueOf(i);
            String szAttrName = 
              (String)numeric_attribute_columns.elementAt(i);
            int rowIndex;
            Integer RowIndex = (Integer) rows.get(szAttrName);
            if (RowIndex != null)
              rowIndex = RowIndex.intValue();
            else
              continue;
            int n = rs.getInt("N" + suffix);
            setData(COLUMN_NAMES.TOTAL, rowIndex, new Integer(n));
            m_extraGrid.setNullCount(rowIndex, new Integer(nRows - n));
            setData(COLUMN_NAMES.EXTRA_DATA_1, rowIndex, new Integer(nRows - n));
            int count = rs.getInt("COUNT" + suffix);
            m_extraGrid.setDistinctCount(rowIndex, new Integer(count));
            // getDouble returns 0 for SQL NULL, so a column with no non-null values stores 0 for
            // its average, extremes and variance.
            double dAvg = rs.getDouble("Average" + suffix);
            setData(COLUMN_NAMES.AVG, rowIndex, new Double(dAvg));
            double dMax = rs.getDouble("Max" + suffix);
            setData(COLUMN_NAMES.MAX, rowIndex, new Double(dMax));
            double dMin = rs.getDouble("Min" + suffix);
            setData(COLUMN_NAMES.MIN, rowIndex, new Double(dMin));
            double dVariance = rs.getDouble("Variance" + suffix);
            setData(COLUMN_NAMES.VAR, rowIndex, new Double(dVariance));
            // Standard deviation is the square root of the returned variance, e.g. variance 4.0
            // gives 2.0.
            double aStdDev = java.lang.Math.sqrt(dVariance);
            setData(COLUMN_NAMES.STDDEV, rowIndex, new Double(aStdDev));
            // The inferred types overwrite the pre-scan values only while heuristics are enabled.
            if (m_bApplyEuristics) {
              double floatTest = rs.getDouble("FLOAT_IND" + suffix);
              if (floatTest != 0) {
                dataType = "FLOAT";
                attrType = "numerical";
              } else {
                dataType = "NUMBER";
                // Whole-number columns with few distinct values are treated as categories: with a
                // preference cutoff of 10, a column of 4 distinct integers becomes categorical and
                // one of 50 stays numerical.
                if (count <= m_preferences.getCutoffForNumberForCategorical())
                  attrType = "categorical";
                else
                  attrType = "numerical";
              }
              setData(COLUMN_NAMES.MTYPE, rowIndex, attrType );
              setData(COLUMN_NAMES.DTYPE, rowIndex, dataType);
            }
          }
        }
      } catch (Exception e) {
        System.out.println(e.getMessage());
      } finally {
        try{
        rs.close();
        stmt.close();
        }
        catch(Exception e){
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Per-attribute numeric statistics for a transactional source from one query grouped by the
   * attribute column, writing the same grid columns as addNumericStats apart from the null count,
   * and always applying the FLOAT and categorical type inference. m_count follows each group's
   * non-null count.
   */
  @Override
  protected void addNumericStatsTX(Connection m_conn, Hashtable rows,
      String anotherSamplingViewDefinition) {
    final String numeric_stats = "SELECT {0} ANAME, count({1}) as N, count(distinct{1}) as COUNT, sum((abs({1})) - (floor({1}))) as FLOAT_IND, MIN({1}) MINV, MAX({1}) MAXV, AVG({1}) AVGV, VARIANCE({1}) as Variance from {2} group by {0}";
    String stats = MessageFormat.format(numeric_stats, "\"" + m_attributeMapping + "\"",
        "\"" +m_valueMapping + "\"", anotherSamplingViewDefinition == null ? 
            getSampledDataLocation()
                : anotherSamplingViewDefinition);
    Statement stmt = null;
    ResultSet rs = null;
    String dataType, attrType;
    try {
      stmt = m_conn.createStatement();
      rs = stmt.executeQuery(stats.toString());
      while (rs.next()) {
        Integer RowIndex = (Integer) rows.get(rs.getString("ANAME"));
        int rowIndex;
        if (RowIndex != null) {
          rowIndex = RowIndex.intValue();
        } else continue;
        int n = rs.getInt("N");
        setData(COLUMN_NAMES.TOTAL, rowIndex, new Integer(n));
        m_count = n;
        int count = rs.getInt("COUNT");
        m_extraGrid.setDistinctCount(rowIndex, new Integer(count));
        double dMax = rs.getDouble("MAXV");
        setData(COLUMN_NAMES.MAX, rowIndex, new Double(dMax));
        double dMin = rs.getDouble("MINV");
        setData(COLUMN_NAMES.MIN, rowIndex, new Double(dMin));
        double dAvg = rs.getDouble("AVGV");
        setData(COLUMN_NAMES.AVG, rowIndex, new Double(dAvg));
        double dVariance = rs.getDouble("Variance");
        setData(COLUMN_NAMES.VAR, rowIndex, new Double(dVariance));
        double aStdDev = java.lang.Math.sqrt(dVariance);
        setData(COLUMN_NAMES.STDDEV, rowIndex, new Double(aStdDev));
        // Same fractional test as the 2D path: any non-zero FLOAT_IND marks the attribute FLOAT
        // and numerical, otherwise NUMBER with the cutoff deciding the mining type.
        double dFloatTest = rs.getDouble("FLOAT_IND");
        if (dFloatTest  != 0) {
          dataType = "FLOAT";
          attrType = "numerical";
        } 
        else 
        {
          dataType = "NUMBER";
          if (count <= m_preferences.getCutoffForNumberForCategorical()) 
            attrType = "categorical";
          else 
            attrType = "numerical";
        }
        setData(COLUMN_NAMES.MTYPE, rowIndex, attrType);
        setData(COLUMN_NAMES.DTYPE, rowIndex, dataType);
      }
    } 
    catch (Exception e) 
    {
      if (isDebug())
        e.printStackTrace();
    } 
    finally 
    {
      try {
        rs.close();
        stmt.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }  
    
  /**
   * Counts the non-null values of a column in the given table or query.
   *
   * @param p_connection
   * @param p_columnName
   * @param p_tableName
   * @return the count, or -1 on failure
   */
  public int getAttributeCount(Connection p_connection, String p_columnName, 
                               String p_tableName) {
    Statement stmt = null;
    ResultSet rs = null;
    String selectStatement = MessageFormat.format(SQL_COUNT_NON_NULL, p_columnName, p_tableName);
    // -1 stays when the query fails, since the exception is swallowed, or when it returns no row.
    int count = -1;

    try {
      stmt = p_connection.createStatement();

      rs = stmt.executeQuery(selectStatement);

      if (rs.next()) {
        count = rs.getInt("N");
      } 
    } catch (Exception e) {
    } finally {
      try{
      rs.close();
      stmt.close(); 
      }
      catch(Exception e){
        e.printStackTrace();
      }

    }

    return count;

  }

  /**
   * The NONE type is stored by name alone; any other name gets its bin count appended after a
   * colon, e.g. a count of 5 gives name:5.
   */
  @Override
  public void setBinType (int rowIndex, String binName, int binCount) {
    if (0 == binName.compareTo(BinningType.NONE.getName()))
      setData(COLUMN_NAMES.BINTYPE, rowIndex, binName);
    else
      setData(COLUMN_NAMES.BINTYPE, rowIndex, binName + ":" + String.valueOf(binCount));
  }
  
  /**
   * Returns the cached distinct count when present; otherwise counts over a connection from
   * DM4JConnectionManager that is closed afterwards, caches the result and returns it. If the
   * query fails 0 is returned and nothing is cached, so the next call tries again.
   */
  public Integer getDistinctCount(int rowNo) {
    Integer ret = m_extraGrid.getDistinctCount(rowNo);
    if (ret != null)
      return ret;
    int count = 0;
    String column_name = getAttributeName(rowNo);
  
    Connection connection = null;
    try {
      connection = DM4JConnectionManager.getDbConnection();
      // Transactional sources with more than one metric count the values stored for this
      // attribute; otherwise the attribute is a column of the sampled data.
      if (m_isTransactional && !m_bSingleMetric) 
        count = getTXDistinctCount(connection,column_name);
      else
        count = get2DDistinctCount(connection,column_name);
      m_extraGrid.setDistinctCount(rowNo, new Integer(count));

    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      if (connection != null)
        try {
          connection.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    return new Integer(count);
  }
  
	/**
	 * Counts distinct values of one column over the sampled data; 0 when the query fails or
	 * returns no row.
	 */
	protected int get2DDistinctCount(Connection connection, String columnName)
	{
    String szPieceofSQL= "select count ( distinct {0} ) from {1}";
    String szSelect = MessageFormat.format(szPieceofSQL, "\"" + columnName + "\"", getSampledDataLocation());

    Statement stmt = null;
    ResultSet rs = null;
    int count = 0;
    try{
      stmt = connection.createStatement();
      rs = stmt.executeQuery(szSelect);
      if (rs.next()) {
        count = rs.getInt(1);
      }
    }catch(Exception e){
      if(isDebug())
        e.printStackTrace();
    }
    finally{
      try{
        rs.close();
        stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
    return count;

	}

	/**
	 * Counts distinct values of the value column among rows whose attribute column equals
	 * columnName, quoted as a SQL literal with single quotes doubled.
	 */
	private int getTXDistinctCount(Connection connection, String columnName)
	{

  String szPieceofSQL= "select count ( distinct {0} ) from {1} where {2}={3}";

  String szSelect = MessageFormat.format(szPieceofSQL,"\"" +m_valueMapping + "\"", getSampledDataLocation(), "\"" + m_attributeMapping + "\"", "'" + String.valueOf(columnName).replace("'", "''") + "'");

  Statement stmt = null;
  ResultSet rs = null;
  int count = 0;
  try{
    stmt = connection.createStatement();
    rs = stmt.executeQuery(szSelect);
    if (rs.next()) {
      count = rs.getInt(1);
    }
  }catch(Exception e){
    if(isDebug())
      e.printStackTrace();
  }
  finally{
    try{
      rs.close();
      stmt.close();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
	return count;
	}
  
  
  /**
   * Opens and closes its own connection; failures are printed only in debug mode and leave the
   * row's bins unchanged.
   */
  public void getTopNStats(int row, int topN) {
    Connection connection = null;
    try {
      connection = DM4JConnectionManager.getDbConnection();

      getTopNStats(connection, row, topN);

    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      if (connection != null)
        try {
          connection.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Replaces the row's bins with one categoric bin per most frequent non-null value. Values are
   * ranked by occurrence count, ties broken by value descending, and rownum keeps the first topN:
   * for A and B seen 5 times, C twice and D once, topN 3 yields B, A, C.
   */
  protected void getTopNStats(Connection connection, int row, int topN) {
    if (m_isTransactional && !m_bSingleMetric)
    {
      getTopNStatsTX(connection,row,topN);
      return;
    }
    
    // topN goes into the SQL as a String so MessageFormat adds no grouping separators.
    String szNubmerOfMostFrequent = String.valueOf(topN);
    
    String szColName = getAttributeName(row);
    
    Statement stmt = null;
    ResultSet rs = null;

    Vector bins = new Vector();
    try {
      final String szSelectStatement = "SELECT * FROM "
          + "(SELECT {0} FROM {1} GROUP BY {0} HAVING "
          + "{0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) "
          + "WHERE rownum <= {2}";

      String szSelect = MessageFormat.format(szSelectStatement, "\"" + szColName + "\"", 
          getSampledDataLocation(), szNubmerOfMostFrequent);

      stmt = connection.createStatement();

      // Runs query to get the bins' info
      rs = stmt.executeQuery(szSelect);

      // Adds new bins and their boundaries
      while (rs.next()) {
        // Each bin is named by its value and contains only that value.
        Vector values = new Vector();
        String szValue = rs.getString(1);
        values.add(szValue);
        bins.add(new CategoricBin(szValue, values));
      }

      // Bins are set only after the whole result is read; an error before this leaves the previous
      // bins.
      setBinBounds(row, bins);

    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      try{
      rs.close();
      stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }

    }
  }
  
  /**
   * Transactional variant of the top-N ranking, restricted to rows whose attribute column equals
   * the row's attribute name; argument {2} is topN, {3} and {4} the attribute column and the
   * quoted name.
   */
  private void getTopNStatsTX(Connection connection, int row, int topN) {
    String szNubmerOfMostFrequent = String.valueOf(topN);
    
    String szColName = getAttributeName(row);
    
    Statement stmt = null;
    ResultSet rs = null;

    Vector bins = new Vector();
    try {
      final String szSelectStatement = "SELECT * FROM "
          + "(SELECT {0} FROM {1}  WHERE {3}={4} GROUP BY {0} HAVING "
          + "{0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) "
          + "WHERE rownum <= {2}";


      String szSelect = MessageFormat.format(szSelectStatement,"\"" + m_valueMapping + "\"", 
          getSampledDataLocation(), szNubmerOfMostFrequent, 
          "\"" + m_attributeMapping + "\"", "'" + String.valueOf(szColName).replace("'", "''") + "'");

      stmt = connection.createStatement();
      rs = stmt.executeQuery(szSelect);
      // Adds new bins and their boundaries
      while (rs.next()) {
        Vector values = new Vector();
        String szValue = rs.getString(1);
        values.add(szValue);
        bins.add(new CategoricBin(szValue, values, values));
      }
      setBinBounds(row, bins);
    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      try{
      rs.close();
      stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }

  }

  /**
   * Always queries the database, even when a mode is already cached, and stores a non-null result
   * in the extra grid; returns null when the attribute has no mode or the query fails.
   */
  @Override
  public String getMode(int rowNo) {
    String mode = null; 
    String column_name = getAttributeName(rowNo);
    Connection connection = null;
    try {
      connection = DM4JConnectionManager.getDbConnection();
      if (m_isTransactional && !m_bSingleMetric)
        mode =  getStatsModeTX(connection,column_name);
      else
        mode =  getStatsMode2D(connection, column_name);
      if (mode != null) {
        m_extraGrid.setMode(rowNo,mode);
      }

    } catch (Exception e) {
      if (isDebug())
        e.printStackTrace();
    } finally {
      if (connection != null)
        try {
          connection.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    return mode;
  }
  
	/**
	 * stats_mode returns the most frequent value of the column; a null name returns null without
	 * querying.
	 */
	protected String getStatsMode2D(Connection connection, String columnName)
	{
    if (columnName == null)
      return null;
    final String szPieceofSQL= "stats_mode({0}) ";
    StringBuffer stats = new StringBuffer("SELECT  ");
    String columns = MessageFormat.format(szPieceofSQL,  "\"" + columnName + "\"");
    stats.append(columns);
    stats.append(MessageFormat.format(" from ({0} t)",
        getSampledDataLocation()));
    Statement stmt = null;
    ResultSet rs = null;
    String mode = null;
    try{
      stmt = connection.createStatement();
      rs = stmt.executeQuery(stats.toString());
      if (rs.next()) {
        mode = rs.getString(1);
      }
    }catch(Exception e){
      if(isDebug())
        e.printStackTrace();
    }
    finally{
      try{
        rs.close();
        stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
    return mode;
	}

	/**
	 * stats_mode over the value column restricted to this attribute's rows; {0} and {1} are the
	 * value and attribute columns, {2} the source and {3} the quoted name.
	 */
	private String getStatsModeTX(Connection connection, String current_name)
	{
    if (current_name == null)
      return null;
    String szToExecute = MessageFormat.format("SELECT stats_mode({0}) from {2} where {1} = {3}",
                                    "\"" +  m_valueMapping + "\"","\"" +  m_attributeMapping + "\"", 
                                    getSampledDataLocation(),"'" + current_name.replace("'", "''") + "'");
    Statement stmt = null;
    ResultSet rs = null;
    String mode = null;
    try{
      stmt = connection.createStatement();
      rs = stmt.executeQuery(szToExecute);
      if (rs.next()) {
        mode = rs.getString(1);
      }
    }catch(Exception e){
      if(isDebug())
        e.printStackTrace();
    }
    finally{
      try{
      rs.close();
      stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
    return mode;

	}
  
  /**
   * Reads the TOTAL set by the stats passes: an unknown name throws, and a row whose TOTAL is
   * still null gives -1.
   */
  public int getAttributeTotalCount (String column_name) 
    throws Exception
  {
    int rowIndex = getAttributeRow(column_name);
    if (rowIndex == -1) 
    {
      throw new Exception();
    }
    Integer i = (Integer)getData(COLUMN_NAMES.TOTAL, rowIndex);
    return i == null ? -1 : i.intValue();
  }
  
 
  /**
   * Cached distinct count only, never queried; -1 when absent, and an unknown name throws.
   */
  public int getAttributeDistinctCount (String column_name) 
    throws Exception 
  {
    int rowIndex = getAttributeRow(column_name);
    if (rowIndex == -1) 
    {
      throw new Exception();
    }
    Integer i = m_extraGrid.getDistinctCount(rowIndex);
    return  i == null ? -1 : i.intValue();
  }

  /**
   * Returns the cached null count, or counts rows where the column is null on a fresh connection,
   * caching the result in both the extra grid and EXTRA_DATA_1. A query failure is rethrown after
   * printing; 0 is returned if no row comes back.
   */
  public int getAttributeNullCount(String column_name) 
    throws Exception 
  {
    int rowIndex = getAttributeRow(column_name);
    if (rowIndex == -1) 
    {
      throw new Exception();
    }
    Integer i = m_extraGrid.getNullCount(rowIndex);
    if (i != null)
    	return i.intValue();
    final String szSQL = "select count(*) from {1} where {0} is null";
    Connection conn = null;
    Statement stm = null;
    ResultSet rs = null;
    int nRet = 0;
    try {
      conn = DM4JConnectionManager.getDbConnection();
      // The name is used as a quoted column of the sampled data location, the 2D layout.
      String szCommand = MessageFormat.format(szSQL, "\"" + column_name + "\"", getSampledDataLocation());
      stm = conn.createStatement();
      rs = stm.executeQuery(szCommand);
      if (rs.next()) {
        nRet = rs.getInt(1);
        m_extraGrid.setNullCount(rowIndex, new Integer(nRet));
        setData(COLUMN_NAMES.EXTRA_DATA_1, rowIndex, new Integer(nRet));
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw(e);
    }
    finally{
      try{
        if (rs != null) rs.close();
        if (stm != null) stm.close();
        if (conn != null) conn.close();      
      }
      catch(Exception e1){}
    }
    return nRet;
  }
  
  /**
   * Returns the cached value without querying; 0 until a count has been read.
   */
  public int getSampledTableRowCount() {
    return m_count;
  }

  /**
   * Queries COUNT(*) only while the cache is 0, so an empty source is counted again on each call;
   * a failed query leaves the cache as it was.
   */
  public int getSampledTableRowCount(Connection p_connection) {
    if (m_count != 0)
      return m_count;
    final String n_stats = "COUNT (*) ";
    StringBuffer stats = new StringBuffer("SELECT ");
    stats.append(n_stats);
    stats.append(MessageFormat.format(" from ({0} t)",getSampledDataLocation()));
    Statement stmt = null;
    ResultSet rs = null;
    try{
      stmt = p_connection.createStatement();
      rs = stmt.executeQuery(stats.toString());
      if (rs.next()) {
        m_count = rs.getInt(1);
      }
    }catch(Exception e){
      if(isDebug())
        e.printStackTrace();
    }
    finally{
      try{
      rs.close();
      stmt.close();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
  return m_count;
  }
  
  /**
   * True when the grid's DTYPE for the attribute is FLOAT, as set by the pre-scan or the numeric
   * heuristics; an unknown name throws.
   */
  public boolean isFloat(String column_name) 
    throws Exception 
  {
    int rowIndex = getAttributeRow(column_name);
    if (rowIndex == -1) 
    {
      throw new Exception();
    }
    String s = (String)getData(COLUMN_NAMES.DTYPE, rowIndex);
    return (0 == s.compareTo("FLOAT"));
  }
  
  /**
   * Sorting moves rows, so the name-to-row map is rebuilt from the new order. The extra grid is
   * re-keyed by the new row numbers as well.
   */
  @Override
  public void sort(int column, boolean ascending) {
    // Saves each row's extra-grid entry under its attribute name before super.sort reorders rows;
    // without this, cached counts and modes would stay on the old row numbers and describe other
    // attributes.
    Hashtable extraByName = new Hashtable();
    int count = getRowCount();
    if (m_extraGrid.m_table != null) {
      for (int row = 0; row < count; row++) {
        Object extra = m_extraGrid.m_table.get(new Integer(row));
        String szOldName = getAttributeName(row);
        if (extra != null && szOldName != null)
          extraByName.put(szOldName, extra);
      }
      m_extraGrid.m_table.clear();
    }
    super.sort(column, ascending);
    // The name-to-row map is emptied and refilled from the sorted order, and each saved entry is
    // put back under its attribute's new row.
    clearMap();
    count = getRowCount();
    for (int row = 0; row < count; row++) {
      String szColName = getAttributeName(row);
      m_NameRow.put(szColName, new Integer(row));
      Object extra = szColName == null ? null : extraByName.get(szColName);
      if (extra != null)
        m_extraGrid.m_table.put(new Integer(row), extra);
    }
  }
  
  /**
   * Stores additional per-row values (distinct count, mode, null count).
   */
  protected class AdditionalGrid 
  {
    /**
     * Property keys for the per-row inner tables.
     */
    private String DISTINCT_COUNT = "DISTINCT_COUNT";
    private String STATS_MODE = "STATS_MODE";
    private String NULL_COUNT = "NULL_COUNT";
    /**
     * Maps an Integer row number to a Hashtable of property name to value; created lazily, sized
     * by the current row count, on first get or set.
     */
    private Hashtable m_table = null;

    AdditionalGrid()
    {
    }

    /**
     * Returns null when the row has no entry or the property is unset, which callers read as not
     * yet computed.
     */
    private Object getInternalValue (String szProp, int rowNo) {
      if (m_table == null) {
        m_table = new Hashtable(getRowCount());
      }
      if (m_table == null)
        return null;
      Hashtable hash = (Hashtable)m_table.get(new Integer(rowNo));
      if (hash==null){
        return null;
      }
      return hash.get(szProp);
    }

    /**
     * Creates the row's inner table on first write; setting the same property again replaces the
     * earlier value.
     */
    private void setInternalValue (String szProp, int rowNo, Object value) {
      if (m_table == null) {
        m_table = new Hashtable(getRowCount());
      }
      Hashtable hash = (Hashtable)m_table.get(new Integer(rowNo));
      if (hash==null) {
        hash = new Hashtable();
        m_table.put(new Integer(rowNo), hash);
      }

      hash.put(szProp, value);
    }

    Integer getDistinctCount(int rowNo)
    {
      return (Integer)(getInternalValue(DISTINCT_COUNT, rowNo));
    }


    void setDistinctCount(int rowNo, Object value)
    {
      setInternalValue(DISTINCT_COUNT, rowNo, value);
    }
    String getMode(int rowNo)
    {
      return (String)(getInternalValue(STATS_MODE, rowNo));
    }

    void setMode(int rowNo, String mode)
    {
      setInternalValue(STATS_MODE, rowNo, mode);
    }

    Integer getNullCount(int rowNo)
    {
      return (Integer)(getInternalValue(NULL_COUNT, rowNo));
    }

    void setNullCount(int rowNo, Object value)
    {
      setInternalValue(NULL_COUNT, rowNo, value);
    }
  }

}
