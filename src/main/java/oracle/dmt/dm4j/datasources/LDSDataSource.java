/*
 * Builds and maintains a 17-column table model of mining attributes, with include flags, names,
 * data, mining and usage types, their defaults, and sampled statistics. The rows come from one of
 * three places: each column of a database table, each distinct attribute name of a multi-record
 * (transactional) table, or the target and signature attributes of a mining model. createData
 * chooses the path. Each row builder fills the rows, records every name's row index in m_NameRow
 * and the columns to sample in m_allAttributes, and then, if statistics are on, runs aggregate SQL
 * over a sampled view to store distinct counts, missing percentages, a fraction indicator and
 * minimums, which can also change the mining type. The rest of the class queries the rows for
 * counts and target eligibility, and compares two instances to align data settings with a model.
 * Row indexes in m_NameRow are only valid until rows are reordered, which is why sort rebuilds
 * them.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * 
 * Data source describing the attributes of a data table or mining model,
 * one row per attribute.
 * 
 */
public class LDSDataSource extends DM4JDataSource {

  /**
   * Never assigned in this class. While it is null, formLDSFrom2DDBTable skips statistics for
   * nested-table columns.
   */
  protected AbstractActivity m_activity;
  /**
   * When true, adjustNumericStats keeps integer-only columns with few distinct values numerical
   * instead of switching them to categorical.
   */
  protected boolean m_bOverRideEuristics = false;

  protected AbstractActivity getActivity() {
    return m_activity;
  }

  /**
   * Takes effect only for statistics computed after the call, because adjustNumericStats reads the
   * flag while createData fills the rows.
   */
  public void setBuildStep(boolean bOverRide) {
    this.m_bOverRideEuristics = bOverRide;
  }

  /**
   * The quoted "schema"."table" string stored here is the FROM target for the case count sampling
   * view, for stat queries that get no sampling view, and for transactional statistics.
   */
  protected void setDataLocation(String _dataLocation) {
    m_dataLocation = _dataLocation;
  }
  
  public String getAttributeColumnName() {
    return m_attribute_column_name;
  }  
  public String getValueColumnName() {
	return m_value_column_name;
  }  
  public String getSeqIdName() {
	return m_seqid_column_name;
  }
  public Vector getSkippedAttributes() {
    return m_skippedAttributes;
  }
  /**
   * The map is created only by the single-metric transactional load, where it maps the
   * attribute-name column to the value column, so this returns null before that load or after any
   * other load.
   */
  public String getValueColumn(String attribName) {
    if (m_AttributeNameValueMap == null)
      return null;
    return (String)m_AttributeNameValueMap.get(attribName);
  }
  /**
   * adjustNumericStats fills the map for rows that carry complex attribute info. A null result
   * means no count was recorded, and the active-attribute counters then add nothing for that row.
   */
  public Integer getNestedAttributeCount(String attribName) {
    if (m_nestedAttributeCount == null)
      return null;
    return (Integer)m_nestedAttributeCount.get(attribName);
  }

  /**
   * Only the preferences are set here. Everything else keeps its field defaults: statistics off,
   * nested data accepted, data usage adjusted, and a case count of -1.
   */
  public LDSDataSource() throws Exception {
    super();
    
	m_preferences = UserPreferences.getInstance();
  }
  
  /**
   * Returns -1 until a count query has stored a value.
   */
  public int getCaseCount(){
	  return m_caseCount;
  }

  
  //Count all the rows of the 2D table
  protected void countCasesFrom2DDBTable(Connection vConn, String vTableName, String vSchemaName) throws SQLException{
	  
	  // -1 means not yet counted, so the table is counted at most once. Later calls keep the
	  // stored value even if the table has changed since.
	  if(m_caseCount != -1){
		  return;
	  }
	  
	  // The double-quoted names are matched exactly and case-sensitively by Oracle, so the schema
	  // and table must be given as stored in the dictionary, usually upper case.
	  String sql =	"select COUNT(*) FROM "
	  				+ "\"" + vSchemaName + "\"." + "\"" + vTableName + "\"";
	  
	  CallableStatement cstmt = null;
	  ResultSet rSet = null;
	  try {
		  cstmt = vConn.prepareCall(sql);
		  rSet = cstmt.executeQuery();
		  if (rSet.next()) {
			  m_caseCount = rSet.getInt(1);
		  }
	  } catch (SQLException e) {
		  // Rethrowing lets formLDSFrom2DDBTable fail instead of going on with an unknown case
		  // count. The finally block still closes both resources.
		  e.printStackTrace();
		  throw e;
	  } finally {
		  if (rSet != null) rSet.close();
		  if (cstmt != null) cstmt.close();
	  }
  }
  
  //Count distinct cases for nested table
  protected void countCasesFromTransactionalDBTable(Connection vConn, String vTableName, String vSchemaName, String casesColumn) throws SQLException{
	  
	  // Counts distinct case ids, so a case spread over 5 rows counts once. Unlike the 2D count,
	  // this overwrites m_caseCount without the -1 guard. casesColumn is inserted as given,
	  // without quotes.
	  String sql =
			   "select COUNT(DISTINCT (" + casesColumn + ")) from "
		      + "\"" + vSchemaName + "\"." + "\"" + vTableName + "\"";
	  
	  CallableStatement cstmt = null;
      ResultSet rSet = null;
      try {
        cstmt = vConn.prepareCall(sql);
        rSet = cstmt.executeQuery();
        if (rSet.next()) {
    	    m_caseCount = rSet.getInt( 1 );
        }
      } finally {
        if (rSet != null) rSet.close();
        if (cstmt != null) cstmt.close();
      }
  }

  /**
   * Convenience form that accepts nested data and lets statistics adjust mining types and usage.
   */
  public LDSDataSource(javax.datamining.resource.Connection conn,
    String tableName, String schemaName, boolean acceptsTextData, boolean getStats) {
    this(conn, tableName, schemaName, acceptsTextData, true, true, getStats);
  }

  /**
   * Reads from the table's dictionary entries. acceptsTextData gates the context-index check in
   * isTextDataType, and getStats decides whether sampled statistics are gathered during
   * createData.
   */
  public LDSDataSource(javax.datamining.resource.Connection conn,
    String tableName, String schemaName, boolean acceptsTextData, boolean acceptsNestedData, boolean adjustDataUsage, boolean getStats) {
    super(conn, tableName, schemaName);
    m_acceptsTextData = acceptsTextData;
    m_acceptsNestedData = acceptsNestedData;
    m_adjustDataUsage = adjustDataUsage;
    m_getStatistics = getStats;
    m_preferences = UserPreferences.getInstance();
  }
  
  /**
   * Same as the JDBC form below, but bSingleMetric makes a multi-record data state load through
   * formLDSFromTransactionalDBTableSM, which produces one row instead of one row per attribute
   * name.
   */
  public LDSDataSource(Connection conn, DataState pDataState,
    String tableName, String schemaName, boolean acceptsTextData, boolean getStats, boolean bSingleMetric) {
    super(conn, pDataState, tableName, schemaName);
    m_acceptsTextData = acceptsTextData;
    m_acceptsNestedData = true;
    m_adjustDataUsage = true;
    m_getStatistics = getStats;
    m_bSingleMetric = bSingleMetric;
    m_preferences = UserPreferences.getInstance();
  }
  

  /**
   * Delegates with nested data accepted and data usage adjustment on.
   */
  public LDSDataSource(Connection conn, DataState pDataState,
    String tableName, String schemaName, boolean acceptsTextData, boolean getStats) {
    this(conn, pDataState, tableName, schemaName, acceptsTextData, true, true, getStats);
  }

  public LDSDataSource(Connection conn, DataState pDataState,
    String tableName, String schemaName, boolean acceptsTextData, boolean acceptsNestedData, boolean adjustDataUsage, boolean getStats) {
    super(conn, pDataState, tableName, schemaName);
    m_acceptsTextData = acceptsTextData;
    m_acceptsNestedData = acceptsNestedData;
    m_adjustDataUsage = adjustDataUsage;
    m_getStatistics = getStats;
    m_preferences = UserPreferences.getInstance();
  }

  public LDSDataSource(javax.datamining.resource.Connection conn,
    String tableName, String schemaName ) {
    super(conn, tableName, schemaName);
    m_preferences = UserPreferences.getInstance();
  }

  /**
   * The schema is passed as null and the model name is used as the table. m_loadFromODM makes
   * createData read the model signature, and it also stops the statistics from rewriting mining
   * types and usage.
   */
  public LDSDataSource(javax.datamining.resource.Connection conn,
                       Model miningModel) {
    super(conn, null, miningModel.getName());
    m_miningModel = miningModel;
    m_loadFromODM = true;
    m_preferences = UserPreferences.getInstance();
  }

  public LDSDataSource(javax.datamining.resource.Connection conn, 
                       Model miningModel, boolean acceptsTextData, boolean getStats) {
    this(conn, miningModel, acceptsTextData, true, true, getStats);
  }
  
  /**
   * Full model form. Its flags have the same meaning as in the table-based constructors.
   */
  public LDSDataSource(javax.datamining.resource.Connection conn, 
          Model miningModel, boolean acceptsTextData, boolean acceptsNestedData, boolean adjustDataUsage, boolean getStats) {
	super(conn, null, miningModel.getName());
	m_miningModel = miningModel;
	m_loadFromODM = true;
	m_acceptsTextData = acceptsTextData;
	m_acceptsNestedData = acceptsNestedData;
	m_adjustDataUsage = adjustDataUsage;
	m_getStatistics = getStats;
	m_preferences = UserPreferences.getInstance();
  }

  /**
   * Unquoted schema.table for display, unlike the quoted form that the SQL builders use.
   */
  public String getDataSource() {
    return m_schema + "." + m_table;
  }

  /**
   * A source is dirty when a plain SELECT of all columns would not reproduce it: some row is
   * excluded, or a NUMBER, FLOAT or DATE column is marked categorical and so needs the TO_CHAR
   * conversion that getSQLString adds. The scan stops at the first such row.
   */
  public boolean isDirty() {
    boolean dirty = false;
    // is data type not natural or has changed.
    int rows = getRowCount();
    for (int i = 0; i < rows && !dirty; i++) {
      if( ! ((Boolean)getData(INCLUDE,i)).booleanValue()) {
        dirty = true;
        break;
      }
      String colName = (String)getData(NAME,i);
      String dataType = (String)getData(DATA_TYPE,i);
      String miningType = (String)getData(MINING_TYPE,i);
      
      if(miningType.equals("categorical") && 
        (dataType.equals("NUMBER") || dataType.equals("FLOAT") ||
            dataType.equals("DATE"))) {
        dirty = true;
        break;
      }
    }
    
    return dirty;
  }
  
  public String getSQLString() {
    // Construct the SQL string.
    int rows = getRowCount();
    // With no rows there are no columns to select, so null is returned rather than an incomplete
    // statement.
    if (rows == 0) return null;
    
    StringBuffer query = new StringBuffer("SELECT ");
    int includedColumns = 0;
    for (int i = 0; i < rows; i++) {
      Boolean b = (Boolean)getData(INCLUDE,i);
      if( ! b.booleanValue()) continue;
      String colName = (String)getData(NAME,i);
      String dataType = (String)getData(DATA_TYPE,i);
      String miningType = (String)getData(MINING_TYPE,i);
      if(includedColumns > 0) query.append(",");
      // Categorical numbers and dates are turned into strings but keep their column name through
      // the alias. For example, a categorical NUMBER column AGE becomes TO_CHAR("AGE") "AGE".
      if((dataType.equals("NUMBER") || dataType.equals("FLOAT")) &&
          miningType.equals("categorical")) {
    	  query.append("TO_CHAR(\"" + colName + "\") \"" + colName + "\"");
      } else if(dataType.equals("DATE") &&
          miningType.equals("categorical")) {
        query.append("TO_CHAR(\"" + colName + "\") \"" + colName + "\"");
      } else {
        query.append("\"" + colName + "\"");
      }
      ++includedColumns;
    }
    
    // With a schema but no table only the schema is emitted; with neither, DUAL is used.
    query.append(" FROM ");
    if (m_schema != null) {
      query.append("\"" + m_schema + "\"");
      if (m_table != null) {
        query.append(".\"" + m_table + "\"");
      }
    } else {
      if (m_table != null) {
        query.append("\"" + m_table + "\"");
      } else {
        query.append("DUAL");
      }
    }
    
    return query.toString();
  }

