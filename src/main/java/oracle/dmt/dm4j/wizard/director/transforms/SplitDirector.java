/*
 * Builds the Oracle SQL that splits one source table or view into a build set and a test set, each
 * created as a table or a view in the connected user's schema. construct reads the wizard's data,
 * name and settings steps and picks one of four query pairs. The choice depends on whether a case
 * spans several records and whether rows are hashed before splitting. It fills the numbered
 * placeholders with MessageFormat and stores the create and comment statements in
 * m_stmtComponentArray, plus output descriptors on the SplitState when launched from the activity
 * guide. constructCodeGen takes the same path but keeps only the two create statements and files
 * the descriptor SQL under labels through setTxSQL.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class SplitDirector extends TransformsDirector {
	
	/**
	 * Step states are looked up again at the start of each construct or constructCodeGen call, so
	 * these hold the steps from the latest call.
	 */
	CaseCountDataState 		m_dataState;
	SplitNameState 			m_nameState;
	SplitSettingsState 		m_settingsState;
	FinishState				m_finishState;
	
	/**
	 * Expression used to number rows in the single-record queries. It starts as the ROWNUM
	 * pseudocolumn and is replaced by the activity guide's case id or by the table's first
	 * sequence column.
	 */
	String m_caseID = "ROWNUM";
	
	public static String OUTPUT_BUILD_TABLE_NAME 	= "output_build_table_name";
	public static String OUTPUT_TEST_TABLE_NAME 	= "output_test_table_name";

	private StringBuffer m_results = new StringBuffer();
  /**
   * Holds the formatted build SELECT without its CREATE prefix, rebuilt by every construct or
   * constructCodeGen call.
   */
  private StringBuffer m_queryResults = new StringBuffer();
	private TransformPLSQLPackage m_componentResults = null;
	
	/**
	 * Created on first setTxSQL and maps an output label to its Vector of SQL.
	 */
	protected Hashtable m_TxData;
		
	public SplitDirector(TransformWizardState a_tws) 
	{
		super(a_tws);
	}
	
	/**
	 * Leaves m_stmtComponentArray as build create, build comment, test create and test comment,
	 * followed by any activity guide slots. The wizard steps must be present and of the cast
	 * types, or a ClassCastException is thrown.
	 */
	public void construct() throws Exception
	{
		StringBuffer dropBuildStmt	 = new StringBuffer(1000);
		StringBuffer createBuildStmt = new StringBuffer(1000);
		StringBuffer buildSelectStmt = new StringBuffer(1000);
		StringBuffer buildComment		= new StringBuffer(100);
		
		StringBuffer dropTestStmt	 = new StringBuffer(1000);
		StringBuffer createTestStmt  = new StringBuffer(1000);
		StringBuffer testSelectStmt  = new StringBuffer(1000);
		StringBuffer testComment		= new StringBuffer(100);
	
		m_dataState 	 = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
		m_nameState 	 = (SplitNameState)getWizardState().getStep(StepType.NAME_STEP);
		m_settingsState  = (SplitSettingsState)getWizardState().getStep(StepType.SETTING_STEP);
		m_finishState 	 = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
							
		String buildSelect 			= "";
		String testSelect 			= "";  
		
		// The setting must parse as an integer, or NumberFormatException ends the call. For
		// example "60" gives percentage 60 and fltPercentage 0.6.
		int	   percentage			= (Integer.parseInt( m_settingsState.getBuildTablePercentage()));
		float  fltPercentage		= percentage/100.0f;
	
		// Hash Queries
		String buildHashSelect      = "SELECT {5} FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE ORA_HASH(RNUM,99,0) < "+percentage; 
		// ORA_HASH(RNUM,99,0) puts each row number in bucket 0 to 99. The build query keeps
		// buckets below percentage and the test query the rest, so with 60 buckets 0 to 59 go to
		// build, and the two sets never share a row. {3}.{4} is the source schema and table, {5}
		// the column list and {6} the numbering expression.
		String testHashSelect       = "SELECT {5} FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE ORA_HASH(RNUM,99,0) >= "+percentage; 
		
		// Regular Queries
		String buildSelectNonHash   = "SELECT {5} /*+ noparallel(t) */ FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE RNUM <= ( (SELECT count(*) FROM {3}.{4}) * "+(fltPercentage) + ")"; 
		// Rows are kept in order. With 1000 rows and 0.6, build takes RNUM up to 600 and test
		// takes RNUM above 600. RNUM is compared against the row count, so the split follows the
		// values of whatever {6} supplies.
		String testSelectNonHash    = "SELECT {5} /*+ noparallel(t) */ FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE RNUM > ( (SELECT count(*) FROM {3}.{4}) * "+(fltPercentage) + ")";
	
		// Multiple records per case Hash Queries (split on case id)

		String buildSingleHashSelect = "SELECT * from {3}.{4} \nWHERE ORA_HASH({5},99,0) < "+percentage;
		// Here {5} is the case id column, so every record of one case hashes to the same bucket
		// and lands in the same set.
		String testSingleHashSelect  = "SELECT * from {3}.{4} \nWHERE ORA_HASH({5},99,0) >= "+percentage;
		
		// Multiple records per case Regular Queries (split on case id)
		String buildSingleNonHashSelect = "WITH PV AS \n  (SELECT /*+ noparallel(t) */ * FROM (SELECT t.*, ROWNUM RNUM FROM (SELECT DISTINCT {5} FROM {3}.{4}) t) \n  WHERE RNUM <= " +
									    		 "(SELECT COUNT(DISTINCT {5}) "
												  + "FROM {3}.{4}) * "
								+ fltPercentage + ") \n"+
						                "SELECT t.* "+
										"FROM PV a, {3}.{4} t "+
										"WHERE a.{5} = t.{5}";
		
		// PV numbers the distinct case ids and keeps the first or remaining fraction of them, then
		// the join pulls back every record of the chosen cases. For example, 50 distinct ids at
		// 0.6 send the first 30 ids to build.
		String testSingleNonHashSelect = "WITH PV AS \n  (SELECT /*+ noparallel(t) */ * FROM (SELECT t.*, ROWNUM RNUM FROM (SELECT DISTINCT {5} FROM {3}.{4}) t) \n  WHERE RNUM > " +
				"(SELECT COUNT(DISTINCT {5}) "
				 + "FROM {3}.{4}) * "+ fltPercentage + ") \n"+
				 "SELECT t.* "+
						"FROM PV a, {3}.{4} t "+
						"WHERE a.{5} = t.{5}";
				
		// Passed on to the output descriptors and switched to VIEW below when tables are not being
		// created.
		String objectType = "TABLE";
		
		//
		// Handle create and drop statements
		//
		if (m_nameState.getCreateTable())
		{
			// {0} is the connected user, {1} the build output name and {2} the test output name,
			// with surrounding double quotes trimmed below.
			createBuildStmt.append("CREATE TABLE {0}.{1} AS \n");
			createTestStmt.append ("CREATE TABLE {0}.{2} AS \n");
			dropBuildStmt.append  ("DROP TABLE {0}.{1} AS \n");
			dropTestStmt.append   ("DROP TABLE {0}.{2} AS \n");
			
		}
		else
		{
			createBuildStmt.append("CREATE VIEW {0}.{1} AS \n");
			createTestStmt.append ("CREATE VIEW {0}.{2} AS \n");
			dropBuildStmt.append  ("DROP VIEW {0}.{1} AS \n");
			dropTestStmt.append   ("DROP VIEW {0}.{2} AS \n");
			
			objectType = "VIEW";
		}
		
		String columnNames = null;
		Object[] argArray = null;

		// The two branches fill different placeholder layouts: multi-record passes six arguments
		// with {5} as the case id, single-record passes seven with {5} as the column list and {6}
		// as the numbering expression.
		if (m_dataState.isMultipleRecordCaseFormat()) 
		{
			if (m_settingsState.getRandomizeBeforeSplit())
			{
				buildSelect = buildSingleHashSelect;
				testSelect = testSingleHashSelect;
			}
			else
			{
				buildSelect = buildSingleNonHashSelect;
				testSelect = testSingleNonHashSelect;
			}

			// Argument order must match placeholders {0} to {5} in the templates chosen above.
			argArray = (Object[])PLSQLPackage.createQuotedParms ( new String[]{	DM4JConnectionManager.getUser(),
					DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
					DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
					m_dataState.getSelectedSchemaName(),
					m_dataState.getSelectedTableName(),
					m_dataState.getSequenceIDMapping()});
		}
		else
		{
			// grab metadata from Database Metadata class
			Connection con = getWizardState().getConnection();
			BrowserContext context = getWizardState().getBrowserContext();
			
			String caseIDQuoted = m_caseID;  // Name used if ROWNUM used

			// From the activity guide the case id comes from the input descriptor and is
			// double-quoted so Oracle reads it as a case-sensitive identifier.
			if (context.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE))		
			{
				m_caseID = context.getInputDataDescriptor().getCaseId();
				caseIDQuoted = "\""+m_caseID+"\"";
			}
			else
			{
			
				// A lookup failure is printed and swallowed, so m_caseID stays as it was. That is
				// ROWNUM, since m_caseID is reset here on each run.
				m_caseID = "ROWNUM";
				// ROWNUM stays unquoted because quoting would turn the pseudocolumn into a column
				// name.
				caseIDQuoted = m_caseID;
				try {
					Vector vecSequence = DatabaseMetadata.getSequenceColumn(con, m_dataState.getSelectedSchemaName(),
							m_dataState.getSelectedTableName());
				
					if (vecSequence != null)
					{
						if (vecSequence.size() > 0)
						{
							// Only the first sequence column found is used.
							m_caseID = vecSequence.get(0).toString();
							caseIDQuoted = "\""+m_caseID+"\"";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Do Nothing -- just use ROWNUM	
				}
			}
			
			
			// Only five arguments go through createQuotedParms here; the column list and case id
			// are appended as they are below.
			argArray = (Object[])PLSQLPackage.createQuotedParms ( new String[]{	DM4JConnectionManager.getUser(),
																				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
																				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
																				m_dataState.getSelectedSchemaName(),
																			 	m_dataState.getSelectedTableName()});
			
			Vector colNames = DatabaseMetadata.getColumnNames(con,
			           m_dataState.getSelectedSchemaName(),
			           m_dataState.getSelectedTableName());
			
			StringBuffer sb = new StringBuffer();
			
			int colLength = colNames.size();
			// Joins the names as double-quoted identifiers separated by commas, so columns A and B
			// become "A", "B".
			for (int i = 0; i < colLength; i++)
			{
				String column = (String)colNames.get(i);
				sb.append("\""+column+"\"");
				
				if (i < colLength - 1)
				{
					sb.append(", ");
				}
			}
			
			columnNames = sb.toString();

			// Extends the array to seven entries so {5} and {6} resolve.
			argArray = new Object[]{argArray[0],argArray[1],argArray[2],argArray[3],argArray[4],columnNames,caseIDQuoted};
			
			if (m_settingsState.getRandomizeBeforeSplit())
			{
				buildSelect = buildHashSelect;
				testSelect = testHashSelect;
			}
			else
			{
				buildSelect = buildSelectNonHash;
				testSelect = testSelectNonHash;
			}
				 
		}

	
		// Build just query results

		m_queryResults.setLength(0);
		// MessageFormat treats a single quote as a quoting character, so each one is doubled first
		// to come out as itself.
		String sqlString = getReplacedString(buildSelect, "'", "''");
		// Only the build query is kept here, without the CREATE prefix, for
		// getConstructResultsQueryOnly.
		m_queryResults.append(MessageFormat.format(sqlString, argArray));
			
		// Handle select statements
		buildSelect = createBuildStmt.toString() + buildSelect;
		buildSelectStmt.append(buildSelect);
		
		testSelect = createTestStmt.toString() + testSelect;
		testSelectStmt.append(testSelect);

		
		// Handle buildComment, testComment		
		sqlString = getReplacedString(m_nameState.getBuildComment(), "'", "''");
		// The comment text has its single quotes doubled so it stays one SQL string literal, for
		// example it's becomes 'it''s'. These statements are built by concatenation and never pass
		// through MessageFormat.
		buildComment.append("COMMENT ON TABLE \"" + DM4JConnectionManager.getUser()+"\".\"" + 
				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable())+"\" IS '"+sqlString+"'");
		
		
		sqlString = getReplacedString(m_nameState.getTestComment(), "'", "''");
		testComment.append("COMMENT ON TABLE \"" + DM4JConnectionManager.getUser()+"\".\"" + 
				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable())+"\" IS '"+sqlString+"'");
				
		String escapedString;
		
		m_results.setLength(0);
	    escapedString = getReplacedString(buildSelectStmt.toString(), "'", "''");
		// The CREATE prefix and query are formatted together, so {0} to {2} and the query
		// placeholders resolve in one pass.
		StringBuffer buildStmt = new StringBuffer(MessageFormat.format(escapedString, argArray));
		    
		escapedString = getReplacedString(testSelectStmt.toString(), "'", "''");
		StringBuffer testStmt = new StringBuffer(MessageFormat.format(escapedString, argArray));
	
		// Four fixed slots, plus four per input column map entry when launched from the activity
		// guide: two for each output. For example, three entries give 16 slots, with build SQL
		// from index 4 and test SQL from index 10.
		int numofArrays = 4;
		BrowserContext context = getWizardState().getBrowserContext();
		ComplexDataStructure inputCDS = null;
		ComplexDataStructure buildCDS = null;
		ComplexDataStructure testCDS = null;
		ComplexDataStructure cds = null;

		
		if (context.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE))		
		{
			inputCDS = context.getInputDataDescriptor();
			numofArrays = numofArrays + 4 * inputCDS.getColumnMap().size();
		}


		StringBuffer[] stmtArray = new StringBuffer[numofArrays];
	
		stmtArray[0] = new StringBuffer(buildStmt.toString());
		stmtArray[1] = new StringBuffer(buildComment.toString());
		stmtArray[2] = new StringBuffer(testStmt.toString());
		stmtArray[3] = new StringBuffer(testComment.toString());
	
		if (context.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE))		
		{
			// Given the array and start index 4, the slot just after the four fixed statements.
			buildCDS = createCDSDataStructureAndSQL(
				   	inputCDS,
					"Split Build Output",
				   	inputCDS.getCaseSchema(),
				   	inputCDS.getCaseTable(),
				   	DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
				   	objectType,
				   	stmtArray,
				   	4);

			// Skips the two slots per column map entry reserved for the build output.
			int startAt = 4 + 2 * inputCDS.getColumnMap().size();

			testCDS = createCDSDataStructureAndSQL(
			   	inputCDS,
				"Split Test Output",
			   	inputCDS.getCaseSchema(),
			   	inputCDS.getCaseTable(),
			   	DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
			   	objectType,
			   	stmtArray,
			   	startAt);
		}


		// Replaces the whole statement set from any earlier call.
		m_stmtComponentArray = stmtArray;	
	
		SplitState splitState = (SplitState) getWizardState();
	
		// Set user and table names in state object.
		splitState.setNewTranformName(DM4JConnectionManager.getUser(),
			  m_nameState.getOutputBuildTable(), 
			  !m_nameState.getCreateTable());
	
		// The last argument is true when the outputs are views. Outside the activity guide,
		// buildCDS and testCDS are still null when stored below.
		splitState.setNewTestTranformName(DM4JConnectionManager.getUser(),
				  m_nameState.getOutputTestTable(), 
				  !m_nameState.getCreateTable());
	
		// Store output CDS information
		getWizardState().setOutputDataDescriptor (buildCDS);
		(( SplitState ) getWizardState ()).setTestOutputDataDescriptor (testCDS);
	}
		
	public String getConstructResults() throws Exception
	{
			return null;
	}

    /**
     * Empty before any construct call and after clear.
     */
    public String getConstructResultsQueryOnly() throws Exception
    {
        return m_queryResults.toString();
    }

	
	public PLSQLPackage getConstructComponent() throws Exception
	{
		return null;
	}
  
	/**
	 * Resets only these buffers; m_TxData and m_stmtComponentArray keep their contents.
	 */
	public void clear() throws Exception
	{
        m_componentResults = null;
        m_queryResults.setLength(0);
        m_results.setLength(0);
	}
	
    
    /**
     * Returns the SQL statements stored under the given key, or null.
     * 
     * @param sqlKey
     */
    
    public Vector getTxSQL(String sqlKey) {
   	 	
    	// Returns null until setTxSQL has been called once.
    	if (m_TxData != null) {
    		return (Vector) m_TxData.get(sqlKey);
    	}
    	
    	return null;
    }
    
    /**
     * Stores SQL statements under the given key.
     * 
     * @param sqlKey
     * @param aVector
     */
    
    public void setTxSQL(String sqlKey, Vector aVector) {
   	 	
    	// A second put under the same key replaces the earlier Vector. Hashtable rejects a null
    	// key or value with NullPointerException.
    	if (m_TxData == null) {
    		m_TxData = new Hashtable();
    	}
		
    	m_TxData.put(sqlKey, aVector);
    	
    }
  
	/**
	 * Uses the same query selection as construct, but adds no comment statements and no SplitState
	 * updates. m_stmtComponentArray ends up holding just the build and test create statements.
	 */
	public void constructCodeGen() throws Exception
	{
		StringBuffer dropBuildStmt	 = new StringBuffer(1000);
		StringBuffer createBuildStmt = new StringBuffer(1000);
		StringBuffer buildSelectStmt = new StringBuffer(1000);
		
		
		StringBuffer dropTestStmt	 = new StringBuffer(1000);
		StringBuffer createTestStmt  = new StringBuffer(1000);
		StringBuffer testSelectStmt  = new StringBuffer(1000);
	
		m_dataState 	 = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
		m_nameState 	 = (SplitNameState)getWizardState().getStep(StepType.NAME_STEP);
		m_settingsState  = (SplitSettingsState)getWizardState().getStep(StepType.SETTING_STEP);
		m_finishState 	 = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
							
		String buildSelect 			= "";
		String testSelect 			= "";  
		
		int	   percentage			= (Integer.parseInt( m_settingsState.getBuildTablePercentage()));
		float  fltPercentage		= percentage/100.0f;
	
		// Hash Queries
		String buildHashSelect      = "SELECT {5} FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE ORA_HASH(RNUM,99,0) < "+percentage; 
		String testHashSelect       = "SELECT {5} FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE ORA_HASH(RNUM,99,0) >= "+percentage; 
		
		// Regular Queries
		String buildSelectNonHash   = "SELECT {5} /*+ noparallel(t) */ FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE RNUM <= ( (SELECT count(*) FROM {3}.{4}) * "+(fltPercentage) + ")"; 
		String testSelectNonHash    = "SELECT {5} /*+ noparallel(t) */ FROM (SELECT /*+ no_merge */ t.*, {6} RNUM FROM {3}.{4} t) \nWHERE RNUM > ( (SELECT count(*) FROM {3}.{4}) * "+(fltPercentage) + ")";
	
		// Multiple records per case Hash Queries (split on case id)

		String buildSingleHashSelect = "SELECT * from {3}.{4} \nWHERE ORA_HASH({5},99,0) < "+percentage;
		String testSingleHashSelect  = "SELECT * from {3}.{4} \nWHERE ORA_HASH({5},99,0) >= "+percentage;
		
		// Multiple records per case Regular Queries (split on case id)
		String buildSingleNonHashSelect = "WITH PV AS \n  (SELECT /*+ noparallel(t) */ * FROM (SELECT t.*, ROWNUM RNUM FROM (SELECT DISTINCT {5} FROM {3}.{4}) t) \n  WHERE RNUM <= " +
									    		 "(SELECT COUNT(DISTINCT {5}) "
												  + "FROM {3}.{4}) * "
								+ fltPercentage + ") \n"+
						                "SELECT t.* "+
										"FROM PV a, {3}.{4} t "+
										"WHERE a.{5} = t.{5}";
		
		String testSingleNonHashSelect = "WITH PV AS \n  (SELECT /*+ noparallel(t) */ * FROM (SELECT t.*, ROWNUM RNUM FROM (SELECT DISTINCT {5} FROM {3}.{4}) t) \n  WHERE RNUM > " +
				"(SELECT COUNT(DISTINCT {5}) "
				 + "FROM {3}.{4}) * "+ fltPercentage + ") \n"+
				 "SELECT t.* "+
						"FROM PV a, {3}.{4} t "+
						"WHERE a.{5} = t.{5}";
				
		String objectType = "TABLE";
		
		//
		// Handle create and drop statements
		//
		if (m_nameState.getCreateTable())
		{
			createBuildStmt.append("CREATE TABLE {0}.{1} AS \n");
			createTestStmt.append ("CREATE TABLE {0}.{2} AS \n");
			dropBuildStmt.append  ("DROP TABLE {0}.{1} AS \n");
			dropTestStmt.append   ("DROP TABLE {0}.{2} AS \n");
		}
		else
		{
			createBuildStmt.append("CREATE VIEW {0}.{1} AS \n");
			createTestStmt.append ("CREATE VIEW {0}.{2} AS \n");
			dropBuildStmt.append  ("DROP VIEW {0}.{1} AS \n");
			dropTestStmt.append   ("DROP VIEW {0}.{2} AS \n");
			
			objectType = "VIEW";
		}
		
		String columnNames = null;
		Object[] argArray = null;

		if (m_dataState.isMultipleRecordCaseFormat()) 
		{
			if (m_settingsState.getRandomizeBeforeSplit())
			{
				buildSelect = buildSingleHashSelect;
				testSelect = testSingleHashSelect;
			}
			else
			{
				buildSelect = buildSingleNonHashSelect;
				testSelect = testSingleNonHashSelect;
			}

			argArray = (Object[])PLSQLPackage.createQuotedParms ( new String[]{	DM4JConnectionManager.getUser(),
					DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
					DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
					m_dataState.getSelectedSchemaName(),
					m_dataState.getSelectedTableName(),
					m_dataState.getSequenceIDMapping()});
		}
		else
		{
			// grab metadata from Database Metadata class
			Connection con = getWizardState().getConnection();
			BrowserContext context = getWizardState().getBrowserContext();

			String caseIDQuoted = m_caseID;  // Name used if ROWNUM used

			if (context.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE))		
			{
				m_caseID = context.getInputDataDescriptor().getCaseId();
				caseIDQuoted = "\""+m_caseID+"\"";
			}
			else
			{
				// Reset on every call, so a failed sequence lookup below leaves ROWNUM.
				m_caseID = "ROWNUM";
				caseIDQuoted = m_caseID;
				try {
					Vector vecSequence = DatabaseMetadata.getSequenceColumn(con, m_dataState.getSelectedSchemaName(),
							m_dataState.getSelectedTableName());
				
					if (vecSequence != null)
					{
						if (vecSequence.size() > 0)
						{
							m_caseID = vecSequence.get(0).toString();
							caseIDQuoted = "\""+m_caseID+"\"";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Do Nothing -- just use ROWNUM	
				}
			}
			
			
			argArray = (Object[])PLSQLPackage.createQuotedParms ( new String[]{	DM4JConnectionManager.getUser(),
																				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
																				DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
																				m_dataState.getSelectedSchemaName(),
																			 	m_dataState.getSelectedTableName()});
			
			Vector colNames = DatabaseMetadata.getColumnNames(con,
			           m_dataState.getSelectedSchemaName(),
			           m_dataState.getSelectedTableName());
			
			StringBuffer sb = new StringBuffer();
			
			int colLength = colNames.size();
			for (int i = 0; i < colLength; i++)
			{
				String column = (String)colNames.get(i);
				sb.append("\""+column+"\"");
				
				if (i < colLength - 1)
				{
					sb.append(", ");
				}
			}
			
			columnNames = sb.toString();

			argArray = new Object[]{argArray[0],argArray[1],argArray[2],argArray[3],argArray[4],columnNames,caseIDQuoted};
			
			if (m_settingsState.getRandomizeBeforeSplit())
			{
				buildSelect = buildHashSelect;
				testSelect = testHashSelect;
			}
			else
			{
				buildSelect = buildSelectNonHash;
				testSelect = testSelectNonHash;
			}
				 
		}

	
		// Build just query results

		m_queryResults.setLength(0);
		String sqlString = getReplacedString(buildSelect, "'", "''");
		m_queryResults.append(MessageFormat.format(sqlString, argArray));

		buildSelect = createBuildStmt.toString() + buildSelect;
		testSelect = createTestStmt.toString() + testSelect;
				
		String escapedString;
		
        // Build and test are formatted with the same argument array, so they share the column list
        // and numbering expression.
        escapedString = getReplacedString(buildSelect, "'", "''");
		StringBuffer buildStmt = new StringBuffer(MessageFormat.format(escapedString, argArray));
		    
		escapedString = getReplacedString(testSelect, "'", "''");
		StringBuffer testStmt = new StringBuffer(MessageFormat.format(escapedString, argArray));
	
	
		BrowserContext context = getWizardState().getBrowserContext();
		
		
		
		Vector stmtVect = new Vector();
		stmtVect.add(buildStmt);
		stmtVect.add(testStmt);

		if (context.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE))		
		{
			ComplexDataStructure inputCDS;
			
			inputCDS = context.getInputDataDescriptor();
			
			Vector outputSQLVect = new Vector();
			createCDSDataStructureAndSQLCodeGen(
				   	inputCDS,
					"Split Build Output",
				   	DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()),
				   	objectType,
				   	outputSQLVect);
			
			// The labels used as keys match the ones passed to the descriptor builder, and
			// getTxSQL must be called with the same strings.
			setTxSQL("Split Build Output", outputSQLVect);
			
			outputSQLVect = new Vector();
			createCDSDataStructureAndSQLCodeGen(
			   	inputCDS,
				"Split Test Output",
			   	DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()),
			   	objectType,
			   	outputSQLVect);
			
			setTxSQL("Split Test Output", outputSQLVect);
		}


		// Order is build then test.
		m_stmtComponentArray = (StringBuffer[])stmtVect.toArray(new StringBuffer[stmtVect.size()]);
	}
}
