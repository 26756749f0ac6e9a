/*
 * Builds the SQL that creates a stratified sample of a source table as a new table or view,
 * keeping rows per target value by comparing ORA_HASH buckets with a threshold. construct reads
 * the wizard step states and builds one of two queries: a single-row-per-case query, or a
 * case-table query over sequence id, attribute and value columns. It wraps that query in CREATE
 * and COMMENT statements, stores them in the inherited statement arrays and publishes output
 * descriptors to the wizard state. In activity guide mode it also adds lineage statements and a
 * view over the sampled input. constructCodeGen separately fills an argument map and SQL vectors
 * for code generation.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedTargetState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Step states are cached in fields by construct or constructCodeGen and read by the rest of that
 * call.
 */
public class StratifiedDirector extends TransformsDirector {
	
	CaseCountDataState m_dataState;
    TableViewNameState m_nameState;
    StratifiedTargetState m_targetState;
    StratifiedSettingsState m_settingsState;
    FinishState m_finishState;

    /**
     * Case identifier that orders rows within each stratum; ROWNUM unless construct finds an
     * activity guide case id or a sequence column.
     */
    String m_caseID = "ROWNUM";
    private StringBuffer m_results = new StringBuffer();
    /**
     * Holds the bare sampling query from the last construct, without the CREATE prefix; empty
     * before construct runs.
     */
    private StringBuffer m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;

    /**
     * Code-generation SQL vectors keyed by output name; created on the first setTxSQL call.
     */
    protected Hashtable m_TxData;
    public Hashtable getCodeGenCreateBuildArguments(){
        return this.m_codeGenCreateBuildArguments;
    }
    /**
     * Rebuilt by each constructCodeGen call with the column names, target attribute name and
     * sample percentage.
     */
    Hashtable m_codeGenCreateBuildArguments;

    /**
     * Constructor.
     * @param wizardState the reference to the wizard state
     */
    public StratifiedDirector(TransformWizardState wizardState) {
        super(wizardState);
    }
    