  protected void createData() throws Exception {
    // Rows are built only when the inherited m_loadFromDMS flag is set. Otherwise the model is
    // left as it is.
    if (m_loadFromDMS) {
      if(m_loadFromODM) {
        createDataFromODMModel();
      } else {
        createDataFromDB();
      }
    }
  }

  protected void createDataFromDB() throws SQLException, DM4JException, Exception {
    // This must be set before any row builder runs, because the sampling view and the stat queries
    // read m_dataLocation.
    setDataLocation("\"" + m_schema + "\".\"" + m_table + "\"");
	// Only a MultiRecordCaseData state reporting multi-record format is loaded as transactional.
	// Any other state, or none, takes the one-row-per-column path.
	if(m_dataState != null && m_dataState instanceof MultiRecordCaseData && ((MultiRecordCaseData)m_dataState).isMultipleRecordCaseFormat()){
		 m_FormatIsTransactional = true;
		 if(!m_bSingleMetric)
			 formLDSFromTransactionalDBTable(m_conn, m_table, m_schema);
		 else
			 formLDSFromTransactionalDBTableSM(m_conn, m_table, m_schema);	 
	}else{
		 m_FormatIsTransactional = false;
	 	 formLDSFrom2DDBTable(m_conn, m_table, m_schema);
	}
  }
  
  /**
   * One row per table column, in column-name order. The sequence is: read the dictionary, map the
   * data types, add and fill each row, queue the columns for statistics, then count the cases and
   * run one combined statistics query.
   */
  protected void formLDSFrom2DDBTable(Connection vConn, String vTableName, String vSchemaName) throws SQLException, Exception{
	  
	  // The Oracle outer join (+) keeps every column, with CONSTRAINT_TYPE 'P' only for columns of
	  // an enabled primary key and null otherwise. Sorting by name makes row order alphabetical.
	  String sql =
			   "SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE " +
			   "FROM all_tab_columns c, " +
			   "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE FROM all_cons_columns cn, all_constraints cd " +
			   "WHERE cn.OWNER = cd.OWNER " +
			   "AND cn.TABLE_NAME = cd.TABLE_NAME " +
			   "AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME " +
			   "AND 'P' = cd.CONSTRAINT_TYPE " +
			   "AND '" + PRIMARY_KEY + "' = cd.STATUS) con " +
		       "WHERE c.OWNER = ? AND c.TABLE_NAME = ? " +
		       "AND c.OWNER = con.OWNER(+) " +
		       "AND c.TABLE_NAME = con.TABLE_NAME(+) " +
		       "AND c.COLUMN_NAME = con.COLUMN_NAME(+) " + 
		       "ORDER BY column_name ASC";
	  
	  CallableStatement cstmt = null;
	  ResultSet rSet = null;
	  
	  // Column names to measure, in query order, plus name-to-row maps used to write each result
	  // back to its row.
	  Vector numericMetricCounts = new Vector();
	  Hashtable numericMetricNames = new Hashtable();
	  Vector categoricMetricCounts = new Vector();
	  Hashtable categoricMetricNames = new Hashtable();
	  
	  String miningType = "";
	  
	  try {
		  cstmt = vConn.prepareCall(sql);
		  int index = 1;
		  long minOfNumber = 0;
		  String dataList = "";
		  cstmt.setString(index++, vSchemaName);
		  cstmt.setString(index++, vTableName);
		  rSet = cstmt.executeQuery();
		  int total = 0;
		  int rowIndex = 0;
		  while (rSet.next()) {
			  boolean excluded = false;
			  String dataType = null;
			  boolean defaultInclude = true;
			  boolean sparse = false;
			  String columnName = rSet.getString("COLUMN_NAME");
			  String tmpDataType = rSet.getString("DATA_TYPE");
			  String cons_type = rSet.getString("CONSTRAINT_TYPE");
				  
    		  String usageType = null;
			  
    		// NUMBER, FLOAT and nested numericals become numerical; DATE, VARCHAR2, CHAR and
    		// nested categoricals become categorical. Any other type, for example CLOB, still gets
    		// a row but is marked notApplicable and excluded.
    		if( tmpDataType.compareTo("NUMBER") == 0) {
				miningType = "numerical";
        dataType = tmpDataType;
			  } else if( tmpDataType.compareTo("DM_NESTED_NUMERICALS") == 0) {
          miningType = "numerical";
          dataType = tmpDataType;
			  } else  if( tmpDataType.compareTo("DM_NESTED_CATEGORICALS") == 0) {
          miningType = "categorical";
          dataType = tmpDataType;
			  } else if( tmpDataType.compareTo("DATE") == 0) {
				  miningType = "categorical";
          dataType = tmpDataType;
			  } else if ((tmpDataType.compareTo("VARCHAR2") == 0)
			    || (tmpDataType.compareTo("CHAR") == 0)){
          miningType = "categorical";
          dataType = tmpDataType;
			  } else if(tmpDataType.compareTo("FLOAT") == 0) {
          miningType = "numerical";
          dataType = tmpDataType;
			  } else {
          dataType = tmpDataType;
          miningType = "notApplicable";
          excluded = true;
        }
			  
			  // rowIndex equals the current row count, so this appends an empty row that the
			  // setData calls below fill.
			  addRows(rowIndex,1);
			  
			  // A row becomes caseId when its column name equals the configured case id name or
			  // it belongs to an enabled primary-key constraint.
			  if(columnName.compareTo(ActivityUtils.getCaseIdName()) == 0 || "P".equals(cons_type)){
				  // The DEFAULT_* columns mirror the initial values so that the current settings
				  // can be compared with, or reset to, what was derived from the table.
				  super.setData(USAGE_TYPE, rowIndex, "caseId");
				  super.setData(DEFAULT_USAGE_TYPE, rowIndex, "caseId");
			  }
			  else{
				  super.setData(USAGE_TYPE, rowIndex, "active");
				  super.setData(DEFAULT_USAGE_TYPE, rowIndex, "active");
			  }
	    	  super.setData(INCLUDE,rowIndex, excluded ? Boolean.FALSE : Boolean.TRUE);
	    	  super.setData(DEFAULT_INCLUDE, rowIndex, excluded ? Boolean.FALSE : Boolean.TRUE);
	    	  super.setData(NAME,rowIndex, columnName);
	    	  // m_allAttributes lists every column, excluded types included, and it becomes the
	    	  // select list of the sampling view.
	    	  m_NameRow.put(columnName, new Integer(rowIndex));
	    	  m_allAttributes.add(columnName);
	    	  super.setData(DATA_TYPE,rowIndex, dataType);
	    	  super.setData(MINING_TYPE,rowIndex, miningType);
	    	  super.setData(DEFAULT_MINING_TYPE,rowIndex, miningType);
	          super.setData(SPARSE,rowIndex, new Boolean(sparse));
	          super.setData(DEFAULT_SPARSE, rowIndex, new Boolean(sparse));
        super.setData(COMPLEX_ATTRIBUTE, rowIndex, null);
			  
			  if(m_getStatistics){
  			  boolean skipStats = false;
  			  // Nested-table columns get no statistics when no activity is set.
  			  if((m_activity == null) && 
      			(dataType == null  || dataType.equals("DM_NESTED_NUMERICALS") || 
      			    dataType.equals("DM_NESTED_CATEGORICALS")))
      			    skipStats = true;
  			  
  			  if( ! skipStats) {
  			    addColumnNamesForStats(numericMetricCounts, numericMetricNames, categoricMetricCounts, categoricMetricNames, 
  					  							columnName, dataType, miningType, rowIndex);
  			  }
			  }
			  
			  rowIndex++;
		  }
		  
		  // The case count is taken first, so that getSamplingViewDefinition, evaluated as an
		  // argument after it, uses the known-count template instead of a nested COUNT(*).
		  if(getRowCount()>0){
			  if(m_getStatistics){
				  countCasesFrom2DDBTable(vConn, vTableName, vSchemaName);
				  
				  //GET STATISTICS (NUMERIC AND CATEGORIC) IN ONE PASS
				  
				  addAllStats(vConn, numericMetricCounts, 						      
							  categoricMetricCounts, numericMetricNames, categoricMetricNames,
							  getSamplingViewDefinition());
				  numericMetricNames.clear();
				  numericMetricCounts.clear();
			  }
		  }
		  
	  } finally {
		  if (cstmt != null) cstmt.close();
		if (rSet != null) rSet.close();
	  }
	  
  }
  
  protected boolean ignoreType(String tmpDataType) {
    return true;
  }

  /**
   * Looks up the value column of the multi-record table and returns its data type for the
   * attribute rows: NUMBER as is, VARCHAR2 or CHAR as CHAR when one byte long and VARCHAR2
   * otherwise, and an empty string for any other type, which is also recorded in
   * m_skippedAttributes.
   */
  protected String determineLDSTransactionalDataType(Connection vConn, MultiRecordCaseData values, String vTableName, String vSchemaName) 
  	throws SQLException, DM4JException, Exception{
		  boolean exist = false;
		  String miningType = null;
		  String dataType = null;
		  String sql =
			   "SELECT c.COLUMN_NAME, c.DATA_TYPE, c.DATA_SCALE," +
			   "c.DATA_PRECISION, c.DATA_LENGTH," +
			   "con.CONSTRAINT_TYPE " +
			   "FROM all_tab_columns c, " +
			   "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE FROM all_cons_columns cn, all_constraints cd " +
			   "WHERE cn.OWNER = cd.OWNER " +
			   "AND cn.TABLE_NAME = cd.TABLE_NAME " +
			   "AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME " +
			   "AND 'P' = cd.CONSTRAINT_TYPE " +
			   "AND '" + PRIMARY_KEY + "' = cd.STATUS) con " +
		       "WHERE c.OWNER = ? AND c.TABLE_NAME = ? " + 
		       "AND c.OWNER = con.OWNER(+) " +
		       "AND c.TABLE_NAME = con.TABLE_NAME(+) " +
		       "AND c.COLUMN_NAME = con.COLUMN_NAME(+) " +
		       "AND c.COLUMN_NAME = ? " +
		       "ORDER BY column_name ASC";
	  
		  CallableStatement cstmt = null;
		  ResultSet rSet = null;
		  String value = null;
		  String value2 = null;
		  try {
			  cstmt = vConn.prepareCall(sql);
			  int index = 1;
			  value = values.getValueMapping();
			  // The quote-doubled copy is used only in the exception message below.
			  value2 = TransformsDirector.getReplacedString(value,"'", "''");
			  cstmt.setString(index++, vSchemaName);
			  cstmt.setString(index++, vTableName);
			  // The three binds are the owner, the table and the value column name, so at most one
			  // dictionary row matches.
			  cstmt.setString(index++, value);
			  rSet = cstmt.executeQuery();
			  int total = 0;
			  int rowIndex = 0;
			  while (rSet.next()) {
				  exist = true;
				  String columnName = rSet.getString("COLUMN_NAME");
				  String tmpDataType = rSet.getString("DATA_TYPE");
				  int dataScale = rSet.getInt("DATA_SCALE");
				  int precision = rSet.getInt("DATA_PRECISION");
				  int length = rSet.getInt("DATA_LENGTH");
				  
				  	if( tmpDataType.compareTo("NUMBER") == 0) {
						dataType = tmpDataType;
					}else if ((tmpDataType.compareTo("VARCHAR2") == 0) || (tmpDataType.compareTo("CHAR") == 0)){
					      // For example, a VARCHAR2(1) value column has DATA_LENGTH 1 and is
					      // reported as CHAR, while VARCHAR2(20) stays VARCHAR2.
					      if(length == 1)
					    	  dataType = "CHAR";
					      else
					    	  dataType = "VARCHAR2";
					    } else {
				          dataType = "";
						  m_skippedAttributes.add(columnName);
				    }

			  }
		  } finally {
			if (cstmt != null) cstmt.close();
			if (rSet != null) rSet.close();
		  }
		  
		  // No dictionary row means the mapped value column does not exist in that table, and the
		  // load fails with that column named.
		  if(exist == false){
			  throw new DM4JException("No column definition found in table for column name: " + value2);
		  }
		  
		  return dataType;
  }
  
