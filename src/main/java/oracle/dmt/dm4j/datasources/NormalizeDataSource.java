/*
 * Builds a 17-column table model of per-attribute statistics (skewness, kurtosis, mean, standard
 * deviation, min, max) computed in the database, and can write per-column shift and scale values
 * to a new table. createData picks the path: a wide table gives one row per numeric column,
 * queried in segments of up to 200 columns, while a transactional table gives one row per distinct
 * attribute name from a single GROUP BY query. Each statistic is written both to a working column,
 * which setScheme overwrites and clearSchemes restores, and to an O_ column that keeps the value
 * as first read. createNormalizationTable gets or creates a cached unique table name, creates the
 * table, then batch-inserts the parallel vectors it is given.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.jdbc.OraclePreparedStatement;

public class NormalizeDataSource
  extends DBDataSource
{
  /**
   * Number of model columns; it must match the index constants 0 to 16 below, because
   * createColumns sizes the header array with it.
   */
  private static final int           COLUMN_COUNT               = 17;
  
  /**
   * Header labels, each placed at its matching *_IDX position by createColumns.
   */
  private static final String ATTRIBUTE_NAME_COLUMN = "Name";
  private static final String ATTRIBUTE_SKEW_COLUMN = "Skewness";
  private static final String ATTRIBUTE_KURT_COLUMN = "Kurtosis";
  private static final String ATTRIBUTE_MEAN_COLUMN = "Mean";
  private static final String ATTRIBUTE_STD_COLUMN = "Std";
  private static final String ATTRIBUTE_MIN_COLUMN = "Min";
  private static final String ATTRIBUTE_MAX_COLUMN = "Max";
  private static final String ATTRIBUTE_NORM_COLUMN = "Scheme";
  private static final String ATTRIBUTE_SKEW_SAVE_COLUMN = "O_Skewness";
  private static final String ATTRIBUTE_KURT_SAVE_COLUMN = "O_Kurtosis";
  private static final String ATTRIBUTE_MEAN_SAVE_COLUMN = "O_Mean";
  private static final String ATTRIBUTE_STD_SAVE_COLUMN = "O_Std";
  private static final String ATTRIBUTE_MIN_SAVE_COLUMN = "O_Min";
  private static final String ATTRIBUTE_MAX_SAVE_COLUMN = "O_Max";
  private static final String ATTRIBUTE_META_COLUMN = "Meta";
  private static final String COMPLEX_ATTRIBUTE_COLUMN = "CDS";
  private static final String ATTRIBUTE_SPARSE_COLUMN = "Sparsity";
  
  /**
   * Model column positions; 1 to 6 hold working statistics that setScheme and clearSchemes
   * overwrite, while 8 to 13 keep the values as first read from the database.
   */
  public static final int     ATTRIBUTE_NAME_IDX         = 0;
  public static final int     ATTRIBUTE_SKEW_IDX         = 1;
  public static final int     ATTRIBUTE_KURT_IDX         = 2;
  public static final int     ATTRIBUTE_MEAN_IDX         = 3;
  public static final int     ATTRIBUTE_STD_IDX          = 4;
  public static final int     ATTRIBUTE_MIN_IDX          = 5;
  public static final int     ATTRIBUTE_MAX_IDX          = 6;
  public static final int     ATTRIBUTE_NORM_IDX         = 7;

  public static final int     ATTRIBUTE_SKEW_SAVE_IDX = 8;
  public static final int     ATTRIBUTE_KURT_SAVE_IDX = 9;
  public static final int     ATTRIBUTE_MEAN_SAVE_IDX = 10;
  public static final int     ATTRIBUTE_STD_SAVE_IDX  = 11;
  public static final int     ATTRIBUTE_MIN_SAVE_IDX  = 12;
  public static final int     ATTRIBUTE_MAX_SAVE_IDX  = 13;
  
  public static final int     ATTRIBUTE_META_IDX         = 14;
  public static final int     COMPLEX_ATTRIBUTE_IDX      = 15;
  public static final int     ATTRIBUTE_SPARSE_IDX       = 16; 
  
  /**
   * Stays null until getNormalizationTableName(Connection) creates a name or a caller sets one;
   * once non-null, every later call reuses it.
   */
  protected String m_normalizationTableName = null;
  protected String              m_schemaName;
  protected String              m_tableName;
  /**
   * Name of the column holding attribute names in transactional mode; in single-metric mode
   * getColumnName returns it for every row.
   */
  protected String              m_attributeNameMapping;
  /**
   * Name of the value column; in single-metric mode it is the only numeric column kept by the
   * wide-table path.
   */
  protected String              m_valueMapping;
  protected boolean             m_isTransactional          = false;
  /**
   * When true, createData uses the wide-table path even for transactional data.
   */
  protected boolean             m_bSingleMetric;

  
  protected ComplexDataStructure m_sampledInputCDS,
  							   m_sampledOutputCDS,
  							   m_originalInputCDS,
  							   m_originalOutputCDS;
  public ComplexDataStructure getSampledInputCDS(){return m_sampledInputCDS;}
  public ComplexDataStructure getSampledOutputCDS(){return m_sampledOutputCDS;}
  public ComplexDataStructure getOriginalInputCDS(){return m_originalInputCDS;}
  public ComplexDataStructure getOutputOriginalCDS(){return m_originalOutputCDS;}
 
  public String getUserScemaName(){return m_schemaName;}

  // 2D constructor
  public NormalizeDataSource(Connection a_conn, String a_schemaName, String a_tableName){
    // Passes a null activity, so get2DColumns returns null and the Sparsity column is never
    // filled.
    this(a_conn, null, a_schemaName, a_tableName);
  }

  protected AbstractActivity m_activity;

  
  /**
   * Leaves both mapping fields null and m_isTransactional false, so createData takes the
   * wide-table path.
   */
  public NormalizeDataSource(Connection a_conn, AbstractActivity a_activity, String a_schemaName, String a_tableName) {
    super(a_conn);
    m_activity    = a_activity;
    m_schemaName  = a_schemaName;
    m_tableName   = a_tableName;
  }

  // Transactional constructor
  public NormalizeDataSource(Connection a_conn, String a_schemaName, String a_tableName, String a_attributeNameMapping, String a_valueMapping, boolean a_isTransactional, boolean a_bSingleMetric){
	    // The mappings are set after delegating; createData only takes the transactional path when
	    // a_isTransactional is true and a_bSingleMetric is false.
	    this(a_conn, null, a_schemaName, a_tableName);
    m_attributeNameMapping = a_attributeNameMapping;
    m_valueMapping = a_valueMapping;
    m_isTransactional = a_isTransactional;
    m_bSingleMetric = a_bSingleMetric;
  }


  /**
   * Filled by the wide-table path with names of columns that are excluded, not NUMBER or FLOAT, or
   * not the single-metric column; nothing here clears it, so each run appends again.
   */
  protected ArrayList m_unusedAttrs = new ArrayList();
  protected Hashtable m_unusedComplexAttrs = new Hashtable();
  
  public ArrayList getUnusedAttributes(){
	  return m_unusedAttrs ;
  }
  
  public Hashtable getUnusedComplexAttributes(){
	  return m_unusedComplexAttrs ;
  }
    
  /**
   * Reads the mode flags, so they must be set before this runs; every constructor sets them.
   */
  protected void createData() throws SQLException{
	  if(m_isTransactional && m_bSingleMetric == false)
	  	createDataFromTransactionalDBTable();
	  else
	  	createDataFrom2DDBTable();
  }
  
  
  /**
   * Hook for subclasses; returning true for a column sends it to m_unusedAttrs and leaves it out
   * of the statistics. This version excludes nothing.
   */
  protected boolean isExcluded(String a_col){
	  return false;
  }

  /**
   * Doubles each double quote so a name can sit inside a "..." quoted identifier; for example a"b
   * becomes a""b. A null name returns null.
   */
  private static String escapeIdentifier(String a_name){
	  if (a_name == null)
		  return null;
	  StringBuffer buf = new StringBuffer(a_name.length() + 2);
	  for (int i = 0; i < a_name.length(); i++) {
		  char c = a_name.charAt(i);
		  if (c == '"')
			  buf.append('"');
		  buf.append(c);
	  }
	  return buf.toString();
  }
  
  /**
   * Lists the table's columns from the data dictionary, keeps the numeric ones, then runs one
   * aggregate query per segment of up to 200 of them and fills one model row per kept column.
   */
  protected void createDataFrom2DDBTable() 
		  throws SQLException{
	  
	  String tableName = null;
	  try{
		  // Doubles single quotes so the name fits inside the string literal of the dictionary
		  // query; if the replacement throws, the raw name is used.
		  tableName = TransformsDirector.getReplacedString(m_tableName, "'", "''");
	  } catch(Exception e){
		  tableName = m_tableName;
	  }
	  
	  String schemaName = null;
	  try{
		  schemaName = TransformsDirector.getReplacedString(m_schemaName, "'", "''");
	  } catch(Exception e){
		  schemaName = m_schemaName;
	  }
	  
	  // Owner and table name are compared exactly, so they must be given as stored in the
	  // dictionary.
	  String str = "SELECT column_name, data_type FROM all_tab_columns WHERE owner = '"
			    + schemaName + "' and table_name = '" + tableName + "'";
			  
	  StringBuffer statBuffer = new StringBuffer(1000);
	  StringBuffer subBuffer = new StringBuffer(1000);
	  StringBuffer mainBuffer = new StringBuffer(1000);
	  ArrayList nmvals = new ArrayList();
	  Statement stmt = null;
	  ResultSet rs = null;
	  try {
		  stmt = m_conn.createStatement();
		  rs = stmt.executeQuery(str);
		  int cntAll = 0;
		  while (rs.next()) {
			  String attrName = rs.getString("column_name");
			  String dataType = rs.getString("data_type");
			  if (!isExcluded(attrName) && (dataType.equals("NUMBER") || dataType.equals("FLOAT"))) {
				  // Single-metric mode keeps only the column whose name equals m_valueMapping
				  // exactly.
				  if (m_bSingleMetric == true) {
					  String val = m_valueMapping;
					  if (0 == attrName.compareTo(val))
					  {
						  nmvals.add(attrName);
					  } else {
						  m_unusedAttrs.add(attrName);					  
					  }
				  } else {
					  nmvals.add(attrName);
				  }
			  } else {
				  m_unusedAttrs.add(attrName);
			  }
			  cntAll++;
		  }
		  rs.close(); rs = null;
		  stmt.close();  stmt = null;
		  
		  // computeCnt is the one-based count of attributes appended so far. When it equals
		  // segmentedAttrCount, the one-based end of the current segment, that segment's query
		  // runs. With 450 numeric columns the queries fire after 200, 400 and 450, covering
		  // indices 0–199, 200–399 and 400–449. With none, the loop below never runs and no
		  // statistics query is sent.
		  int computeCnt = 1;
		  // issue an outer query for each 200 computed subqueries
		  	
		  int segmentedColumnCount = 200; /* subQuesryColumnCount */
		  // with fewer columns than one segment, the segment ends at the last column
		  
		  int segmentedAttrCount = Math.min(segmentedColumnCount, nmvals.size());

		  int start_col_idx = 0;
		  
		  int attr_counter = 0;
		  
		  // Fetched once before the loop; null when there is no activity or every table has
		  // transactional mappings.
		  LinkedHashMap column_2Ds = get2DColumns();
		  
		  while(attr_counter < nmvals.size()){
				  String attrName = (String)nmvals.get(attr_counter);
				  // Aliases use the global attribute index, so ATTR_{i}_* names stay unique across
				  // segments and match the prefix read back below.
				  String computeCntString = attr_counter+"";
				  Object[] columnNames = {
						  computeCntString,
						  escapeIdentifier(attrName)
				  };
				  // Commas go only between items; both buffers are emptied after each segment, so
				  // each query starts fresh.
				  if (statBuffer.length() > 0)
					  statBuffer.append(",");
				  if (subBuffer.length() > 0)
					  subBuffer.append(",");
			  
				  // Skewness is the sum of cubed deviations over (n-1)·std³, and kurtosis the sum
				  // of fourth powers over (n-1)·std⁴, minus 3. GREATEST keeps a zero std from
				  // dividing by zero. Values 1,2,3 have deviations -1,0,1 and std 1, so skew is
				  // 0/2 = 0 and kurtosis is 2/2-3 = -2, each rounded to 2 places.
				  statBuffer.append(MessageFormat.format(
						  "ROUND((SUM(POWER(\"ATTR_{0}_AVG\",3)) / GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),3)),0.001)), 2) ATTR_{0}_SKEW," +
						  "ROUND((SUM(POWER(\"ATTR_{0}_AVG\",4)) / GREATEST(((COUNT(\"{1}\")-1)*POWER(STDDEV(\"{1}\"),4)),0.001)-3), 2) ATTR_{0}_KURT," +
						  "ROUND(AVG(\"{1}\"), 2) ATTR_{0}_MEAN," +
						  "ROUND(STDDEV(\"{1}\"), 2) ATTR_{0}_STD," +
						  "ROUND(MIN(\"{1}\"), 2) ATTR_{0}_MIN," +
						  "ROUND(MAX(\"{1}\"), 2) ATTR_{0}_MAX", columnNames));

				  // The inner select yields the raw column plus its deviation from the whole-table
				  // mean (an empty OVER window), so the outer aggregates can sum powers of the
				  // deviations in one pass.
				  subBuffer.append(MessageFormat.format(
						  "\"{1}\", " +
						  "(\"{1}\"-(AVG(\"{1}\") OVER())) \"ATTR_{0}_AVG\"",
						  columnNames));
			  
				  if(computeCnt == segmentedAttrCount){
					  // The outer SELECT has only aggregates, so each segment returns a single row
					  // holding every statistic of its columns.
					  mainBuffer.append(MessageFormat.format(
								"SELECT {0} FROM (SELECT {1} FROM \"{2}\".\"{3}\")",
								statBuffer.toString(), subBuffer.toString(), escapeIdentifier(m_schemaName), escapeIdentifier(m_tableName)));
				
					  stmt = m_conn.createStatement();
					  rs = stmt.executeQuery(mainBuffer.toString());		
					  if(rs.next()){
						  // Row i matches nmvals index i, because rows are added segment by
						  // segment in attribute order.
						  for(int i = start_col_idx; i <segmentedAttrCount; i++){
							  attrName = (String)nmvals.get(i);
							  String namePrefix = "ATTR_" + i + "";
							  String skew = rs.getString(namePrefix + "_SKEW");
							  String kurt = rs.getString(namePrefix + "_KURT");	
							  String mean = rs.getString(namePrefix + "_MEAN");
							  String std = rs.getString(namePrefix + "_STD");
							  String min = rs.getString(namePrefix + "_MIN");
							  String max = rs.getString(namePrefix + "_MAX");
						
							  addRows(i, 1);
						
							  // In single-metric mode getColumnName replaces the name with
							  // m_attributeNameMapping.
							  setData(ATTRIBUTE_NAME_IDX, i, getColumnName(attrName));
							  // A null statistic, as when a column holds only NULLs, leaves that
							  // cell unset; otherwise the trimmed string is parsed to Float for
							  // both the working and saved columns.
							  if (skew != null){
								  setData(ATTRIBUTE_SKEW_IDX, i, new Float(skew.trim()));
								  setData(ATTRIBUTE_SKEW_SAVE_IDX, i, new Float(skew.trim())); // save original skewness
							  }
							  if (kurt != null){
								  setData(ATTRIBUTE_KURT_IDX, i, new Float(kurt.trim()));
								  setData(ATTRIBUTE_KURT_SAVE_IDX, i, new Float(kurt.trim())); // save original kurtosis
							  }
							  if (mean != null){
								  setData(ATTRIBUTE_MEAN_IDX, i, new Float(mean.trim()));
								  setData(ATTRIBUTE_MEAN_SAVE_IDX, i, new Float(mean.trim()));
							  }	  // Save original mean
							  if (std != null){
								  setData(ATTRIBUTE_STD_IDX, i, new Float(std.trim()));
								  setData(ATTRIBUTE_STD_SAVE_IDX, i, new Float(std.trim()));
							  } // Save original std
							  if (min != null){
								  setData(ATTRIBUTE_MIN_IDX, i, new Float(min.trim()));
								  setData(ATTRIBUTE_MIN_SAVE_IDX, i, new Float(min.trim()));
							  } // Save original min
							  if (max != null){
								  setData(ATTRIBUTE_MAX_IDX, i, new Float(max.trim()));
								  setData(ATTRIBUTE_MAX_SAVE_IDX, i, new Float(max.trim()));
							  } // Save original max						  
							  
							  // Sparsity comes from the activity's column definition, looked up by
							  // the dictionary column name.
							  if(column_2Ds != null){
								  Column column_2D = (Column)column_2Ds.get(attrName);
								  setSparsityAttribute(i, Boolean.valueOf(column_2D.getIsSparse()));
							  }

						  } // for col
					  } // if rs
					  // Reset, prepare for the possible next iteration
					  statBuffer.setLength(0);
					  subBuffer.setLength(0);
					  mainBuffer.setLength(0);
					
					  // The next segment starts where this one ended and ends 200 later or at the
					  // last column, whichever is first.
					  start_col_idx = segmentedAttrCount;
					  segmentedAttrCount = Math.min(segmentedAttrCount+segmentedColumnCount, nmvals.size());
				  } // if computeCnt == segmentedAttrCount
				  computeCnt++;
				  attr_counter++;
		  } // while (attr_counter < nmvals.size())
	  } catch (SQLException e ) {
		  // Printed and rethrown; the finally block closes whatever statement and result set are
		  // still open.
		  e.printStackTrace();
		  throw e;
	  } finally {
		  try {
			  if (rs != null)
				  rs.close();
			  if (stmt != null)
				  stmt.close();
		  } catch (Exception e) {}
	  }
  }
    
  
  /**
   * @return column definitions of the first non-transactional table, otherwise null
   */
  protected LinkedHashMap get2DColumns(){
	  // Tables are checked in the order getTables returns them; the first with a null or empty
	  // transactional mapping list wins.
	  LinkedHashMap column_2Ds = null;
	  if(m_activity !=null){
		  for(Iterator tables = m_activity.getTables().iterator(); 
		  tables.hasNext();){
			  Table table  = (Table)tables.next();
			  ArrayList txnMappings = table.getTxnMappings();
			  if(txnMappings == null || txnMappings.size() == 0){
				  column_2Ds = table.getColumns();
				  break;
			  }
		  }
	  }
  
	  return column_2Ds;
	}
  
  /**
   * For transactional table, comes from one query.
   * Uses analytical functions.
   *  x  	     = diff. between m_valueMapping and AVG(m_valueMapping) per attribute
   *  skewness    = sum(power(x,3)) / greatest((n-1)*power(std,3), 0.001);
   *  kurtosis    = sum(power(x,4)) / greatest((n-1)*power(std,4), 0.001) - 3;
   *  the greatest operation keeps the denominator from being 0 when the standard deviation is 0
   */
  private void createDataFromTransactionalDBTable() throws SQLException {
    // Both mapped names are escaped for use inside double-quoted identifiers.
    String attrMapping = escapeIdentifier(m_attributeNameMapping);
    String valueMapping = escapeIdentifier(m_valueMapping);
    // The inner select gives each row's deviation from the mean of its own attribute (PARTITION
    // BY), and the outer GROUP BY gives one row per distinct attribute name, using the same
    // formulas as the wide-table path. Attribute B with values 10,10 has std 0, so both
    // denominators become 0.001 over a zero numerator: skewness 0, kurtosis -3.
    String str =  
      "SELECT \"" + attrMapping + "\", "
        + "ROUND((SUM(power(a,3))/GREATEST(((count(\"" + valueMapping + "\")-1)*power(stddev(\"" + valueMapping + "\"),3)),0.001)), 2) skewness, "
        + "ROUND((SUM(power(a,4))/GREATEST(((count(\"" + valueMapping + "\")-1)*power(stddev(\"" + valueMapping + "\"),4)),0.001)-3), 2) kurtosis, "
        + "ROUND(AVG(\"" + valueMapping + "\"), 2) mean, "
        + "ROUND(STDDEV(\"" + valueMapping + "\"), 2) std, "
        + "ROUND(MIN(\"" + valueMapping + "\"), 2) min, "
        + "ROUND(MAX(\"" + valueMapping + "\"), 2) max FROM "
        + "(SELECT \"" + attrMapping + "\", \"" + valueMapping + "\", (\"" + valueMapping 
        + "\"-(AVG(\"" + valueMapping + "\") OVER(PARTITION BY \"" + attrMapping + "\"))) a "
        + "      FROM \"" + escapeIdentifier(m_schemaName) + "\".\"" + escapeIdentifier(m_tableName) + "\") "
        + "GROUP BY \"" + attrMapping + "\"";
    
    StringBuffer statBuffer = new StringBuffer(1000);
    Statement stmt = null;
    ResultSet rs = null;
    try {
      statBuffer.append(str);
      stmt = m_conn.createStatement();
      rs = stmt.executeQuery(statBuffer.toString());
      int i = 0;
      while (rs.next()) {
        addRows(i, 1);
        
        // The name is read by the mapping column's label; rows follow the database's return order,
        // since the query has no ORDER BY. This path fills neither m_unusedAttrs nor Sparsity.
        String attrName = rs.getString(m_attributeNameMapping);
        String skew = rs.getString("skewness");
        String kurt = rs.getString("kurtosis");
        String mean = rs.getString("mean");
        String std = rs.getString("std");
        String min = rs.getString("min");
        String max = rs.getString("max");
        
        setData(ATTRIBUTE_NAME_IDX, i, attrName);
        if (skew != null){
          setData(ATTRIBUTE_SKEW_IDX, i, new Float(skew.trim()));
          setData(ATTRIBUTE_SKEW_SAVE_IDX, i, new Float(skew.trim())); // save original skewness
        }
        if (kurt != null){
          setData(ATTRIBUTE_KURT_IDX, i, new Float(kurt.trim()));
          setData(ATTRIBUTE_KURT_SAVE_IDX, i, new Float(kurt.trim())); // save original kurtosis
        }
        if (mean != null){
          setData(ATTRIBUTE_MEAN_IDX, i, new Float(mean.trim()));
          setData(ATTRIBUTE_MEAN_SAVE_IDX, i, new Float(mean.trim())); // save original mean
        }
        if (std != null){
          setData(ATTRIBUTE_STD_IDX, i, new Float(std.trim()));
          setData(ATTRIBUTE_STD_SAVE_IDX, i, new Float(std.trim())); // save original std
        }
        if (min != null){
          setData(ATTRIBUTE_MIN_IDX, i, new Float(min.trim()));
          setData(ATTRIBUTE_MIN_SAVE_IDX, i, new Float(min.trim())); // save original min
        }
        if (max != null){
          setData(ATTRIBUTE_MAX_IDX, i, new Float(max.trim()));
          setData(ATTRIBUTE_MAX_SAVE_IDX, i, new Float(max.trim())); // save original max
        }
        i++;
      }
    } catch (SQLException e ) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        rs.close();
        stmt.close();
      } catch (Exception e) {}
    }
    
  }

  /**
   * Labels are placed by index constant, so header order follows the constants regardless of the
   * order of these assignments.
   */
  protected ArrayOneDModel createColumns() throws Exception {
    addColumns(0, COLUMN_COUNT);

    String[] headerValues = new String[COLUMN_COUNT];
    headerValues[ATTRIBUTE_NAME_IDX]   = ATTRIBUTE_NAME_COLUMN;
    headerValues[ATTRIBUTE_SKEW_IDX]   = ATTRIBUTE_SKEW_COLUMN;
    headerValues[ATTRIBUTE_KURT_IDX]   = ATTRIBUTE_KURT_COLUMN;
    headerValues[ATTRIBUTE_MEAN_IDX]   = ATTRIBUTE_MEAN_COLUMN;
    headerValues[ATTRIBUTE_STD_IDX]    = ATTRIBUTE_STD_COLUMN;
    headerValues[ATTRIBUTE_MIN_IDX]    = ATTRIBUTE_MIN_COLUMN;
    headerValues[ATTRIBUTE_MAX_IDX]    = ATTRIBUTE_MAX_COLUMN;
    headerValues[ATTRIBUTE_NORM_IDX] = ATTRIBUTE_NORM_COLUMN;
    headerValues[ATTRIBUTE_SKEW_SAVE_IDX] = ATTRIBUTE_SKEW_SAVE_COLUMN;
    headerValues[ATTRIBUTE_KURT_SAVE_IDX] = ATTRIBUTE_KURT_SAVE_COLUMN;
    headerValues[ATTRIBUTE_MEAN_SAVE_IDX] = ATTRIBUTE_MEAN_SAVE_COLUMN;
    headerValues[ATTRIBUTE_STD_SAVE_IDX]  = ATTRIBUTE_STD_SAVE_COLUMN;
    headerValues[ATTRIBUTE_MIN_SAVE_IDX]  = ATTRIBUTE_MIN_SAVE_COLUMN;
    headerValues[ATTRIBUTE_MAX_SAVE_IDX]  = ATTRIBUTE_MAX_SAVE_COLUMN;
    headerValues[ATTRIBUTE_META_IDX] = ATTRIBUTE_META_COLUMN;
    headerValues[COMPLEX_ATTRIBUTE_IDX] = COMPLEX_ATTRIBUTE_COLUMN;	  
    headerValues[ATTRIBUTE_SPARSE_IDX] = ATTRIBUTE_SPARSE_COLUMN;
    
    return new ArrayOneDModel(headerValues);
  }

  
  /**
   * Null for a row with no scheme applied, or after clearSchemes has reset it.
   */
  public NormalizeScheme getScheme(int row){
    return (NormalizeScheme)getData(ATTRIBUTE_META_IDX, row);
  }
  
  /**
   * Overwrites the working statistics with the scheme's projected values and stores its label and
   * the scheme object; the O_ columns are left untouched.
   */
  public void setScheme(int row, NormalizeScheme scheme){
	setData(ATTRIBUTE_SKEW_IDX, row, new Float(scheme.getNewSkewness()));
	setData(ATTRIBUTE_KURT_IDX, row, new Float(scheme.getNewKurtosis()));
    setData(ATTRIBUTE_MEAN_IDX, row, new Float(scheme.getNewMean()));
    setData(ATTRIBUTE_STD_IDX, row, new Float(scheme.getNewStd()));
    setData(ATTRIBUTE_MIN_IDX, row, new Float(scheme.getNewMin()));
    setData(ATTRIBUTE_MAX_IDX, row, new Float(scheme.getNewMax()));
    setData(ATTRIBUTE_NORM_IDX, row, scheme.toString());
    setData(ATTRIBUTE_META_IDX, row, scheme);
  }
  
  /**
   * Takes Integer row indices; rows without a scheme are skipped, and the rest are restored from
   * the scheme's original values, not from the O_ columns.
   */
  public void clearSchemes(Vector selectedIndexes){
	  int idxSize = selectedIndexes.size(); ;
	  for(int i = 0; i< idxSize; i++){
		  int cur_row = ((Integer)selectedIndexes.get(i)).intValue();
		  NormalizeScheme scheme = (NormalizeScheme)getData(ATTRIBUTE_META_IDX, cur_row);
		  if(scheme != null){
			  setData(ATTRIBUTE_SKEW_IDX, cur_row, new Float(scheme.getOrgSkewness()));
			  setData(ATTRIBUTE_KURT_IDX, cur_row, new Float(scheme.getOrgKurtosis()));
			  setData(ATTRIBUTE_MEAN_IDX, cur_row, new Float(scheme.getOrgMean()));
			  setData(ATTRIBUTE_STD_IDX, cur_row, new Float(scheme.getOrgStd()));
			  setData(ATTRIBUTE_MIN_IDX, cur_row, new Float(scheme.getOrgMin()));
			  setData(ATTRIBUTE_MAX_IDX, cur_row, new Float(scheme.getOrgMax())); 
			  setData(ATTRIBUTE_META_IDX, cur_row, null); 
			  setData(ATTRIBUTE_NORM_IDX, cur_row, null); 
		  }
	  }
  }
  
  public void setComplexAttribute(int row, String expression){
	 setData(COMPLEX_ATTRIBUTE_IDX, row, expression);
  }
  
  public String getComplexAttribute(int row){
	 return (String)getData(COMPLEX_ATTRIBUTE_IDX, row);
  }
  
  public void setSparsityAttribute(int row, Boolean isSparse){
	 setData(ATTRIBUTE_SPARSE_IDX, row, isSparse);
  }
  
  public Boolean getSparsityAttribute(int row){
	 return (Boolean)getData(ATTRIBUTE_SPARSE_IDX, row);
  }
  
  /**
   * Linear scan for the first row whose name matches exactly; -1 when none does.
   */
  public int getAttributeRow(String attribute){
	  int targetRow = -1;
	  int rowCount = getRowCount();
	  for(int i = 0;i<rowCount;i++){
		  if(0 == ((String)getData(NormalizeDataSource.ATTRIBUTE_NAME_IDX, i)).compareTo(attribute)){
			  targetRow = i;
			  break;
		  } 
	  }
	  return targetRow;
  }
  
  /**
   * @param a_colName column name in 2D or the mapped column name in tranxational mode
   * @return
   */
   public String getColumnName(String a_colName){
	  // In single-metric mode every column maps to the one attribute-mapping name.
	  return  m_bSingleMetric == true ? m_attributeNameMapping : a_colName;
  }
  
  /**
   * Get VALUE_MAPPING as column name if it's a single metric case.
   */ 
  public String getColumnValue(String a_attribute){
	  return (m_bSingleMetric == true ? m_valueMapping : a_attribute);
  }
  
  /**
   * Builds an extra dictionary-query filter on the value column; returns an empty string when not
   * in single-metric mode.
   */
  private String getSingleMetricClause(){
	  String condition = "";
	  if(!m_bSingleMetric){
		  ;
	  }
	  else
		  condition = " AND column_name = '" + m_valueMapping + "'"; 
	  
	  return condition;
  }

  public Vector getDistinctValues(String attr) {
	// Always null here.
	return null;
  }

  public String getNormalizationTableName(){
	 return m_normalizationTableName; 
  }
  
  /**
   * Creates a unique name with the DM4J$M prefix on first use and caches it. If creation throws,
   * the error is printed, null is returned and the field stays null, so the next call tries again.
   */
  public String getNormalizationTableName(Connection a_conn){
	  
   if(m_normalizationTableName != null)
    return m_normalizationTableName;
   else{
    try{
     m_normalizationTableName = ValidationUtil.createUniqueTableName("DM4J$M", 
    																 a_conn,
    																 "");
    }catch(Exception e){
      System.out.println (e);
    }
	return m_normalizationTableName;
   }
  }
  
  public void setNormalizationTableName(String a_tableName){
   m_normalizationTableName = a_tableName;
  }
  
  /**
   * Uses its own connection from DM4JConnectionManager, not m_conn, and closes it in the finally
   * block. The table gets one row per column with its shift and scale.
   */
  public void createNormalizationTable(Vector columns,
				       Vector shifts,
				       Vector scales) throws Exception{
  Connection con = null;
  Statement stmt = null;
  try{
    con = DM4JConnectionManager.getDbConnection();
    String rtable = getNormalizationTableName(con);
		
    String str = "create table " + rtable + "\n" +
      " (col      VARCHAR2(30),\n" +
      "  shift    NUMBER,\n" +
      "  scale    NUMBER\n" +
      ")";

    // now create the table
    stmt = con.createStatement();	
    stmt.execute(str);
    stmt.close();
    stmt = null;
    // Runs on the same connection; populateNormalizationTable swallows its own errors, so only
    // name or CREATE failures reach the catch below.
    populateNormalizationTable(con,
			       columns,
			       shifts,
			       scales);
  }
  catch(Exception e){
    if(DiscretizeDataSource.isDebug()){
      System.out.println (e);
    }
    throw e;
  }
  finally{	
    try{
      if(stmt != null) stmt.close();
      con.close();
    }
    catch(Exception e){}
  }
 }

  /**
   * The vectors are parallel and read by index up to columns.size(); an entry with any null part
   * is skipped. Oracle batching queues each executeUpdate and sends every 100 rows; sendBatch
   * flushes the rest before one commit. For 250 rows, two sends of 100 happen automatically and
   * sendBatch sends the last 50. Failures are printed only in debug mode and are not rethrown.
   */
  private void populateNormalizationTable(Connection con,
					  Vector columns,
					  Vector shifts,
					  Vector scales){
    String normTable = getNormalizationTableName(con);
    String str = "insert into " + normTable + "\n" +
      " values ( ?, ?, ? ) ";
    int pendingCount = 0;
    boolean autoCommit = true;
    PreparedStatement stmt = null;
    try{
      // The original auto-commit setting is kept so the finally block can restore it after the
      // manual commit.
      autoCommit = con.getAutoCommit();
      con.setAutoCommit(false);
      stmt = con.prepareStatement(str);
      ((OraclePreparedStatement)stmt).setExecuteBatch(100);
      for(int i=0; i < columns.size(); i++){
	String col = (String)columns.elementAt(i);
	Double shift = (Double)shifts.elementAt(i);
	Double scale = (Double)scales.elementAt(i);
	if (col == null || shift == null || scale == null)
	  continue;
	int ind = 1;
	stmt.setString(ind++, col);
	stmt.setDouble(ind++, shift.doubleValue());
	stmt.setDouble(ind++, scale.doubleValue());
	stmt.executeUpdate();
	pendingCount++;
      }
      if(pendingCount != 0){
	// send any remaining calls
	((OraclePreparedStatement)stmt).sendBatch();
	con.commit();
      }      
    }
    catch(Exception e){
      if(DiscretizeDataSource.isDebug()){
	System.out.println (e);
      }
    }
    finally{	
      try{
	if(stmt != null) stmt.close();
      }
      catch(Exception e){}
      try{
	con.setAutoCommit(autoCommit);
      }
      catch(Exception e){}
    }    
  }
  
  
}