    public void construct() throws Exception{
        m_dataState = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (TableViewNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_targetState = (StratifiedTargetState)getWizardState().getStep(StepType.SETTING_STEP);
        m_settingsState = (StratifiedSettingsState)getWizardState().getStep(StepType.SETTING_STEP_1);
        m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
        BrowserContext browserContext=getWizardState().getBrowserContext();
        
        boolean isMultipleRecordCaseFormat = m_dataState.isMultipleRecordCaseFormat();
        boolean makeTable = m_nameState.getCreateTable();
        String createTypeString = makeTable ? "TABLE" : "VIEW";

        // Schema and table are quoted separately so names keep their case and special characters,
        // e.g. "S"."T".
        String sourceTableName = "\"" + m_dataState.getSelectedSchemaName() + "\"" + "." + "\"" + m_dataState.getSelectedTableName() + "\"";
        String newTablename = DM4JStringUtils.trimDoubleQuotes( m_nameState.getViewName() );
        // The new object always goes into the connected user's schema, not the source schema.
        String fullNewTablename = "\"" + DM4JConnectionManager.getUser() + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes( m_nameState.getViewName() ) + "\"";
        String newTableComment = m_nameState.getViewComment();
        String sampleSeqID = null;
        String nullMultipleTargetAttrValSeqId = null;
        StringBuffer querySampleData;

        String targetColumnArg = "\"" + m_targetState.getTargetColumnName() + "\"";
        // Settings rows stored column-wise: index 0 holds each target value, 1 its case count and
        // 4 its hash threshold, all read at the same row i.
        ArrayList[] tempTableArraysForWhere = m_settingsState.getTableModel().getTableContents();
        

        // Single-record format: one row per case, so rows are sampled directly.
        if (!isMultipleRecordCaseFormat) {
            Connection conn = getWizardState().getConnection();
            
    		Vector columns=DatabaseMetadata.getColumnNames(conn,m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
    		StringBuffer columnString=new StringBuffer();
    		int columnsSize = columns.size();
    		// Builds the quoted, comma-separated select list, e.g. "A", "B", "C", so the result
    		// keeps the source columns but not the helper RNUM.
    		for (int i=0;i<columnsSize;i++){
    			String column=(String)columns.get(i); 
    			columnString.append("\"" + column + "\"");
    			if (i<(columnsSize-1)) columnString.append(", ");
    		}
    		
    		querySampleData = new StringBuffer();
            
            String targetColumnOptional = null;
            // Reset on each call so a case id found by an earlier call does not carry over; ROWNUM
            // stays unquoted because it is a pseudo-column.
            m_caseID = "ROWNUM";
            String caseIDArgOptional = m_caseID;
			if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
			{
				m_caseID=browserContext.getInputDataDescriptor().getCaseId();
				caseIDArgOptional = "\"" + m_caseID + "\"";			
			}else{
				try{
					// Outside the activity guide the first sequence column found in metadata
					// serves as case id; a lookup failure is printed and ROWNUM is kept.
					Vector v=DatabaseMetadata.getSequenceColumn(conn,m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
					if (v!=null && v.size()>0) {
						m_caseID=v.get(0).toString();
						caseIDArgOptional = "\"" + m_caseID + "\"";			
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
            
            // The prefix numbers rows within each target value in ora_hash(case id) order and
            // keeps RNUM = 1 unconditionally, so each stratum keeps at least one row; it ends with
            // OR so the per-value conditions below extend it.
            querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA_PREFIX, new Object[] {columnString.toString(), sourceTableName, targetColumnArg, caseIDArgOptional } ) );

            int arrayLength = tempTableArraysForWhere[0].size(); 
            for (int i = 0; i < arrayLength; i++) {
                // Counts and thresholds are appended as strings so MessageFormat inserts no
                // grouping separators, which would turn 1000 into 1,000.
                long count = (Long)tempTableArraysForWhere[1].get(i);
                long sampThres = (Long)tempTableArraysForWhere[4].get(i);
                String target_value_literal = null;
    
                // A null target value cannot match with =, so it gets the IS NULL template and
                // target_value_literal stays null, which skips the equality clause below.
                if (tempTableArraysForWhere[0].get(i) == null) {
                    querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA_NULL_VALUE, 
                	        new Object[] {targetColumnArg, count + "", m_settingsState.getRandomSeed() + "", sampThres + ""} ) );
                } else { // target attribute value is not null
                	
                	if (m_settingsState.isAttrValNumber()) {
                    	target_value_literal = ((Number) tempTableArraysForWhere[0].get(i)).doubleValue() + "";
                	} else 
                		target_value_literal = "'" + DM4JStringUtils.escapeSingleQuotesForSQL(tempTableArraysForWhere[0].get(i).toString()) + "'"; 
                }

                // ORA_HASH(RNUM, count-1, seed) spreads the stratum's rows over buckets
                // 0..count-1, and keeping buckets below the threshold keeps about threshold/count
                // of them, e.g. count 1000 and threshold 200 keep roughly 20%. The same seed gives
                // the same sample.
                if (target_value_literal != null)
            		querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA, new Object[] { targetColumnArg, target_value_literal, count + "", m_settingsState.getRandomSeed() + "", sampThres + "" } ) );
                
                // OR goes between entries and not after the last one, so n values give n-1 ORs.
                if (i != arrayLength - 1) {
                	querySampleData.append( " OR " );
                }
            }
        } else { // case table format
            // Case-table format: one case spans many rows sharing a sequence id, so whole cases
            // are sampled by choosing sequence ids first.
            String sampSeqColArg = "\"" + m_dataState.getSequenceIDMapping() + "\"";
            String attribNameColArg = "\"" + m_dataState.getAttributeNameMapping() + "\"";
            String valColArg = "\"" + m_dataState.getValueMapping() + "\"";
            // The target name is compared as a string literal; doubling quotes keeps a name like
            // O'X valid inside the quoted template argument.
            String targetAttrArg = getReplacedString(m_targetState.getTargetColumnName(), "'", "''");
            querySampleData = new StringBuffer("WITH sampleseqids AS (");
            String singleMetricTmp = null;
            querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_XNL_DATA_PREFIX, new Object[] { sampSeqColArg, sourceTableName } ) );