  /**
   * Single-metric load: the whole multi-record table is shown as one attribute row, named after
   * the attribute-name column, whose type comes from the value column.
   */
  protected void formLDSFromTransactionalDBTableSM(Connection vConn, String vTableName, String vSchemaName) throws SQLException, DM4JException, Exception{
	  
	    // This path needs the column mappings held by a MultiRecordCaseData state.
	    if(false == (m_dataState instanceof MultiRecordCaseData))
	    	throw new Exception();
	    MultiRecordCaseData values = (MultiRecordCaseData)m_dataState;
	  	boolean excluded = false;
	    String miningType = null;
		String dataType = null;
		String tmpDataType = null;
		// An empty result from an unsupported value type falls to the final else below, so the
		// method returns without adding any row.
		tmpDataType = determineLDSTransactionalDataType(vConn, values, vTableName, vSchemaName);
		  
		if( tmpDataType.compareTo("NUMBER") == 0) {
			miningType = "numerical";
	        dataType = tmpDataType;
		  } else if( tmpDataType.compareTo("DM_NESTED_NUMERICALS") == 0) {
	          miningType = "numerical";
	          dataType = tmpDataType;
		  } else  if( tmpDataType.compareTo("DM_NESTED_CATEGORICALS") == 0) {
	          miningType = "categorical";
	          dataType = tmpDataType;
		  } else if( tmpDataType.compareTo("DATE") == 0) {
			  miningType = "categorical";
	          dataType = tmpDataType;
		  } else if ((tmpDataType.compareTo("VARCHAR2") == 0)
		    || (tmpDataType.compareTo("CHAR") == 0)){
	          miningType = "categorical";
	          dataType = tmpDataType;
		  } else if(tmpDataType.compareTo("FLOAT") == 0) {
	          miningType = "numerical";
	          dataType = tmpDataType;
		  }else {
	          dataType = tmpDataType;
	          miningType = "notApplicable";
	          excluded = true;
	        }
			  
		  if(excluded)
			  return;
		  
		  m_attribute_column_name = values.getAttributeNameMapping();
		  m_value_column_name = values.getValueMapping();
		  m_seqid_column_name = values.getSequenceIDMapping();
		  m_AttributeNameValueMap = new Hashtable();
		  m_AttributeNameValueMap.put(m_attribute_column_name, m_value_column_name);
		  // Row 0 is the only row. m_allAttributes gets the value column, not the row name,
		  // because that is the column the sampling view has to select.
		  addRows(0,1);
		  super.setData(INCLUDE,0, Boolean.TRUE);
		  super.setData(DEFAULT_INCLUDE, 0, Boolean.TRUE);
    	  super.setData(NAME,0, m_attribute_column_name);
    	  m_NameRow.put(m_attribute_column_name, new Integer(0));
    	  m_allAttributes.add(m_value_column_name);
    	  super.setData(DATA_TYPE,0, dataType);
    	  super.setData(MINING_TYPE,0, miningType);
    	  super.setData(USAGE_TYPE,0, "active");
          super.setData(DEFAULT_USAGE_TYPE, 0, "active");
    	  super.setData(DEFAULT_MINING_TYPE,0, miningType);
          super.setData(SPARSE,0, Boolean.FALSE);
          super.setData(DEFAULT_SPARSE, 0, Boolean.FALSE);
          
		  // Statistics are measured on the value column but written to row 0, since the maps built
		  // by addColumnNamesForStats key the value column name to row 0. Only NUMBER and VARCHAR2
		  // are queried, so a CHAR value column gets no statistics.
		  if(m_getStatistics){
              String samplingViewDefinition = getSamplingViewDefinition();
              
              Hashtable numericMetricNames = new Hashtable();
              Vector numericMetricCounts = new Vector();
              Hashtable categoricMetricNames = new Hashtable();
              Vector categoricMetricCounts = new Vector();
              
              addColumnNamesForStats(numericMetricCounts, numericMetricNames, categoricMetricCounts, categoricMetricNames, 
                    this.m_value_column_name,
                    dataType, miningType, 0);
              
              if(dataType.equals("NUMBER"))
                addNumericStats(vConn, numericMetricCounts, numericMetricNames, samplingViewDefinition);
              else if(dataType.equals("VARCHAR2"))
                addCategoricStats(vConn, categoricMetricCounts, categoricMetricNames, samplingViewDefinition);

              numericMetricNames.clear();
              numericMetricCounts.clear();
		  
          
              categoricMetricNames.clear();
              categoricMetricCounts.clear();
		  }
  }

  /**
   * Multi-record load with one row per distinct attribute name. Every row is numerical and shares
   * the value column's data type, which can be the empty string for an unsupported type.
   */
  protected void formLDSFromTransactionalDBTable(Connection vConn, String vTableName, String vSchemaName) throws SQLException, DM4JException, Exception{
	  
	  if(false == (m_dataState instanceof MultiRecordCaseData))
	    	throw new Exception();
	    MultiRecordCaseData values = (MultiRecordCaseData)m_dataState;	
	  
	  String miningType = "numerical";
	  String dataType = "";
	  String tmpDataType = "";
	  
	  
	  tmpDataType = determineLDSTransactionalDataType(vConn, values, vTableName, vSchemaName);
	  dataType = tmpDataType;
	  
	  m_attribute_column_name = values.getAttributeNameMapping();
	  m_value_column_name = values.getValueMapping();
	  m_seqid_column_name = values.getSequenceIDMapping();	  
	  
	  // The unquoted alias is folded to upper case by Oracle, which is why the loop below reads
	  // MYDISTINCTS.
	  String sql = " SELECT DISTINCT \"" + m_attribute_column_name + "\" as myDistincts FROM " +
		  			"\"" + vSchemaName + "\"" + "." + 
		  			"\"" + vTableName + "\"" + " ORDER BY myDistincts ASC";
	  
	  CallableStatement cstmt = null;
	  ResultSet rSet = null;
	  
	  Hashtable numericMetricNames = new Hashtable();
	  
	  try {
		  cstmt = vConn.prepareCall(sql);
		  rSet = cstmt.executeQuery();
		  int rowIndex = 0;
		  while (rSet.next()) {
			  String columnName = rSet.getString("MYDISTINCTS");
			  
			  addRows(rowIndex,1);
			  
			  super.setData(INCLUDE, rowIndex, Boolean.TRUE);
			  super.setData(DEFAULT_INCLUDE, rowIndex, Boolean.TRUE);
	    	  super.setData(NAME, rowIndex, columnName);
	    	  m_NameRow.put(columnName, new Integer(rowIndex));
	    	  m_allAttributes.add(columnName);
	    	  super.setData(DATA_TYPE, rowIndex, dataType);
	    	  super.setData(MINING_TYPE, rowIndex, miningType);
	    	  super.setData(USAGE_TYPE, rowIndex, "active");
              super.setData(DEFAULT_USAGE_TYPE, rowIndex, "active");
	    	  super.setData(DEFAULT_MINING_TYPE, rowIndex, miningType);
	          super.setData(SPARSE, rowIndex, Boolean.FALSE);
	          super.setData(DEFAULT_SPARSE, rowIndex, Boolean.FALSE);
			  
			  if(m_getStatistics){
				  // Attribute names map to their rows so that the grouped statistics can be
				  // matched back by name.
				  numericMetricNames.put(columnName, new Integer(rowIndex));
			  }
			  
			  rowIndex++;
		  }
		  
		  cstmt.close();
		  
		  if(getRowCount()>0){
			  if(m_getStatistics){
				  
				  // getSamplingTXNViewDefinition returns the plain data location, so transactional
				  // statistics cover the whole table rather than a sample.
				  addNumericStatsTX(vConn, numericMetricNames, getSamplingTXNViewDefinition());
				  numericMetricNames.clear();
			  }
		  }
		  
		  
	  } finally {
		  if (cstmt != null) cstmt.close();
		if (rSet != null) rSet.close();
	  }
  }

  /**
   * Creates all 17 columns. The labels shown to users come from the UI resources, while internal
   * columns get literal English labels.
   */
  protected ArrayOneDModel createColumns() throws Exception {
    addColumns(0, COLUMN_COUNT);

	String units[] = new String[COLUMN_COUNT];
    units[INCLUDE] = ResourceUtilities.getUILabel("DATA_USAGE_INCLUDE");
    units[NAME] = ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME");
    units[DATA_TYPE] = ResourceUtilities.getUILabel("DATA_USAGE_DATA_TYPE");
    units[MINING_TYPE] = ResourceUtilities.getUILabel("DATA_USAGE_MINING_TYPE");
    units[SPARSE] = ResourceUtilities.getUILabel("DATA_USAGE_SPARSITY");
    units[USAGE_TYPE] = "Usage type";
    units[DEFAULT_USAGE_TYPE] = "Default usage type";
    units[DEFAULT_MINING_TYPE] = "Default mining type";
    units[DEFAULT_INCLUDE] = "Default include";
    units[DEFAULT_SPARSE] = "Default sparsity";
    
    units[COUNT] = ResourceUtilities.getUILabel("DATA_USAGE_COUNT");
    units[NULLS] = ResourceUtilities.getUILabel("DATA_USAGE_MISSING");
    units[CONTAINS_FLOATS] = "Contains floats indicator";
    units[TOTAL_COUNT] = ResourceUtilities.getUILabel("DATA_USAGE_SAMPLE_COUNT");
    units[UNIQUE] = ResourceUtilities.getUILabel("DATA_USAGE_UNIDUE");
    units[COMPLEX_ATTRIBUTE] = "Complex Attribute";
    
    return new ArrayOneDModel(units);
  }

  public Vector getAttributes(boolean onlySelectedAttributes, boolean IsForTarget) {
	  // Defaults to classification rules, which also accept string targets.
	  return getAttributes(onlySelectedAttributes, IsForTarget, CLASSIFICATION);
  }
  
  /**
   * Lists names in current row order, optionally only included rows. When IsForTarget is set,
   * names whose data type cannot be a target for nType are also dropped.
   */
  public Vector getAttributes(boolean onlySelectedAttributes, boolean IsForTarget, int nType) {
    Boolean bFalse = Boolean.FALSE;

    Vector attrs;

    if (onlySelectedAttributes) {
      attrs = new Vector(getRowCount());
      

      for (int k = 0; k < getRowCount(); k++) {
        if (((Boolean) getData(INCLUDE, k)).booleanValue()) {
          if (!IsForTarget || isEligibleForTarget((String) getData(DATA_TYPE, k), nType))
        	  attrs.add(getData(NAME, k));
        }
      }
    } else {
      attrs = new Vector(getRowCount());
      for (int k = 0; k < getRowCount(); k++) {        
          if (!IsForTarget || isEligibleForTarget((String) getData(DATA_TYPE, k), nType))
          attrs.add(getData(NAME, k));
      }
    }
    
    return attrs;
  }

  /**
   * Classification accepts VARCHAR2, CHAR, FLOAT and NUMBER targets. Any other nType, such as
   * REGRESSION, accepts only FLOAT and NUMBER. DATE and nested types are never eligible.
   */
  private boolean isEligibleForTarget(String tgtAttrbuteType, int nType) {
    boolean eligible = false;
	  if (nType == CLASSIFICATION) {
		if (tgtAttrbuteType.equals("VARCHAR2") ||
	            tgtAttrbuteType.equals("CHAR") ||
	            tgtAttrbuteType.equals("FLOAT") ||
	            tgtAttrbuteType.equals("NUMBER")) {
	          eligible = true;
	    }  
	  }
	  else {
		 if (tgtAttrbuteType.equals("FLOAT") ||
		     tgtAttrbuteType.equals("NUMBER")) {
		     eligible = true;
	     }
	  }

      return eligible;
  }

  public Vector getInEligibleTargetAttributeIndexes() {
	  return getInEligibleTargetAttributeIndexes(CLASSIFICATION);
  }
  /**
   * Row indexes are returned as strings, for example "3", not as Integers.
   */
  public Vector getInEligibleTargetAttributeIndexes(int nType) {
    Vector attrs = new Vector(getRowCount());
    for (int k = 0; k < getRowCount(); k++) {
      if (!isEligibleForTarget((String) getData(DATA_TYPE, k), nType)) {
        attrs.add(Integer.toString(k));
      }
    }
    return attrs;
  }
  
  /**
   * Scans rows in current order and returns the first one whose data type is any of the listed
   * types. Setting both counters past their ends leaves the loops; null means no match.
   */
  public String getFirstQualifyingAttributeWithDataType(String[] dataTypeArray){
    String firstQualifyingAttribute = null;
    for (int k = 0; k < getRowCount(); k++) {
      for (int x = 0; x < dataTypeArray.length; x++) {
        String type = dataTypeArray[x];
        if (type.equals(getData(DATA_TYPE, k))) {
          firstQualifyingAttribute = (String) getData(NAME, k);
          x = dataTypeArray.length;
          k = getRowCount();
        }
      }
    }
    return firstQualifyingAttribute;
  }

  public void setData(int col, int row, Object value) {
    super.setData(col, row, value);
  }
  