            int arrayLength2 = tempTableArraysForWhere[0].size();
            boolean isSingleMetric = m_targetState.getLDSDataSource().isSingleMetric();

            // inner loop -- loop through the 'attribute' list in the target table
            NumberFormat nf = java.text.DecimalFormat.getNumberInstance(java.util.Locale.ROOT);
            // No grouping and unlimited fraction digits print values in plain root-locale form,
            // e.g. 1234.5 rather than 1,234.5, so they parse as SQL numbers.
            nf.setMaximumFractionDigits(Integer.MAX_VALUE);
            nf.setGroupingUsed(false);
            
            for (int i = 0; i < arrayLength2; i++) {
                long count = (Long)tempTableArraysForWhere[1].get(i);
                long sampThres = (Long)tempTableArraysForWhere[4].get(i);
 
                // With several attributes only the target attribute's row may match; a
                // single-metric source holds only value rows, so only the value is matched. The
                // case's sequence id is hashed over count buckets with the chosen seed.
                if (!isSingleMetric)
                	querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_XNL_DATA, new Object[] { attribNameColArg, targetAttrArg, valColArg, nf.format(tempTableArraysForWhere[0].get(i)), sampSeqColArg, count + "", m_settingsState.getRandomSeed() + "", sampThres + "" } ) );
                else 
                    querySampleData.append( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_XNL_DATA_SINGLEMETRIC, new Object[] { valColArg, nf.format(tempTableArraysForWhere[0].get(i)), sampSeqColArg, count + "", m_settingsState.getRandomSeed() + "", sampThres + "" } ) );
                    

                if (i != arrayLength2 - 1)
            		querySampleData.append( " OR " );
            }

            // Joining the chosen sequence ids back to the source returns every row of each sampled
            // case.
            querySampleData.append(") \nSELECT t.* FROM sampleseqids s, " + sourceTableName + " t WHERE s." + sampSeqColArg + " = " + "t." + sampSeqColArg);
        }
        
		Object[] commands={createTypeString,fullNewTablename};
		// e.g. CREATE TABLE "U"."NEW" AS followed by the sampling query.
		StringBuffer createTableFrom=new StringBuffer( MessageFormat.format(SQL_TEMPLATES.CREATE_TABLE_PREFIX, commands));    		
		createTableFrom.append(querySampleData.toString());    		
        // Quotes in the user comment are doubled so it stays one SQL string literal.
        StringBuffer createTableComment = new StringBuffer("COMMENT ON TABLE " + fullNewTablename + " IS " + "'" + getReplacedString(newTableComment, "'", "''") + "'");
        
        this.m_queryResults = querySampleData;
        
        StringBuffer stmts[];   
        ComplexDataStructure inputDescriptor=null;
        ComplexDataStructure outputDescriptor=null;

        // Two fixed slots for the create and comment statements; activity guide mode reserves two
        // more per mapped column.
        int arraySize=2;        	
        String fullNewResultviewname = null;
		//if in F&S mode CDS might be used        
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
		{
        	inputDescriptor=browserContext.getInputDataDescriptor();	        		        	
        	//Add lineage for attribute column of 2D view or the VALUE column in XNL
    		arraySize=arraySize+2*inputDescriptor.getColumnMap().size();
        }    

        stmts = new StringBuffer[arraySize];
        stmts[0] = new StringBuffer(createTableFrom.toString());
        stmts[1] = new StringBuffer(createTableComment.toString());
        	
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
		{ 
        	String outputName="Stratified Sample Output";
			// Fills the reserved slots from index 2 and returns the output descriptor; outside
			// activity guide mode outputDescriptor stays null.
			outputDescriptor=createCDSDataStructureAndSQL(inputDescriptor,outputName,inputDescriptor.getCaseSchema(),inputDescriptor.getCaseTable(),newTablename,createTypeString,stmts,2);
        }

        // The visible array holds only the create, comment and lineage statements; the executed
        // array below may add the sampled-input view.
        m_stmtVisibleComponentArray = stmts;
	    
	    // F & S
	    if (browserContext!=null && inputDescriptor!=null){
	    	// retrieve from browser context      
	    	ComplexDataStructure sampledInputDescriptor = browserContext.getSampledInputDataDescriptor();
	    	if (sampledInputDescriptor!=null){
	    	    // add create view for sampled data
				fullNewResultviewname=ValidationUtil.createUniqueTableNameUsingRandom(inputDescriptor.getCaseTable(),getWizardState().getConnection(),"_S");
	    		String newTableSeedID = fullNewResultviewname;
				StringBuffer createTableStatement = new StringBuffer("CREATE VIEW ");	    	
				fullNewResultviewname=sampledInputDescriptor.getCaseSchema();

				createTableStatement.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(fullNewResultviewname)));
				createTableStatement.append(".");
				createTableStatement.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(newTableSeedID)));
				createTableStatement.append(" AS\n   (SELECT * FROM ");

				createTableStatement.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(sampledInputDescriptor.getCaseSchema()))); 
				createTableStatement.append(".");
				createTableStatement.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(sampledInputDescriptor.getCaseTable())));
				createTableStatement.append(")");
				
				// One extra slot at the end holds the view statement, after all the copied
				// statements.
				m_stmtComponentArray = new StringBuffer[stmts.length+1];
				System.arraycopy(stmts, 0, m_stmtComponentArray, 0, stmts.length);
				m_stmtComponentArray[stmts.length] = createTableStatement;
				
				// The sampled output descriptor points at the new view and reuses the main
				// output's schema, case id and column map.
				ComplexDataStructure sampledOutputDescriptor=new ComplexDataStructure(sampledInputDescriptor.getName()+"SAMPLED_RESULT",newTableSeedID,outputDescriptor.getCaseSchema(),outputDescriptor.getCaseId());
				sampledOutputDescriptor.setColumnMap(outputDescriptor.getColumnMap());
				getWizardState().setOutputSampledDataDescriptor(sampledOutputDescriptor);
	    	}else{
	    		// Without sampled input the executed array is a plain copy of the visible one.
	    		m_stmtComponentArray=new StringBuffer[stmts.length];
	    		System.arraycopy( stmts, 0, m_stmtComponentArray, 0, stmts.length );
	    	}
	    }else
	    	{
	    		m_stmtComponentArray=new StringBuffer[stmts.length];
	    		System.arraycopy( stmts, 0, m_stmtComponentArray, 0, stmts.length );
	    	}
		// set results in context
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(),newTablename,!makeTable);
        getWizardState().setOutputDataDescriptor(outputDescriptor);
	}


	@Override
	public String getConstructResults() throws Exception {
		// No result text is produced; the query is available through getConstructResultsQueryOnly.
		return null;
	}

	@Override
	public String getConstructResultsQueryOnly() throws Exception {
		// Returns the query saved by construct, or an empty string before construct runs.
		return this.m_queryResults.toString();
	}

	@Override
	public PLSQLPackage getConstructComponent() throws Exception {
		return null;
	}

	@Override
	public void executeHiddenSQLStatements() throws Exception{
		// Nothing is executed here; in debug mode it only prints the lineage of the two output
		// descriptors.
		if (DiscretizeDataSource.isDebug())
			ActivityUtils.printOutoutLineage(getWizardState().getOutputSampledDataDescriptor(),getWizardState().getOutputDataDescriptor());        
	}
	
	@Override
	public Vector getTxSQL(String key){
		// Returns null when nothing has been stored yet or the key is absent.
		if (m_TxData!=null) return (Vector) m_TxData.get(key);
		return null;
	}
	@Override
	public void setTxSQL(String key,Vector outputData){
		// Created lazily; a repeated key replaces the earlier vector.
		if (m_TxData==null) m_TxData=new Hashtable();
		m_TxData.put(key, outputData);
	}

	public void constructCodeGen() throws Exception {

		// Re-reads the step states so this works without a prior construct call.
		m_dataState = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
		m_nameState = (TableViewNameState)getWizardState().getStep(StepType.NAME_STEP);
		m_targetState = (StratifiedTargetState)getWizardState().getStep(StepType.SETTING_STEP);
		m_settingsState = (StratifiedSettingsState)getWizardState().getStep(StepType.SETTING_STEP_1);
		m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);	
		
		String targetAttrName = m_targetState.getTargetColumnName();
		Double TrainingSetPercentage = m_targetState.getSamplePercentageOfCases();
		String buildViewName= DM4JStringUtils.trimDoubleQuotes( m_nameState.getViewName() );

		Connection conn = getWizardState().getConnection();
		Vector columnVector =DatabaseMetadata.getColumnNames(conn,m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
		
		// A new map on each call, so arguments from an earlier call are dropped.
		m_codeGenCreateBuildArguments = new Hashtable();		
		m_codeGenCreateBuildArguments.put("ATTRIBUTE_LIST", columnVector);
		m_codeGenCreateBuildArguments.put("TARGET_ATTR_VALUE", targetAttrName);
		m_codeGenCreateBuildArguments.put("PERCENTAGE", TrainingSetPercentage);
		
		ComplexDataStructure inputDescriptor=null;
		//if in F&S mode CDS might be used  
		BrowserContext browserContext=getWizardState().getBrowserContext();
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
		{        
        	inputDescriptor=browserContext.getInputDataDescriptor();	     
        	Vector outputData=new Vector();
        	String outputName="Split Build Output";			
        	// The SQL produced for the output is collected in outputData and stored under the
        	// output name for getTxSQL.
        	TransformsDirector.createCDSDataStructureAndSQLCodeGen(inputDescriptor,outputName,buildViewName,"TABLE",outputData);
        	setTxSQL(outputName, outputData);
        }
	}

    /**
     * Templates that join to a helper table with VALUE and SAMPLE_PERCENTAGE columns, keeping a
     * row when a random value falls under its percentage.
     */
    interface SQL_TEMPLATES_WITH_TMP_TABLE {
    	final String QUERY_SAMPLE_2D_DATA = "SELECT /*+ noparallel(t)*/ t.* FROM {0} t, {1} tmp WHERE t.{2}=tmp.VALUE and sign(rownum)-1+dbms_random.value <= tmp.SAMPLE_PERCENTAGE";
    	final String QUERY_SAMPLE_XNL_DATA = "SELECT * FROM (SELECT /*+ noparallel(t)*/ originalTable.* FROM (SELECT DISTINCT {3} FROM  {0} t, {1} tmp WHERE t.{4}='{2}' and t.{5}=tmp.VALUE and sign(rownum)-1+dbms_random.value <= tmp.SAMPLE_PERCENTAGE) sampleSeqIds, {0} originalTable WHERE sampleSeqIds.{3}=originalTable.{3}";
        final String CREATE_TABLE_PREFIX = "CREATE {0} {1} AS ";

    }
    /**
     * MessageFormat templates: {n} are positional arguments and a doubled quote yields one literal
     * quote.
     */
    interface SQL_TEMPLATES {
        // querySampleData
        final String QUERY_SAMPLE_XNL_DATA_PREFIX = "SELECT {0} FROM {1} WHERE \n";
        /**
         * Arguments: attribute name column, target name, value column, value, sequence column,
         * bucket count, seed, threshold.
         */
        final String QUERY_SAMPLE_XNL_DATA = "( {0}=''{1}'' AND {2}={3} AND ORA_HASH({4},{5},{6}) < {7} ) \n";
        final String QUERY_SAMPLE_XNL_DATA_SINGLEMETRIC = "( {0}={1} AND ORA_HASH({2},{3},{4}) < {5} ) \n";
        /**
         * Arguments: select list, source table, target column, case id.
         */
        final String QUERY_SAMPLE_2D_DATA_PREFIX = "SELECT {0} \nFROM (SELECT /*+ no_merge */ t.*, row_number() over(partition by {2} order by ora_hash({3})) RNUM FROM {1} t) \nWHERE RNUM = 1 \n OR ";
        final String QUERY_SAMPLE_2D_DATA = "( {0}={1} and ORA_HASH(RNUM,({2}-1),{3}) < {4} ) \n";
        final String QUERY_SAMPLE_2D_DATA_NULL_VALUE = "( {0} IS NULL and ORA_HASH(RNUM,({1}-1),{2}) < {3} ) \n";
        
        // createTableFrom
        final String CREATE_TABLE_PREFIX = "CREATE {0} {1} AS \n";

    }

}