  /**
   * Counts included non-target rows. A nested column counts as the number of attributes recorded
   * for it, or 0 while no count is known, while plain columns count 1.
   */
  public int getActiveAttributeCountExcludingTargets(){
	  int nActiveCount = 0;
	  for (int k = 0; k < getRowCount(); k++) {
		  if (((Boolean) getData(INCLUDE, k)).booleanValue()){
			  if (!((String) getData(USAGE_TYPE, k)).equals("target")){
          if (getData(COMPLEX_ATTRIBUTE, k) != null){
				    Integer nestedCount = getNestedAttributeCount((String)getData(NAME, k));
				    if (nestedCount != null) nActiveCount += nestedCount.intValue();
          }
				  else nActiveCount++;
			  }
		  }
	  }
	  return nActiveCount;
  }
  /**
   * Only rows whose mining type is already "text" are counted; none of the loaders here set that
   * type.
   */
  public int getCountOfTexts(boolean onlySelectedAttributes) {
    int cnt = 0;
    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(MINING_TYPE, k))
        .equals("text")) {
        if (onlySelectedAttributes) {
          if (((Boolean) getData(INCLUDE, k)).booleanValue()) {
            cnt++;
          }
        } else {
          cnt++;
        }
      }
    }
    return cnt;
  }
  /**
   * A row counts as nested when it carries complex attribute info.
   */
  public int getCountOfNestedColumns(boolean onlySelectedAttributes) {
    int cnt = 0;
    for (int k = 0; k < getRowCount(); k++) {
      if (getData(COMPLEX_ATTRIBUTE, k) != null) {
        if (onlySelectedAttributes) {
          if (((Boolean) getData(INCLUDE, k)).booleanValue()) {
            cnt++;
          }
        } else {
          cnt++;
        }
      }
    }
    return cnt;
  }

  // Indexes of numeric attributes whose values are all distinct in the sample.
  // If onlyExcludedAttributes is set, only attributes not included are returned.
  public Vector getInEligibleTextSequenceAttributes(boolean onlyExcludedAttributes) {
    // A numeric column whose distinct count equals its sampled row count holds a different value
    // on every row, like a sequence. For example, 2000 rows with 2000 distinct values are listed.
    // Rows without statistics are skipped, and indexes are returned as strings.
    Vector attrs = new Vector(getRowCount());
    for (int k = 0; k < getRowCount(); k++) {
      String dataType = (String) getData(DATA_TYPE, k);
      Double min = (Double) getData(MIN, k);
      Integer distinctCount = (Integer) getData(COUNT, k);
      Integer totalCount = (Integer) getData(TOTAL_COUNT, k);
      if ((dataType.equals("FLOAT") || dataType.equals("NUMBER")) && distinctCount != null
          && totalCount != null && distinctCount.intValue() == totalCount.intValue()) {
        if (onlyExcludedAttributes) {
          if (!((Boolean) getData(INCLUDE, k)).booleanValue()) {
            attrs.add(Integer.toString(k));
          }
        } else {
          attrs.add(Integer.toString(k));
        }
      }
    }
    return attrs;
  }

  /**
   * Same as the count excluding targets, but target rows are included.
   */
  public int getActiveAttributeCountIncludingTargets(){
	  int nActiveCount = 0;
	  for (int k = 0; k < getRowCount(); k++) {
		  if (((Boolean) getData(INCLUDE, k)).booleanValue()){
          if (getData(COMPLEX_ATTRIBUTE, k) != null){
				    Integer nestedCount = getNestedAttributeCount((String)getData(NAME, k));
				    if (nestedCount != null) nActiveCount += nestedCount.intValue();
          }
				  else nActiveCount++;
		  }
	  }
	  return nActiveCount;
  }
  
  /**
   * Nested categoricals add their distinct count, so one DM_NESTED_CATEGORICALS row with COUNT 25
   * contributes 25. When selectedOnly is set, excluded rows contribute 0. Targets are never
   * counted.
   */
  public int getCountOfCategoricals(boolean selectedOnly) {
    int cnt = 0;
    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(MINING_TYPE, k))
        .equals("categorical") &&
        !((String) getData(USAGE_TYPE, k)).equals("target")) {
    	int nAttribCountContribution = 1;
        if (((String) getData(DATA_TYPE, k)).equals("DM_NESTED_CATEGORICALS")) {
          Integer nestedCount = (Integer)getData(COUNT, k);
          if (nestedCount != null) nAttribCountContribution = nestedCount.intValue();
        }
        if (selectedOnly) {
          if (!((Boolean) getData(INCLUDE, k)).booleanValue())
            nAttribCountContribution = 0;
        }
        cnt += nAttribCountContribution;
      }
    }
    return cnt;
  }

  /**
   * Mirrors the categorical count for numerical mining types, with DM_NESTED_NUMERICALS expanded
   * by COUNT.
   */
  public int getCountOfNumericals(boolean onlySelectedAttributes) {
    int cnt = 0;
    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(MINING_TYPE, k))
        .equals("numerical") &&
        !((String) getData(USAGE_TYPE, k)).equals("target")) {
    	int nAttribCountContribution = 1;
        if (((String) getData(DATA_TYPE, k)).equals("DM_NESTED_NUMERICALS")) {
          Integer nestedCount = (Integer)getData(COUNT, k);
          if (nestedCount != null) nAttribCountContribution = nestedCount.intValue();
        }
        if (onlySelectedAttributes) {
          if (!((Boolean) getData(INCLUDE, k)).booleanValue())
            nAttribCountContribution = 0;
        }
        cnt += nAttribCountContribution;
      }
    }
    return cnt;
  }
  
  /**
   * Counts VARCHAR2 and CHAR data types, whatever their mining type.
   */
  public int getCountOfStringAttributes(boolean selectedOnly) {
    int cnt = 0;
    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(DATA_TYPE, k)).equals("VARCHAR2") || 
    		  ((String) getData(DATA_TYPE, k)).equals("CHAR")) {
        if (selectedOnly) {
          if (((Boolean) getData(INCLUDE, k)).booleanValue()) {
            cnt++;
          }
        } else {
          cnt++;
        }
      }
    }
    return cnt;
  }
  
  public int getCountOfFloatAttributes(boolean selectedOnly){
	  int cnt = 0;
	  for (int k = 0; k < getRowCount(); k++) {
	      if (((String)getData(DATA_TYPE, k)).equals("FLOAT")) {
	    	  if (selectedOnly) {
	    		  if (((Boolean) getData(INCLUDE, k)).booleanValue())
	    			  cnt++;
	    	  }
	    	  else cnt++;
	      }
	    }
	    return cnt;
  }
  
  /**
   * Relies on m_NameRow matching the current row order, which sort keeps true. Returns -1 for an
   * unknown name.
   */
  public int getAttributeIndex(String attribName) {
    Integer row = (Integer)m_NameRow.get(attribName);
    return (row == null ? -1 : row.intValue());
  }
  
  public String getAttributeDataType(String attribName) {
    int rowIndex = getAttributeIndex(attribName);
    if (rowIndex < 0) return null;
    return (String)getData(DATA_TYPE, rowIndex);
  }

  protected void createDataFromODMModel() throws SQLException, Exception {
    createDataFromModel(m_miningModel);
  }

  /**
   * Builds rows from a mining model: a supervised model's target first, then one active row per
   * signature attribute, and then numeric and categoric statistics in two separate queries.
   */
  protected void createDataFromModel(Model miningModel) throws SQLException, 
    Exception {
    Vector numericMetricCounts = new Vector();
    Hashtable numericMetricNames = new Hashtable();
    Vector categoricMetricCounts = new Vector();
    Hashtable categoricMetricNames = new Hashtable();
    Connection vConn = m_conn;
    
    int rowIndex = 0;
    
    if(miningModel instanceof SupervisedModel) {

      SupervisedModel smodel = (SupervisedModel)miningModel;
      AttributeDataType targetType = null;
      
      String targetName = smodel.getTargetAttributeName();
      if(targetName != null) {
          AttributeDataType dataType = null;
        
        AttributeType miningType = null;
        
        if(miningModel instanceof ClassificationModel) {
          ClassificationModel cmodel = (ClassificationModel)miningModel;
          // A classification target takes its data type from the target category set. A string
          // target becomes categorical and a double or integer target numerical; any other type
          // leaves the mining type null, which translateMiningType turns into "".
          dataType = cmodel.getTargetCategorySet().getDataType();
          if(dataType == AttributeDataType.stringType) {
            miningType = AttributeType.categorical;
          } else if(dataType == AttributeDataType.doubleType || 
              dataType == AttributeDataType.integerType) {
            miningType = AttributeType.numerical;
          }
          
        } else if(miningModel instanceof RegressionModel) {
          // Regression targets are always treated as double, numerical.
          dataType = AttributeDataType.doubleType;
          miningType = AttributeType.numerical;
        }
        
        addRows(rowIndex,1);
        
        super.setData(NAME, rowIndex, targetName);
        m_NameRow.put(targetName, new Integer(rowIndex));
        super.setData(DATA_TYPE, rowIndex, 
          this.translateDataType(dataType));
        String miningTypeStr = this.translateMiningType(miningType);
        super.setData(MINING_TYPE, rowIndex, miningTypeStr);
        String usageType = "target";
        super.setData(USAGE_TYPE, rowIndex, usageType);
        super.setData(DEFAULT_USAGE_TYPE, rowIndex, usageType);
        super.setData(DEFAULT_MINING_TYPE, rowIndex, miningTypeStr);
        super.setData(INCLUDE, rowIndex, new Boolean(true));
        super.setData(DEFAULT_INCLUDE, rowIndex, new Boolean(true));
        // Model-based rows start sparse, while table-based rows start non-sparse.
        super.setData(SPARSE, rowIndex, new Boolean(true));
        super.setData(DEFAULT_SPARSE, rowIndex, new Boolean(true));
        
        rowIndex++;
      }
    }
    
    Collection c = miningModel.getSignature().getAttributes();
    for(Object o : c) {
      SignatureAttribute attr = (SignatureAttribute)o;
      String columnName = attr.getName();
      AttributeType mtype = attr.getAttributeType();
      AttributeDataType dtype = attr.getDataType();
            
      addRows(rowIndex,1);
      
      super.setData(NAME, rowIndex, columnName);
      m_NameRow.put(columnName, new Integer(rowIndex));
      String type = this.translateDataType(dtype);
      super.setData(DATA_TYPE, rowIndex, type);
      String type1 = this.translateMiningType(mtype);
      super.setData(MINING_TYPE, rowIndex, type1);
      String usageType = "active";
      super.setData(USAGE_TYPE, rowIndex, usageType);
      super.setData(DEFAULT_USAGE_TYPE, rowIndex, usageType);
      super.setData(DEFAULT_MINING_TYPE, rowIndex, type1);
      super.setData(INCLUDE, rowIndex, new Boolean(true));
      super.setData(DEFAULT_INCLUDE, rowIndex, new Boolean(true));
      super.setData(SPARSE, rowIndex, new Boolean(true));
      super.setData(DEFAULT_SPARSE, rowIndex, new Boolean(true));

      // The target row was never queued, so only signature attributes get statistics.
      if(m_getStatistics) {
          addColumnNamesForStats(numericMetricCounts, numericMetricNames, categoricMetricCounts, categoricMetricNames, 
        		  					columnName,
        		  					type, type1, rowIndex);
      }
      rowIndex++;
    }
       
      // With statistics off the queues are empty, and both stat methods return at their empty
      // check without running any query.
      if(getRowCount()>0 || m_getStatistics){
    	  //GET STATISTICS (NUMERIC AND CATEGORIC)
          String samplingViewDefinition = getSamplingViewDefinition();
          
          addNumericStats(vConn, numericMetricCounts, numericMetricNames, samplingViewDefinition);			  
          		  
          addCategoricStats(vConn, categoricMetricCounts, categoricMetricNames, samplingViewDefinition);
          
          numericMetricNames.clear();
          numericMetricCounts.clear();
      }
	      
    
  }

  /**
   * Sorts both sources by name, which reorders rows in both, and returns the indexes in this
   * source of rows with no same-named row of exactly the same data type in src. Here NUMBER and
   * FLOAT do not match each other.
   */
  public Vector validateCompatibilityReturnsIntegerVector(LDSDataSource src) {
    this.sort(NAME, true);
    src.sort(NAME, true);

    Vector incompatibleRows = new Vector();
    int dsIndex = 0;

    for (int i = 0; i < this.getRowCount(); i++) {
      boolean bcompatable = false;
      for (int j = 0; j < src.getRowCount(); j++) {
        if (((String) this.getData(NAME, i)).equals((String) src.getData(NAME, j))
            && ((String) this.getData(DATA_TYPE, i)).equals((String) src.getData(DATA_TYPE, j))) {
          bcompatable = true;
          j = src.getRowCount();
        }
      }
      if (!bcompatable) {
        incompatibleRows.add(new Integer(i));
      }
    }

    return incompatibleRows;
  }

  /**
   * Checks this data's included columns against the model source src and returns the names of
   * those without a compatible model column. As a side effect it copies the include flag and
   * mining types onto the matching src rows.
   */
  public Vector validateCompatibility(LDSDataSource src, boolean bTrainingData) {
    /**
     * Compare the column meta data one by one.
     */

    this.sort(NAME, true);
    src.sort(NAME, true);

    Vector erroneousColumns = new Vector();
    int dsIndex = 0;

    for (int i = 0; i < src.getRowCount(); i++) {
      // Every model column is first excluded, so only those matched through setDSRowsEqual end up
      // with this source's include flag; unmatched ones stay excluded.
      src.setData(INCLUDE, i, Boolean.FALSE);
    }

    for (int i = 0; i < this.getRowCount(); i++) {
      boolean bcompatable = false;
      
      // Excluded data columns count as compatible and leave src untouched. A target is checked
      // only for training data.
      if (((Boolean) this.getData(INCLUDE, i)).booleanValue()) {
          if(((String)this.getData(USAGE_TYPE,i)).equals("target")) {
            if(bTrainingData)
              bcompatable = performDataToModelCompatiblityCheck(src, i);
            else
              bcompatable = true; // always target compatiable for scoring
          }
          else {

            bcompatable = performDataToModelCompatiblityCheck(src, i);
          }
      }
      else
        bcompatable = true;
      
      if (!bcompatable) {
        erroneousColumns.add((String) this.getData(NAME, i));
      }
    }

    return erroneousColumns;
  }

  /**
   * Finds the model column with the same name. It accepts NUMBER or FLOAT against NUMBER or FLOAT,
   * CHAR or VARCHAR2 data against a numeric or string model column, and identical types. Numeric
   * data against a string model column matches only if the types are identical. A match copies the
   * include flag and mining types (not usage or sparsity) and returns true.
   */
  private boolean performDataToModelCompatiblityCheck(LDSDataSource src, int i) {
    String metaData = (String) this.getData(NAME, i);
    
    boolean bcompatable = false;
    
    for (int j = 0; j < src.getRowCount(); j++) {
      String modelColName = (String) src.getData(NAME, j);

      if (metaData.equals(modelColName)) {
        if((((String)this.getData(DATA_TYPE, i)).equals("FLOAT") || 
            ((String)this.getData(DATA_TYPE, i)).equals("NUMBER")) &&
            (((String)src.getData(DATA_TYPE, j)).equals("FLOAT") || 
            ((String)src.getData(DATA_TYPE, j)).equals("NUMBER"))) {
          return setDSRowsEqual(src, i, j, false);
        }
        if((((String)this.getData(DATA_TYPE, i)).equals("CHAR") || 
            ((String)this.getData(DATA_TYPE, i)).equals("VARCHAR2")) &&
            (((String)src.getData(DATA_TYPE, j)).equals("FLOAT") || 
            ((String)src.getData(DATA_TYPE, j)).equals("NUMBER"))) {
          return setDSRowsEqual(src, i, j, false);
        }
        if((((String)this.getData(DATA_TYPE, i)).equals("CHAR") || 
            ((String)this.getData(DATA_TYPE, i)).equals("VARCHAR2")) &&
            (((String)src.getData(DATA_TYPE, j)).equals("CHAR") || 
            ((String)src.getData(DATA_TYPE, j)).equals("VARCHAR2"))) {
          return setDSRowsEqual(src, i, j, false);
        }
        if(((String)this.getData(DATA_TYPE, i)).equals((String)src.getData(DATA_TYPE, j))) {
          return setDSRowsEqual(src, i, j, false);
        }
      }
    }
    
    return bcompatable;
  }
  
  /**
   * this is the build data and src the model's metadata. Matching columns copy all of this
   * source's settings onto src. Columns without a partner are listed in the returned diff, as
   * dropped or, when bIncSrcDataAdditions is false, added. MissingTargetAttributeException is
   * thrown if the named target is absent from src.
   */
  public DiffLDSDataSource syncrhonizeForModelBuild(LDSDataSource src, String tgtAttribName, boolean bIncSrcDataAdditions) 
  	throws MissingTargetAttributeException, Exception  {
    /**
     * Note that "this" is the dataSet used to build the model. we need to
     * compare involved model metadata to this dataSet. The comparision
     * basically uses the Name, the type, and the mining attribute type.
     */

    boolean bcompatable;
    
    DiffLDSDataSource diffLDS = new DiffLDSDataSource();

    this.sort(NAME, true);
    src.sort(NAME, true);

    //verify the target attributes' existance first
    if(tgtAttribName != null)
      if(src.getFirstRowByColumnValue(NAME, tgtAttribName) == -1)
        throw new MissingTargetAttributeException();      
    
    int dsIndex = 0;

    // Search for Differences from the this dataSource.

    for (int i = 0; i < this.getRowCount(); i++) {
      
      bcompatable = false;
      
      for (int j = 0; j < src.getRowCount(); j++) {
        String modelColName = (String) src.getData(NAME, j);

        if (((String) this.getData(NAME, i)).equals(modelColName)) {
        	
        // A data column with no data type counts as matched by name alone and copies nothing; the
        // loop goes on to the next src row.
        String str = (String) getData(DATA_TYPE, i);
        if (str == null || str.length() == 0) {
          bcompatable = true;
          continue;
        }
        	
          // TODO Instead of this, compare the data of the verify dataSet to model 
          // as we did in dataToModelCompactiblity check and if that is compactiable 
          // then assume copmactiblity in synchronizeForModelBuild else copy values from 
          // srcLDS to "this" in the buidling process.
          if(((String)this.getData(DATA_TYPE, i)).equals("FLOAT") || 
              ((String)this.getData(DATA_TYPE, i)).equals("NUMBER")) {
            // NUMBER and FLOAT match each other, as do CHAR and VARCHAR2. On a match all settings,
            // including usage and sparsity, are copied, and j jumps past the end to stop the scan.
            if(((String)src.getData(DATA_TYPE, j)).equals("FLOAT") || 
                ((String)src.getData(DATA_TYPE, j)).equals("NUMBER")) {
              bcompatable = true;
              // overide categoric/numerical difference
              bcompatable = setDSRowsEqual(src, i, j, true);
              j = src.getRowCount();
            }
          } else if(((String)this.getData(DATA_TYPE, i)).equals("CHAR") || 
              ((String)this.getData(DATA_TYPE, i)).equals("VARCHAR2")) {
            if(((String)src.getData(DATA_TYPE, j)).equals("CHAR") || 
                ((String)src.getData(DATA_TYPE, j)).equals("VARCHAR2")) {
              bcompatable = true;          
              bcompatable = setDSRowsEqual(src, i, j, true);
              j = src.getRowCount();
            }
          } else if (((String) this.getData(DATA_TYPE, i)).equals((String) src
            .getData(DATA_TYPE, j))) {
            bcompatable = setDSRowsEqual(src, i, j, true);
            j = src.getRowCount();
          }
        }
      }
      // No compatible model column, so the data column is reported with the dropped label.
      if(!bcompatable) {
        // added on one side of the pair and not the other
        diffLDS.addRows(diffLDS.getRowCount(), 1);
        diffLDS.setData(DiffLDSDataSource.NAME, diffLDS.getRowCount() - 1, this
          .getData(NAME, i));
        diffLDS.setData(DiffLDSDataSource.MINING_TYPE, diffLDS.getRowCount() - 1, this
          .getData(MINING_TYPE, i));
        diffLDS.setData(DiffLDSDataSource.DATA_TYPE, diffLDS.getRowCount() - 1, this
          .getData(DATA_TYPE, i));
        diffLDS.setData(DiffLDSDataSource.VALIDATION_ACTION, diffLDS.getRowCount() - 1, ResourceUtilities.getUILabel("SYNCRHONIZE_MB_DROPPED"));
      }
    }

    // Skipped when additions in the model source are allowed.
    if(!bIncSrcDataAdditions) {
      for (int i = 0; i < src.getRowCount(); i++) {
      // Make sure the src rows are identical to the this rows
      bcompatable = false;
      for (int j = 0; j < this.getRowCount(); j++) {
        if (((String) src.getData(NAME, i)).equals((String) this
          .getData(NAME, j))) {
          // This pass requires exactly the same data type. For example, a FLOAT data column
          // matched to a NUMBER model column in the first pass is still reported here as added,
          // and its src row is excluded.
          if(((String) src.getData(DATA_TYPE, i)).equals((String)this.getData(DATA_TYPE,j)))
          {
            bcompatable = true;
          }
        }
      }
      if (!bcompatable) {
        // added on one side of the pair and not the other
        diffLDS.addRows(diffLDS.getRowCount(), 1);
        diffLDS.setData(DiffLDSDataSource.NAME, diffLDS.getRowCount() - 1, src.getData(
          LDSDataSource.NAME, i));
        diffLDS.setData(DiffLDSDataSource.MINING_TYPE, diffLDS.getRowCount() - 1, src
          .getData(MINING_TYPE, i));
        diffLDS.setData(DiffLDSDataSource.DATA_TYPE, diffLDS.getRowCount() - 1, src
          .getData(DATA_TYPE, i));
        diffLDS.setData(DiffLDSDataSource.VALIDATION_ACTION, diffLDS.getRowCount() - 1, ResourceUtilities.getUILabel("SYNCRHONIZE_MB_ADDED"));
        // The row is found again by name; after the sort, m_NameRow maps it back to i.
        src.setData(INCLUDE, src.getAttributeIndex((String)src.getData(NAME, i)), Boolean.FALSE);
      }
    }}
    
    if(diffLDS.getRowCount() > 0)
    	diffLDS.sort(1, true);
    
    return diffLDS;
  }


  /**
   * Copies this row i's include flag and mining types onto src row j. With bInclusiveEqual it also
   * copies usage and sparsity and their defaults. The result is always true, so callers can return
   * it as the match outcome.
   */
  private boolean setDSRowsEqual(LDSDataSource src, int i, int j, boolean bInclusiveEqual) {
    boolean bcompatable = true;
    
    src.setData(LDSDataSource.INCLUDE, j, this
      .getData(LDSDataSource.INCLUDE, i));

    // Data types are the same. Overide the mining types.
    src.setData(LDSDataSource.MINING_TYPE, j, this.getData(LDSDataSource.MINING_TYPE, i));

    // Those default values that should change and be valid
    src.setData(LDSDataSource.DEFAULT_MINING_TYPE, j, this.getData(LDSDataSource.DEFAULT_MINING_TYPE, i));

    if(bInclusiveEqual) {
      src.setData(LDSDataSource.USAGE_TYPE, j, this.getData(LDSDataSource.USAGE_TYPE, i));
      src.setData(LDSDataSource.DEFAULT_USAGE_TYPE, j, this
      .getData(LDSDataSource.DEFAULT_USAGE_TYPE, i));
      src.setData(LDSDataSource.SPARSE, j, this.getData(LDSDataSource.SPARSE, i));
      src.setData(LDSDataSource.DEFAULT_SPARSE, j, this
          .getData(LDSDataSource.DEFAULT_SPARSE, i));
    }
    
    return bcompatable;
  }

  /**
   * Returns the first row whose usage is target, or "" when there is none. Setting k to the row
   * count ends the loop.
   */
  public String getTargetAttributeName() {
    String attrName = "";
    for (int k = 0; k < this.getRowCount(); k++) {
      if (this.getData(USAGE_TYPE, k).equals("target")) {
        attrName = (String) this.getData(NAME, k);
        k = this.getRowCount();
      }
    }
    return attrName;
  }
  
  /**
   * Same search as for the target, using the caseId usage that the 2D loader gives to primary-key
   * or case-id-named columns.
   */
  public String getCaseIdAttributeName() {
	    String attrName = "";
	    for (int k = 0; k < this.getRowCount(); k++) {
	      if (this.getData(USAGE_TYPE, k).equals("caseId")) {
	        attrName = (String) this.getData(NAME, k);
	        k = this.getRowCount();
	      }
	    }
	    return attrName;
	  }
  
  /**
   * Uses the default include flag, so it reports the text column as originally loaded, while
   * getSelectedTextAttributeName follows the current flag.
   */
  public String getDefaultTextAttributeName() {
    String attrName = "";
    for (int k = 0; k < this.getRowCount(); k++) {
      if (this.getData(MINING_TYPE, k).equals("text") && ((Boolean)getData(DEFAULT_INCLUDE, k)).booleanValue()) {
        attrName = (String) this.getData(NAME, k);
        break;
      }
    }
    return attrName;
  }
  
  public String getSelectedTextAttributeName() {
	    String attrName = "";
	    for (int k = 0; k < this.getRowCount(); k++) {
	      if (this.getData(MINING_TYPE, k).equals("text") && ((Boolean)getData(INCLUDE, k)).booleanValue()) {
	        attrName = (String) this.getData(NAME, k);
	        break;
	      }
	    }
	    return attrName;
	  }

  public String getTargetAttributeDataType() {
    String attrType = "";
    for (int k = 0; k < this.getRowCount(); k++) {
      if (this.getData(USAGE_TYPE, k).equals("target")) {
        attrType = (String) this.getData(DATA_TYPE, k);
        k = this.getRowCount();
      }
    }
    return attrType;
  }
  public String getTargetAttributeMiningType() {
    String mType = "";
    for (int k = 0; k < this.getRowCount(); k++) {
      if (this.getData(USAGE_TYPE, k).equals("target")) {
        mType = (String) this.getData(MINING_TYPE, k);
        k = this.getRowCount();
      }
    }
    return mType;
  }

  /**
   * Names the Oracle types that can hold document text: large objects, files, URI types and
   * character columns.
   */
  protected boolean isTextDataType(String dataType) {
    if(dataType.compareTo("BFILE") == 0 ||
       dataType.compareTo("BLOB") == 0 ||
       dataType.compareTo("CLOB") == 0 ||
       dataType.compareTo("CHAR") == 0 ||
       dataType.compareTo("VARCHAR2") == 0 ||
       dataType.compareTo("URITYPE") == 0 ||
       dataType.compareTo("BLOB") == 0 ) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * True only when text data is accepted, the type can hold text, and ValidationUtil reports a
   * context index on that column.
   */
  protected boolean isTextDataType(String dataType, Connection con,
                                 String schemaName, String tableName,
                                 String columnName) throws SQLException, 
    Exception {
    
    if(!m_acceptsTextData) return false;
    
    if(!isTextDataType(dataType)) return false;
    
    return ValidationUtil.doesColumnHaveContextIndex(con, schemaName, tableName, 
      columnName);
  }
  
  /**
   * Routes a column to the numeric or categoric queue. Numeric data types follow their mining
   * type, so a categorical NUMBER gets only distinct and missing counts. Character and nested
   * categorical types are queued only when categorical, and DATE is never queued.
   */
  protected void addColumnNamesForStats(Vector numericMetricCounts, 
                                        Hashtable numericMetricNames, 
		  								Vector categoricMetricCounts,
		  								Hashtable categoricMetricNames,
		  								String columnName,
		  								String dataType, String miningType, int rowIndex) {
	 
	  if( dataType.equals("FLOAT") || dataType.equals("NUMBER") || 
              dataType.equals("DM_NESTED_NUMERICALS")) {
		  
		  if(miningType.equals("categorical")) {
			  categoricMetricCounts.add(columnName);
			  categoricMetricNames.put(columnName, new Integer(rowIndex));
		  } else if (miningType.equals("numerical")) {
			  numericMetricCounts.add(columnName);
			  numericMetricNames.put(columnName, new Integer(rowIndex));
	      }
		  
	  } else if( (dataType.equals("CHAR") || 
			  dataType.equals("VARCHAR2") || dataType.equals("DM_NESTED_CATEGORICALS")) && 
			  miningType.equals("categorical")) {
		  categoricMetricCounts.add(columnName);
		  categoricMetricNames.put(columnName, new Integer(rowIndex));
	  }
  }
  
  
  private final int ATTRIBUTE_SCAN_SIZE = 1000;

  /**
   * Builds a subquery that selects the non-complex columns of m_allAttributes from an approximate
   * sample of the data. Each row's ROWNUM is hashed into buckets 0 to count-1, and rows whose
   * bucket is below the sample size are kept. With 10000 rows and a sample size of 2000, about
   * 2000 rows remain.
   */
  public String getSamplingViewDefinition() {
	  
	  StringBuffer inclColumns = new StringBuffer();
	  Vector<String> attribsList = new Vector<String>();
	  for (int i=0; i<m_allAttributes.size(); ++i) {
		  String s = (String)m_allAttributes.elementAt(i);
		  // Columns with complex attribute info are left out of the select list.
		  if (null == getComplexAttributeInfo(s)) //don't pass complex atributes which was'nt eliminated from attributes previously
		      attribsList.add(s);
	  }
	  for (int j=0; j<attribsList.size(); ++j) {
		  inclColumns.append("\"" + attribsList.elementAt(j) + "\"");
		  if (j<attribsList.size()-1) inclColumns.append(",");
	  }
	
	  String implementation = null;
	  String samplingView = null;
	  // While the case count is unknown the count is computed inside the SQL; once known, the
	  // number is inlined instead.
	  if(m_caseCount == -1){
		  implementation = "(SELECT {0} FROM (" +
				   "  WITH s AS (SELECT COUNT(*) c FROM {1}) " +
				   "  SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM {1} t) t " +
				   "WHERE ORA_HASH(RNUM,(s.c-1),0) < {2}" +
				   " ))";
		  // Numbers are passed as strings because MessageFormat would otherwise format them with
		  // grouping separators, for example 10000 as "10,000", which would break the SQL.
		  samplingView = MessageFormat.format(implementation,
					  inclColumns.toString(), m_dataLocation, String.valueOf(m_preferences.getSampleSize()));
	  }else{
		  implementation = "(SELECT {0} FROM (\n" +
				   "  SELECT t.* FROM (SELECT t.*, ROWNUM RNUM FROM {1} t) t " +
				   "WHERE ORA_HASH(RNUM,({3}-1),0) < {2}" +
				   " ))";
		  samplingView = MessageFormat.format(implementation,
					  inclColumns.toString(), m_dataLocation, String.valueOf(m_preferences.getSampleSize()), String.valueOf(m_caseCount));
	  }
	  
	  return samplingView;
  }
  
  /**
   * Same template as the unknown-count branch of getSamplingViewDefinition: {0} select list, {1}
   * source, {2} sample size.
   */
  private static final String SQL_SAMPLING_VIEW = "(SELECT {0} FROM (" +
		   "  WITH s AS (SELECT COUNT(*) c FROM {1}) " +
		   "  SELECT t.* FROM s, (SELECT t.*, ROWNUM RNUM FROM {1} t) t " +
		   "WHERE ORA_HASH(RNUM,(s.c-1),0) < {2}" +
		   " ))";

  
  /**
   * Known-count template, with the case count inlined as {3}.
   */
  protected static final String SQL_SAMPLING_VIEW_KNOWN_COUNT = "(SELECT {0} FROM (\n" +
  "  SELECT t.* FROM (SELECT t.*, ROWNUM RNUM FROM {1} t) t " +
"WHERE ORA_HASH(RNUM,({3}-1),0) < {2}" +
" ))";
   
  /**
   * Case-level sampling for multi-record data: {0} is the table, {1} the case id column and {2}
   * the number of cases. Distinct case ids are ordered by their ORA_HASH, the first {2} are kept,
   * and the join returns every row of those cases.
   */
  private static final String SQL_TXN_SAMPLING_VIEW = "(SELECT ORIGINAL_DATA.* FROM " + 
  "  {0} ORIGINAL_DATA, " + 
  "  ( select {1}  from ( " + 
  "      (select distinct t.{1}, ora_hash({1}, 99, 5 ) dm$rv from {0} t order by dm$rv) " +
  " ) where rownum <= {2} ) RANDOM_IDS" +  
  " WHERE RANDOM_IDS.{1} = ORIGINAL_DATA.{1})";
  
  
  
  protected int getSampleSize() {
	  return m_preferences.getSampleSize();
  }
  
  protected float getUniquePercentage() {
	  return m_preferences.getUniquePercentage();
  }
	
  protected int getNumberCutoffForCategorical() {
	  return m_preferences.getCutoffForNumberForCategorical();
  }

  /**
   * Transactional statistics read the unsampled data location.
   */
  protected String getSamplingTXNViewDefinition() {
	  return m_dataLocation;	
  }
  
  /**
   * Computes distinct counts and missing percentages for categoric columns, with at most 1000
   * columns per SELECT, and writes TOTAL_COUNT, COUNT, NULLS and UNIQUE into their rows. Errors
   * are printed and that batch is skipped.
   */
  protected void addCategoricStats(Connection vConn,
										Vector categoricMetricCounts,
										Hashtable categoricMetricNames,
										String samplingViewDefinition) {
						
	  if(categoricMetricCounts == null || categoricMetricCounts.isEmpty() == true)
		  return;
	  
	  // For example, 2500 columns give 3 batches: 0-999, 1000-1999 and 2000-2499.
	  int batches = (categoricMetricCounts.size()/1000) + 1;
	  
	  Statement stmt = null;
	  ResultSet rSet = null;
		  
	  String indexCount = null;
	  String columnName = null;
		  
	  // MISSING is the null percentage rounded to three decimals: 10 nulls in 200 sampled rows
	  // gives 5.
	  String categoricImplementation = "count(distinct {0}) as COUNT{1}, " + //Get Distinct Categoric Counts    
					                   "round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING{1}";      //Get Percentage of Missing Values                   

	  //Determine Metrics for Categoric Fields
		  
		  for(int index = 0; index < batches; index++){
			  int limit = Math.min(categoricMetricCounts.size(), 1000*(index+1));
			  int start = 1000*index;
			  StringBuffer categoricStatements = new StringBuffer("SELECT Count(*) as TOTAL,");
			  for(int j = start; j < limit; j++){
				  columnName = (String)categoricMetricCounts.elementAt(j);
				  int ftbId = getAttributeIndex(columnName);
		    	
				  String id = "\"" + columnName + "\"";
				  // Alias suffixes use the overall position, so batch two produces COUNT1000,
				  // COUNT1001 and so on, which the reader loop looks up with the same j.
				  indexCount = String.valueOf(j);
				  String categoricCounts = MessageFormat.format(categoricImplementation, 
						  id, indexCount);
				  if(j > start) categoricStatements.append(",");
				  categoricStatements.append(categoricCounts);
			  }
			  // The stat query reads from the sampling view when one is given, else from the data
			  // location.
			  categoricStatements.append(MessageFormat.format(" from ({0})", samplingViewDefinition == null ? m_dataLocation : samplingViewDefinition));
			  stmt = null;
			  rSet = null;
			  try {
				  stmt = vConn.createStatement();
				  rSet = stmt.executeQuery(categoricStatements.toString());
		    	
				  int totalFromStats = 0;
				  int totalFromLDS = 0;
				  int totalCatCount = 0;
				  float totalNullCount = 0;
		    	
				  if (rSet.next()) {
					  for(int j = start; j < limit; j++){
						  indexCount = String.valueOf(j);
						  columnName = (String)categoricMetricCounts.elementAt(j);
						  Integer rowIndex = (Integer)categoricMetricNames.get(columnName);
						  if(rowIndex == null) continue;
						  int attribIndex = getAttributeIndex(columnName);

						  totalFromStats = rSet.getInt("TOTAL");
						  super.setData(TOTAL_COUNT, rowIndex, new Integer(totalFromStats));
						  
						  totalCatCount = rSet.getInt("COUNT"+ indexCount);
						  super.setData(COUNT, rowIndex, new Integer(totalCatCount));
						  
						  totalNullCount = rSet.getFloat("MISSING"+ indexCount);
						  super.setData(NULLS, rowIndex, new Float(totalNullCount));

						  boolean bExclude = false;
						  boolean uniqueIndicator = false;
		    			  
		    			  // A categoric column is marked unique when every sampled row has a
		    			  // distinct value. For transactional data, the sampled row count must
		    			  // also equal the sample size.
		    			  if(totalFromStats == totalCatCount && totalCatCount == getSampleSize() && m_FormatIsTransactional == true
                  || totalFromStats == totalCatCount && m_FormatIsTransactional == false)
		    				  uniqueIndicator = (totalFromStats == totalCatCount);
		    			  super.setData(UNIQUE, rowIndex, new Boolean(uniqueIndicator));
							
    					  //TODO: CONSIDER MOVING THIS INTO PRO-ADAPT INSTEAD OF HERE!!!						 
    					  if(m_adjustDataUsage && bExclude && !m_loadFromODM) {
    						  super.setData(INCLUDE, rowIndex, Boolean.FALSE);
    						  super.setData(DEFAULT_INCLUDE, rowIndex, Boolean.FALSE);
    						  super.setData(USAGE_TYPE, rowIndex, "inactive");
    						  super.setData(DEFAULT_USAGE_TYPE, rowIndex, "inactive");
    					  }

					  }
				  }
			  } catch (Exception e) {
				  System.out.println(e.getMessage());
			  } finally {
				  // If statement creation failed, rSet is null; the resulting exception is caught
				  // here, so the next batch still runs.
				  try { rSet.close(); stmt.close(); } catch (Exception e){}
			  }
		  }
  }
  
  /**
   * Numeric counterpart of addCategoricStats. It uses the same 1000-column batches and
   * position-based aliases, and hands each result row to adjustNumericStats.
   */
  protected void addNumericStats(Connection vConn, 
                                 Vector numericMetricCounts, 
                                 Hashtable numericMetricNames, String samplingViewDefinition) {
	    if(numericMetricCounts == null || numericMetricCounts.isEmpty() == true)
  		  return;
  	  
  	  	int batches = (numericMetricCounts.size()/1000) + 1;
  	  	int limit, start;
  	  
  	  
  	  Statement stmt = null;
  	  ResultSet rSet = null;
  	  
  	  String indexCount = null;
  	  String columnName = null;
  	  
  	  // FLOAT_IND sums abs(x) minus floor(x): values 2 and 3 give 0, while 2 and 3.5 give 0.5,
  	  // which marks the column as containing floats.
  	  String numericImplementation = "\n\tcount(distinct {0}) as COUNT{1}, " + //Get Distinct Numeric Counts
  				  					"round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING{1}, " +	//Get Null Percentage
  				  					"sum((abs({0})) - (floor({0}))) as FLOAT_IND{1}, "+ 		//Get Fraction Value (Float Indicator)	  				  					
  				  					"min({0}) as MIN{1}";										//Get Min of Set to help with defaults in compute methods
  	  
  	for(int index = 0; index < batches; index++){
  		limit = Math.min(numericMetricCounts.size(), 1000*(index+1));
  		start = 1000*index;
  		StringBuffer numericStatements = new StringBuffer("SELECT Count(*) as TOTAL, ");
		for(int j = start; j < limit; j++){
			columnName = (String)numericMetricCounts.elementAt(j);
			int ftbId = getAttributeIndex(columnName);
    		
    		String id = "\"" + columnName + "\"";
    		indexCount = String.valueOf(j);
			String numericCounts = MessageFormat.format(numericImplementation, 
					id, indexCount);    		
    		if(j>start) numericStatements.append(",");
    		numericStatements.append(numericCounts);            
		}

		numericStatements.append(MessageFormat.format(" from ({0}) ", samplingViewDefinition == null ? m_dataLocation : samplingViewDefinition));
  		
		stmt = null;
		rSet = null;
		try{
			stmt = vConn.createStatement();
    		rSet = stmt.executeQuery(numericStatements.toString());
    		
			if(rSet.next()){
				for( int j = start; j < limit; j++ ){
					indexCount = String.valueOf( j );
					columnName = ( String ) numericMetricCounts.elementAt( j );
					Integer rowIndex = ( Integer ) numericMetricNames.get( columnName );
					if( rowIndex == null ) continue;
					
					adjustNumericStats( rSet, rowIndex, String.valueOf( j ) );
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			try { rSet.close(); stmt.close(); } catch (Exception e){}
		}
  	}
  }

  protected void addNumericStatsTX(Connection vConn, Hashtable numericMetricNames, String samplingViewDefinition) {
	    Statement stmt = null;
	    ResultSet rSet = null;
	    
	    // Groups by the attribute-name column, so each result row holds one attribute's statistics
	    // for the value column, under unsuffixed aliases. For that reason adjustNumericStats is
	    // called with a null index.
	    String sql = MessageFormat.format("SELECT {0} NAME,"
	            + " count ({1}) as TOTAL,"
	            + " count(distinct {1}) as COUNT,"
	            + " round((sum(nvl2({1},0,1))/count ({1}))*100,3) as MISSING,"
		        + " sum((abs({1})) - (floor({1}))) as FLOAT_IND,"
		        + " min({1}) as MIN from {2} WHERE {1} IS NOT NULL group by {0}", 
					"\"" + m_attribute_column_name + "\"",
					"\"" + m_value_column_name + "\"", samplingViewDefinition == null ? m_dataLocation : samplingViewDefinition);
	          
	    try{
	    	stmt = vConn.createStatement();
	    	rSet = stmt.executeQuery(sql);
	    	
	    	while(rSet.next()) {
	            String name = rSet.getString("NAME");
	            Integer rowIndex = (Integer)numericMetricNames.get(name);
	            if(rowIndex == null) continue;
	            adjustNumericStats(rSet, rowIndex, null);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	try { rSet.close(); stmt.close(); } catch (Exception e){}
	    }
	    
  }
  
  /**
   * Reads one column's numeric statistics from the current result row, using index as the alias
   * suffix, and stores total, distinct count, minimum, missing percentage, float flag and
   * uniqueness. Unless the source was loaded from a model or adjustment is off, it also resets the
   * mining type from those figures.
   */
  protected void adjustNumericStats(ResultSet rSet, Integer rowIndex, String index) throws SQLException
  {
		boolean containsFloats = false;
		boolean bExclude = false;
		String miningType = "";
		boolean bValueIsNumeric = false;
		String indexCount = (index != null ? index : "");
		int totalFromStats = rSet.getInt("TOTAL");
		super.setData(TOTAL_COUNT, rowIndex, new Integer(totalFromStats));

		int currentCount = rSet.getInt("COUNT"+ indexCount);

		String columnName = (String)getData(NAME, rowIndex);

		if(getData(COMPLEX_ATTRIBUTE, rowIndex) != null)
		{   				
		  	// For rows with complex attribute info, the nested attribute count is stored by column
		  	// name for getNestedAttributeCount.
		  	int nestedCount = rSet.getInt("COUNT2"+ indexCount);
		    m_nestedAttributeCount.put(columnName, new Integer(nestedCount));
		}

		double cMin = rSet.getDouble("MIN"+ indexCount);
		
		super.setData(COUNT, rowIndex, new Integer(currentCount));
		super.setData(MIN, rowIndex, new Double(cMin));
		
		float totalDistinctNumbers = currentCount;
		float totalCountOfNumbers = totalFromStats;
		
		double floatIndicator = rSet.getDouble("FLOAT_IND"+ indexCount);
		
		float totalNullCount = rSet.getFloat("MISSING"+ indexCount);
		super.setData(NULLS, rowIndex, new Float(totalNullCount));

		//If the Float Indicator is not Zero, Floating Point Values are present 
		//i.e, "Contains Floats" indicator turned on
		if(floatIndicator != 0) {
			containsFloats = true;
			miningType = "numerical";
		}
		else 
		{
		  // Integer-only columns: nested numericals stay numerical. Otherwise, a distinct count at
		  // or below the preference cutoff makes the column categorical unless the build-step
		  // override is set. With a cutoff of 10, 5 distinct values give categorical and 50 give
		  // numerical.
		  if(((String) getData(DATA_TYPE, rowIndex)).equals("DM_NESTED_NUMERICALS"))
			miningType = "numerical";
		  else if(currentCount <= getNumberCutoffForCategorical() && !m_bOverRideEuristics){
			miningType = "categorical";
			bValueIsNumeric = false;
		  } else
	        miningType = "numerical";    
		}
		
		super.setData(CONTAINS_FLOATS, rowIndex, new Boolean(containsFloats));
		
	    boolean uniqueIndicator = false;
		
		// Model-based sources and sources with adjustment off keep the mining types they were
		// loaded with.
		if(m_adjustDataUsage && !m_loadFromODM) {
	      super.setData(MINING_TYPE, rowIndex, miningType);
	      super.setData(DEFAULT_MINING_TYPE, rowIndex, miningType);
		}

		// Unique means a numerical integer column with a distinct value on every sampled row.
		// Transactional data also needs the sampled row count to equal the sample size.
		if("numerical".equals(miningType)
		    && ((currentCount == totalFromStats && floatIndicator == 0 && totalFromStats == getSampleSize() && m_FormatIsTransactional == true)
                ||(currentCount == totalFromStats && floatIndicator == 0 && m_FormatIsTransactional == false)))
			uniqueIndicator = true;
			
		super.setData(UNIQUE, rowIndex, new Boolean(uniqueIndicator));

		//TODO: CONSIDER MOVING THIS INTO PRO-ADAPT INSTEAD OF HERE!!!						 
		if(m_adjustDataUsage && bExclude && !m_loadFromODM) {
		  super.setData(INCLUDE, rowIndex, Boolean.FALSE);
		  super.setData(DEFAULT_INCLUDE, rowIndex, Boolean.FALSE);
		  super.setData(USAGE_TYPE, rowIndex, "inactive");
		  super.setData(DEFAULT_USAGE_TYPE, rowIndex, "inactive");
		}
  
  }

  // if you want to turn on or off the inclusion or exclusion of certain data types.
  public void setAttributesToIncludeOrExclude(boolean val, String[] dataTypeArray){
    // Sets the include flag on every row whose data type is in the list. Other rows are left as
    // they are.
    for(int i = 0; i < getRowCount(); i++){
      for (int x = 0; x < dataTypeArray.length; x++){
        String type = dataTypeArray[x];
        if(getData(DATA_TYPE, i).equals(type)) {
        	setData(INCLUDE, i, new Boolean(val));
        }
      }
    }
  }
  
  /**
   * Overwrites the mining type of every row whose data type is in the list. The defaults are not
   * changed.
   */
  public void setAttributesMiningType(String miningType, String[] dataTypeArray){
    for(int i = 0; i < getRowCount(); i++){
      for (int x = 0; x < dataTypeArray.length; x++){
        String type = dataTypeArray[x];
        if(getData(DATA_TYPE, i).equals(type)) {
        	setData(MINING_TYPE, i, miningType);
        }
      }
    } 	  
  }
  
  /**
   * Finds the first included, non-target numeric row whose minimum, truncated to an int, is below
   * MINVALUE, appends that one name and stops. A minimum of -0.5 truncates to 0, so it is not
   * below a MINVALUE of 0.
   */
  public boolean areAttributesExceedingMinValue(int MINVALUE, StringBuffer tooSmallMinNameList){

    boolean found = false;

    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(USAGE_TYPE,k)).equals("target"))
    	  continue;
      if ( ((Boolean) getData(INCLUDE, k)).booleanValue() 
    		  && (((String) getData(DATA_TYPE, k)).equals("NUMBER")
        || ((String) getData(DATA_TYPE, k)).equals("FLOAT")
        || ((String) getData(DATA_TYPE, k)).equals("DM_NESTED_NUMERICALS")))
        {
          Double min = ((Double)getData(MIN, k)); 
          if(min != null && (min.intValue() < MINVALUE)){
            found = true;
            tooSmallMinNameList.append((String) getData(NAME, k));
            break;
          }
        
      }
    }

    return found;
    
  }

  /**
   * Both limits are raised by one before comparing, so a column is flagged only above limit+1.
   * With numericCountLimit 10, a numerical column needs 12 or more distinct values. Target,
   * excluded and statistics-less rows are ignored.
   */
  public boolean areAttributesExceedingBinLimits(int categoricCountLimit, int numericCountLimit) {
    
    boolean found = false;
    Integer countVal =  new Integer(0);
    
    categoricCountLimit++;
    numericCountLimit++;
    
    for (int k = 0; k < getRowCount(); k++) {
      if (((String) getData(USAGE_TYPE,k)).equals("target"))
    	  continue;
      if ( ((Boolean) getData(INCLUDE, k)).booleanValue() )
      {
    	if (((String) getData(MINING_TYPE, k)).equals("numerical"))  
    	{
          countVal = (Integer) getData(COUNT, k);
          if(countVal != null && countVal.intValue() > numericCountLimit)
          {
            found = true;
            break;
          }
    	}
    	else if (((String) getData(MINING_TYPE, k)).equals("categorical"))  
      	{
            countVal = (Integer) getData(COUNT, k);
            if(countVal != null && countVal.intValue() > categoricCountLimit)
            {
              found = true;
              break;
            }
      	}
        
      }
    }

    return found;
    
  }
  
  
  /**
   * Rows move under the inherited sort, so the name-to-index map is rebuilt to keep
   * getAttributeIndex and the stat write-back pointing at the right rows.
   */
  public void sort(int colIndex, boolean bAscending) {
    super.sort(colIndex, bAscending);
    // now reindex row names
    m_NameRow.clear();
    for(int i=0; i < getRowCount(); i++) {
      String attribName = (String)getData(NAME, i);
      m_NameRow.put(attribName, new Integer(i));
    }
  }

  /**
   * An unmapped or null type gives "".
   */
  protected String translateMiningType(AttributeType attribType) {
    String strVal = "";
    if (attribType == AttributeType.categorical) {
      strVal = "categorical";
    } else if (attribType == AttributeType.numerical) {
      strVal = "numerical";
    } else if (attribType == AttributeType.notSpecified) {
      strVal = "notApplicable";
    }
    return strVal;
  }

  /**
   * Double and integer both map to NUMBER and string to VARCHAR2; anything else gives "".
   */
  protected String translateDataType(AttributeDataType dtype) {
    String strVal = "";
	  
    if (dtype == AttributeDataType.doubleType) {
      strVal = "NUMBER";
    } else if (dtype == AttributeDataType.integerType) {
      strVal = "NUMBER";
    } else if (dtype == AttributeDataType.stringType) {
      strVal = "VARCHAR2";
    }
    return strVal;
  }
  
  /**
   * Returns null both for unknown names and for rows without complex attribute info.
   */
  public String getComplexAttributeInfo(String name) {
    String data = null;
    int idx = getAttributeIndex(name);
    if (idx >= 0) data = (String)getData(COMPLEX_ATTRIBUTE, idx);
    return data;
  }
  
  /**
   * Must be set before createData to affect how statistics rewrite mining types.
   */
  public void setAdjustDataUsage(boolean value) {
	  m_adjustDataUsage = value;
  }
  
  public boolean isSingleMetric(){
	  return m_bSingleMetric;
  }

  // Collects numeric and categoric statistics in a single query.
  protected void addAllStats(Connection vConn, Vector numericMetricCounts, Vector categoricMetricCounts,
                             Hashtable numericMetricNames, Hashtable categoricMetricNames,
                             String samplingViewDefinition) {
	  // Fetches statistics for all queued numeric and categoric columns in one SELECT, with
	  // numeric aggregates first and categoric ones after, then writes each result into its row.
	  // Returns at once when both queues are empty; query errors are printed.
	  if((numericMetricCounts == null || numericMetricCounts.isEmpty() == true)
	      && (categoricMetricCounts == null || categoricMetricCounts.isEmpty() == true))
		  return;
	  
	  String numericImplementation = "count(distinct {0}) as COUNT{1}, " +
			  "round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING{1}, " +
			  "sum((abs({0})) - (floor({0}))) as FLOAT_IND{1}, " +
			  "min({0}) as MIN{1}";
	  String categoricImplementation = "count(distinct {0}) as COUNT{1}, " +
			  "round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING{1}";
	  
	  // attribute names in the order of their statistic columns
	  Vector allColumns = new Vector();
	  // One suffix counter runs across both groups, so each alias suffix equals the column's
	  // position in allColumns. With two numeric columns and one categoric column, the categoric
	  // aliases are COUNT2 and MISSING2.
	  int indexCount = 0;
	  StringBuffer statements = new StringBuffer("SELECT Count(*) as TOTAL,\n");
	  for(int j = 0; j < numericMetricCounts.size(); j++){
		  String columnName = (String)numericMetricCounts.elementAt(j);
		  allColumns.add(columnName);
		  String id = "\"" + columnName + "\"";
		  statements.append(MessageFormat.format(numericImplementation, id, String.valueOf(indexCount++)));
		  if(j < numericMetricCounts.size() - 1) statements.append(",\n");
	  }
	  // The separator is needed only when both groups are present, so the select list never has a
	  // dangling comma.
	  if(!numericMetricCounts.isEmpty() && !categoricMetricCounts.isEmpty())
		  statements.append(",\n");
	  for(int j = 0; j < categoricMetricCounts.size(); j++){
		  String columnName = (String)categoricMetricCounts.elementAt(j);
		  allColumns.add(columnName);
		  String id = "\"" + columnName + "\"";
		  statements.append(MessageFormat.format(categoricImplementation, id, String.valueOf(indexCount++)));
		  if(j < categoricMetricCounts.size() - 1) statements.append(",\n");
	  }
	  statements.append(MessageFormat.format("\nfrom ({0}) ", samplingViewDefinition == null ? m_dataLocation : samplingViewDefinition));
	  
	  Statement stmt = null;
	  ResultSet rSet = null;
	  try {
		  stmt = vConn.createStatement();
		  rSet = stmt.executeQuery(statements.toString());
		  if (rSet.next()) {
			  for(int j = 0; j < allColumns.size(); j++){
				  String columnName = (String)allColumns.elementAt(j);
				  boolean isNumeric = false;
				  // Membership in the numeric map picks the numeric handler; a column in neither
				  // map is skipped.
				  Integer rowIndex = (Integer)numericMetricNames.get(columnName);
				  if(rowIndex == null) {
					  rowIndex = (Integer)categoricMetricNames.get(columnName);
					  if(rowIndex == null) continue;
				  } else {
					  isNumeric = true;
				  }
				  String index = String.valueOf(j);
				  if(isNumeric) {
					  adjustNumericStats(rSet, rowIndex, String.valueOf(j));
				  } else {
					  int totalFromStats = rSet.getInt("TOTAL");
					  super.setData(TOTAL_COUNT, rowIndex, new Integer(totalFromStats));
					  
					  int totalCatCount = rSet.getInt("COUNT"+ index);
					  super.setData(COUNT, rowIndex, new Integer(totalCatCount));
					  
					  Float totalNullCount = new Float(rSet.getFloat("MISSING"+ index));
					  super.setData(NULLS, rowIndex, totalNullCount);
					  
					  boolean bExclude = false;
					  boolean uniqueIndicator = false;
					  if(totalCatCount == totalFromStats && totalFromStats == getSampleSize() && m_FormatIsTransactional == true
					      || totalCatCount == totalFromStats && m_FormatIsTransactional == false)
						  uniqueIndicator = (totalCatCount == totalFromStats);
					  super.setData(UNIQUE, rowIndex, new Boolean(uniqueIndicator));
					  
					  if(m_adjustDataUsage && bExclude && !m_loadFromODM) {
						  super.setData(INCLUDE, rowIndex, Boolean.FALSE);
						  super.setData(DEFAULT_INCLUDE, rowIndex, Boolean.FALSE);
						  super.setData(USAGE_TYPE, rowIndex, "inactive");
						  super.setData(DEFAULT_USAGE_TYPE, rowIndex, "inactive");
					  }
				  }
			  }
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  } finally {
		  try { rSet.close(); stmt.close(); } catch (Exception e){}
	  }
  }
	
  /**
   * Target kinds accepted by getAttributes and getInEligibleTargetAttributeIndexes, which decide
   * which data types may be a target.
   */
  public static final int REGRESSION = 1;
  public static final int CLASSIFICATION = 2;

  /**
   * Column indexes of the table model. They must stay distinct and below COLUMN_COUNT, because
   * createColumns sizes its label array with it.
   */
  public static final int INCLUDE = 0;
  public static final int NAME = 1;
  public static final int DATA_TYPE = 2;
  public static final int MINING_TYPE = 3;
  public static final int USAGE_TYPE = 5;
  public static final int SPARSE = 4;
  public static final int DEFAULT_MINING_TYPE = 6;
  public static final int DEFAULT_USAGE_TYPE = 7;
  public static final int DEFAULT_INCLUDE = 8;
  public static final int DEFAULT_SPARSE = 9;
  public static final int COUNT = 10;
  public static final int NULLS = 11;
  public static final int CONTAINS_FLOATS = 12;
  public static final int MIN = 13;
  public static final int TOTAL_COUNT = 14;
  public static final int UNIQUE = 15;
  public static final int COMPLEX_ATTRIBUTE = 16;  
  private static final int COLUMN_COUNT = 17;
  
  public static final int CASE_COUNT = 0;
  
  /**
   * Matched against the constraint STATUS in the dictionary queries, so only enabled primary keys
   * mark a caseId.
   */
  protected static final String PRIMARY_KEY = "ENABLED";
  
  /**
   * Quoted "schema"."table", set by createDataFromDB.
   */
  private String m_dataLocation = null;
  private boolean m_acceptsTextData = false;
  private boolean m_acceptsNestedData = true;
  protected boolean m_adjustDataUsage = true;
  protected boolean m_getStatistics = false;
  private boolean m_bSingleMetric = false; 
  protected boolean m_loadFromODM = false;
  protected Model m_miningModel = null;
  protected String m_attribute_column_name= null;
  protected String m_value_column_name= null;
  protected String m_seqid_column_name= null;
  /**
   * Columns selected by the sampling view, in the order the row builders added them.
   */
  protected Vector m_allAttributes = new Vector();
  protected Vector m_skippedAttributes = new Vector();
  protected boolean m_FormatIsTransactional = false;
  /**
   * -1 means not yet counted, and getSamplingViewDefinition then counts rows inside its SQL.
   */
  protected int m_caseCount = -1;
  protected Hashtable m_nestedAttributeCount = new Hashtable();
  /**
   * Attribute name to current row index, filled by the row builders and rebuilt by sort.
   */
  protected Hashtable m_NameRow = new Hashtable();
  protected Hashtable m_AttributeNameValueMap;
  protected UserPreferences m_preferences = null;
}
