/*
 * Builds the SQL that splits one source table into a build output and a test output, stratified by
 * the values of a target column. construct reads the wizard steps and runs an attribute value
 * count query to get per-value cutoffs. It then fills SQL templates with one ORA_HASH bucket term
 * per target value, joins the terms with OR, and wraps them in CREATE TABLE or CREATE VIEW and
 * COMMENT statements. From the activity guide it also adds descriptor statements and, when a
 * sampled input exists, a view over it, then records output names and descriptors in the wizard
 * state. constructCodeGen separately fills argument maps and per-output descriptor SQL for code
 * generation.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.AttrValueCountDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSplitTargetState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * StratifiedSplitDirector is used to split a data source into build data source and test data source.
 * The percentage of data split is based on a target attribute of categorical (NOMINAL) type. 
 * Output of StratifiedSplitDirector includes 2 data sources with specified table names and comments.
 *
 */
public class StratifiedSplitDirector extends TransformsDirector {
    
	/**
	 * Descriptor name for the test output; construct passes it to the descriptor builder, and
	 * constructCodeGen also uses it as the setTxSQL key.
	 */
	public static final String SPLIT_TEST_OUTPUT = "Split Test Output";
	/**
	 * Descriptor name for the build output, used the same way as SPLIT_TEST_OUTPUT.
	 */
	public static final String SPLIT_BUILD_OUTPUT = "Split Build Output";
	public static final String RANDOM_SPLIT_OUTPUT = "Random Sample Output";
	
    /**
     * Wizard steps, fetched again at the start of both construct and constructCodeGen; they stay
     * null until one of those has run.
     */
    CaseCountDataState  m_dataState;
    SplitNameState      m_nameState;
    StratifiedSplitTargetState   m_targetState;
    SplitSettingsState   m_settingsState;
    
    FinishState         m_finishState;
    String              m_caseID = "ROWNUM"; // Default to ROWNUM. Replaced by the case id or sequence column when one is available
    
    /**
     * Code generation arguments for the build and test statements; both stay null until
     * constructCodeGen fills them, and both hold the same column-name Vector.
     */
    Hashtable      m_codeGenCreateBuildArguments;
    Hashtable      m_codeGenCreateTestArguments;
    
    public Hashtable getCodeGenCreateBuildArguments()
    { 
      return m_codeGenCreateBuildArguments; 
    }
    
    public Hashtable getCodeGenCreateTestArguments()
    { 
      return m_codeGenCreateTestArguments; 
    }
    
    /**
     * Constructor
     *
     * @param wizard Parent wizard for this director.
     */
    public StratifiedSplitDirector(TransformWizardState wizard) {
        super(wizard);
    }

    // Data used to construct bulk load sql
    private StringBuffer m_results = new StringBuffer();
    /**
     * Build query without its CREATE prefix, rebuilt on every construct call and returned by
     * getConstructResultsQueryOnly.
     */
    private StringBuffer m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;
    /**
     * construct 
     * 
     * @see oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector#construct()
     */
    public void construct() throws Exception {

        // Steps are re-read on every call, so the SQL reflects the current wizard input; each cast
        // assumes the wizard registered that step class for the StepType.
        m_dataState = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (SplitNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_targetState = (StratifiedSplitTargetState)getWizardState().getStep(StepType.SETTING_STEP);
        m_settingsState = (SplitSettingsState)getWizardState().getStep(StepType.SETTING_STEP_1);
        m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
        
        String attrName = m_targetState.getTargetColumnName();
        
        BrowserContext context = getWizardState().getBrowserContext(); 
        
         // Worked example: 1000 cases at percentage "60" give (1000*60)/100.0 = 600.0, cast to
         // 600; a result such as 333.3 is cut down to 333. A percentage string that is not a
         // number throws NumberFormatException out of construct.
         double percentage = Double.parseDouble(m_settingsState.getBuildTablePercentage());
         long buildrecordcutoff = (long)((m_dataState.getCaseCount()*percentage)/100.0);
        Connection connection  = null;
        AttrValueCountDataSource dsAttrValCount =null;
        // The count query uses its own connection from the connection manager, not the wizard's
        // connection, and that connection is closed straight after the counting run.
        connection = DM4JConnectionManager.getDbConnection();
        // In multiple-record case format the count also receives the sequence ID, attribute name
        // and value column mappings, and single-metric data is flagged on top.
        if(m_dataState.isMultipleRecordCaseFormat()) {
            dsAttrValCount = new AttrValueCountDataSource(connection, 
                m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName(), 
                attrName, m_dataState.getCaseCount(), percentage, buildrecordcutoff,
                m_dataState.getSequenceIDMapping(), m_dataState.getAttributeNameMapping(),
                m_dataState.getValueMapping());
            if(m_dataState.isSingleMetric()) {
                dsAttrValCount.setSingleMetric();
            }
        } else {
            dsAttrValCount = new AttrValueCountDataSource(connection, 
                    m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName(), 
                    attrName, m_dataState.getCaseCount(), percentage, buildrecordcutoff);
        }
        dsAttrValCount.run(); // this will run in the same thread
        connection.close();
                                                       
        boolean isXnL = m_dataState.isMultipleRecordCaseFormat();
        //Create Table or view
        String table_type = "TABLE";
        // When the name step does not ask for a table, every CREATE statement becomes CREATE VIEW,
        // and the same word is later passed to the descriptor builder.
        if (!m_nameState.getCreateTable()) {
            table_type = "VIEW";
        }
        // Double quote the table names
        String sourcce_table = "\""+m_dataState.getSelectedSchemaName()+"\"" + "." + "\""+m_dataState.getSelectedTableName()+"\"" ;
        // Both outputs always go into the schema of the connection manager's user, written as a
        // quoted schema.table pair.
        String build_table = "\""+DM4JConnectionManager.getUser()+"\"" + "." + "\""+DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable())+"\"";
        String test_table = "\""+DM4JConnectionManager.getUser()+"\"" + "." + "\""+DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable())+"\"";
        
        StringBuffer createBuildPrefix = null;
        StringBuffer createTestPrefix = null;
        StringBuffer buildPredicates = null;
        StringBuffer testPredicates = null;
        StringBuffer postfix = null;
        
        StringBuffer components = null;
        
        String random_seed = null;
        String attValString = null;
        String attTargetVal = null;
        
        Object[] parameters = null;

        attTargetVal = "\""+m_targetState.getTargetColumnName()+"\"" ;
        // The lists in af are read by matching index: for each j, af[0] holds the target value,
        // af[1] the build cutoff and af[4] the test cutoff.
        ArrayList[] af = dsAttrValCount.getAttributeValueCounts();
        if(isXnL) {
            String sequenceID = "\""+m_dataState.getSequenceIDMapping()+"\"";
            String attName = "\""+m_dataState.getAttributeNameMapping()+"\"";
            String attVal = "\""+m_dataState.getValueMapping()+"\"";
            
            // Single quotes are doubled because the target name ends up inside a quoted SQL
            // literal in the XNL templates.
            String attTargetName = getReplacedString(m_targetState.getTargetColumnName(), "'", "''");
            
            // The XNL statement selects the qualifying sequence IDs inside a WITH clause;
            // components later closes that clause and joins back to the source, so every row of a
            // chosen sequence is copied.
            createBuildPrefix = new StringBuffer("WITH sampleseqids AS (");
            String bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_SPLIT_XNL_DATA_PREFIX,
                new Object[]{sequenceID, sourcce_table});
            createBuildPrefix.append(bulkLoadQuery);
            // Both names refer to the same buffer object; this works because neither prefix is
            // appended to afterwards, only copied into other buffers.
            createTestPrefix = createBuildPrefix;
            
            int numAttVal = af[0].size();
            
            if(numAttVal>0)
            {
                buildPredicates = new StringBuffer();
                testPredicates = new StringBuffer();
            }
            for (int j =0; j<numAttVal; j++) {
                // build and test cutoffs determine Build and Test Predicates
                long test_cutoff = (Long)af[4].get(j);
                long build_cutoff = (Long)af[1].get(j);
                
                // A fixed seed makes ORA_HASH return the same bucket on every run, so repeated
                // runs produce the same split.
                random_seed = "12345";
                    
                // The target value is cast to Number, so the XNL path expects numeric values in
                // af[0]. ORA_HASH(seq, build_cutoff, seed) gives a bucket from 0 to build_cutoff;
                // build keeps buckets below the last parameter and test keeps the rest. Example:
                // build_cutoff 10 and test_cutoff 7 give buckets 0-10, with build 0-6 and test
                // 7-10. When build_cutoff is 2 or less, it is also the limit, so with 2 buckets 0
                // and 1 go to build and bucket 2 to test.
                parameters = new Object[]{attName, 
                                   attTargetName, 
                                           attVal, 
                                           DM4JNumericFormat.SQLFormat(new Double(((Number)af[0].get(j)).doubleValue())), 
                                   sequenceID, 
                                   build_cutoff+"",
                                   random_seed, 
                                   ((build_cutoff <= 2) ? build_cutoff : test_cutoff)+"" 
                                   };
                String attValSeq = MessageFormat.format(SQL_TEMPLATES.QUERY_BUILD_XNL_DATA, parameters);
                buildPredicates.append(attValSeq);
                
                attValSeq = MessageFormat.format(SQL_TEMPLATES.QUERY_TEST_XNL_DATA, parameters);
                testPredicates.append(attValSeq);
                
                // OR goes between terms and never after the last one, so a row matching any
                // value's term qualifies.
                if (j!=numAttVal-1)
                {
                    buildPredicates.append(" OR ");
                    testPredicates.append(" OR ");
                }
            }
    
            components = new StringBuffer();
            // Closes the WITH clause opened in createBuildPrefix; the same text ends both the
            // build and the test statements.
            components.append(") \nSELECT t.* FROM sampleseqids s, "+sourcce_table+" t WHERE s."+sequenceID+" = "+"t."+sequenceID);
        } else { // 2D model
            Connection conn = getWizardState().getConnection();
        	// Columns are listed by name so that the RNUM helper column of the inner numbering
        	// query is left out of the outputs.
        	Vector attributeNames = DatabaseMetadata.getColumnNames(conn, m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
        	StringBuffer nestedColumnList = new StringBuffer();
            // For columns A, B and C this yields "A", "B", "C" with no trailing comma.
            for (int j =0; j<attributeNames.size(); j++) {
                String attr = (String)attributeNames.get(j);
                nestedColumnList.append("\""+attr+"\"");
                if (j<attributeNames.size()-1)
                {
    				nestedColumnList.append(", ");
                }
            }
            createBuildPrefix = new StringBuffer();
            // Reset on every call, so a case ID found on an earlier run does not carry over;
            // ROWNUM stays unquoted, while a real column name is quoted.
            m_caseID = "ROWNUM";
            String uniqueColumn = m_caseID; // initialized with ROWNUM
            // From the activity guide, the input descriptor's case ID orders the rows. Otherwise
            // the table's first sequence column is used if there is one, and a metadata failure is
            // printed and leaves ROWNUM in place.
            if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            	m_caseID = context.getInputDataDescriptor().getCaseId();
            	uniqueColumn = "\""+ m_caseID + "\"";
            }
            else
            {
            	// Use the sequence column of the source table as case id when there is one
            	Vector mini_batch_info;
            	try {
	            	mini_batch_info = DatabaseMetadata.getSequenceColumn(conn, 
						m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
					if(null != mini_batch_info && mini_batch_info.size()>0) {
	    	            m_caseID = mini_batch_info.get(0).toString();
	    	            uniqueColumn = "\""+ m_caseID + "\"";
					}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            
            // The inner query numbers rows from 1 within each target value, ordered by ORA_HASH of
            // the unique column. When that is a real column, row order, and with it the split,
            // depends on case values rather than on storage order.
            String bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_BUILD_2D_DATA_PREFIX,
                    new Object[]{nestedColumnList.toString(), sourcce_table, attTargetVal, uniqueColumn});
            createBuildPrefix.append(bulkLoadQuery);
            createTestPrefix = new StringBuffer(MessageFormat.format(SQL_TEMPLATES.QUERY_2D_DATA_PREFIX,
                    new Object[]{nestedColumnList.toString(), sourcce_table, attTargetVal, uniqueColumn}));
    
            int numAttVal = af[0].size();
            
            if(numAttVal>0)
            {
                buildPredicates = new StringBuffer();
                testPredicates = new StringBuffer();
            }
            for (int j =0; j<numAttVal; j++) {
                // build and test cutoffs determine Build and Test Predicates
                long test_cutoff = (Long)af[4].get(j);
                long build_cutoff = (Long)af[1].get(j);
                
                random_seed = "12345";
                attValString = null;
                // A null target value cannot be matched with =, so it gets the IS NULL templates;
                // these take no value parameter, which moves the cutoffs to {1}-{3}.
                if(null == af[0].get(j)) {
                    parameters = new Object[]{attTargetVal, 
                              build_cutoff+"", 
                              random_seed, 
                              test_cutoff+"" 
                              };
                    bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_BUILD_2D_DATA_NULL_VALUE, parameters);
                    buildPredicates.append(bulkLoadQuery);                
                    bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_TEST_2D_DATA_NULL_VALUE, parameters);
                    testPredicates.append(bulkLoadQuery);                
                } else if(dsAttrValCount.isAttrValNumber()) {
                String attValStr = "" + ((Number)af[0].get(j)).doubleValue();
                    attValString = attValStr;
                } else {
                    attValString = af[0].get(j).toString();
                    attValString = "\'"+DM4JStringUtils.escapeSingleQuotesForSQL(attValString)+"\'";
                }
                // attValString will be NULL if the NULL value predicates were already added for this attribute value
                if(null != attValString) {
                    parameters = new Object[]{attTargetVal, 
                              attValString, 
                              build_cutoff+"", 
                              random_seed, 
                              test_cutoff+"" 
                              };
                    // The bucket is ORA_HASH(RNUM, build_cutoff-1, seed), which ranges from 0 to
                    // build_cutoff-1; build keeps buckets below test_cutoff and test keeps the
                    // rest. Example: build_cutoff 10 and test_cutoff 7 give buckets 0-9, with
                    // build 0-6 and test 7-9.
                    bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_BUILD_2D_DATA, parameters);
                    buildPredicates.append(bulkLoadQuery);                
                    
                    bulkLoadQuery = MessageFormat.format(SQL_TEMPLATES.QUERY_TEST_2D_DATA, parameters);
                    testPredicates.append(bulkLoadQuery);
                }
                
                if (j!=numAttVal-1)
                {
                    buildPredicates.append(" OR ");
                    testPredicates.append(" OR ");
                }
            }
        }
        
        // CREATE_TABLE_PREFIX takes TABLE or VIEW and the quoted output name, for example CREATE
        // VIEW "U"."B" AS followed by a newline.
        parameters = new Object[]{table_type, build_table};
        StringBuffer testPrefix = null, createTestBulkLoad=null, createBuildBulkLoad = null; 
        testPrefix = new StringBuffer(MessageFormat.format(SQL_TEMPLATES.CREATE_TABLE_PREFIX,parameters));
        // The 2D build prefix also takes the first row of each target value, which the test
        // predicates leave out.
        createBuildBulkLoad = new StringBuffer(testPrefix);
        // Each full statement is the CREATE prefix, the data prefix, the OR-joined value terms
        // and, on the XNL path only, the closing join; the test statement repeats this with the
        // test pieces.
        createBuildBulkLoad.append(createBuildPrefix);
        createBuildBulkLoad.append(buildPredicates);
        if(components!=null)
            createBuildBulkLoad.append(components);

        parameters = new Object[]{table_type, test_table};
        testPrefix = new StringBuffer(MessageFormat.format(SQL_TEMPLATES.CREATE_TABLE_PREFIX,parameters));
        createTestBulkLoad = new StringBuffer(testPrefix);
        createTestBulkLoad.append(createTestPrefix);
        createTestBulkLoad.append(testPredicates);
        if(components!=null)
            createTestBulkLoad.append(components);
        
        // Cleared first because the buffer is a field and construct may run more than once;
        // without this, earlier queries would pile up.
        m_queryResults.setLength(0);
        m_queryResults.append(createBuildPrefix);
        m_queryResults.append(buildPredicates);
        if(components!=null)
            m_queryResults.append(components);
        
        String build_table_comment = m_nameState.getBuildComment();
        
        // Quotes in the user's comment are doubled because the text is emitted inside a
        // single-quoted SQL literal.
        build_table_comment = this.getReplacedString(build_table_comment, "\'", "\'\'");
        StringBuffer buildTempBulkLoad = new StringBuffer();
        
        // Emitted as COMMENT ON TABLE even when a view was created, naming the same quoted schema
        // and output name as the CREATE statement.
        buildTempBulkLoad.append("COMMENT ON TABLE " + "\"" + DM4JConnectionManager.getUser() + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()) + "\"" + " IS " + "\'" + build_table_comment + "\'" );

        String test_table_comment = m_nameState.getTestComment(); 

        test_table_comment = this.getReplacedString(test_table_comment, "\'", "\'\'");
        StringBuffer testTempBulkLoad = new StringBuffer();
        
        testTempBulkLoad.append("COMMENT ON TABLE " + "\"" + DM4JConnectionManager.getUser() + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()) + "\"" + " IS " + "\'" + test_table_comment + "\'");


        m_results.setLength(0);
        
        // create string buffer array of size 4 by default (includes components)
        // add to it if descriptor already exists in browser context
        int size = 4;
        ComplexDataStructure dsInputDescriptor = null;
        ComplexDataStructure dsBuildDescriptor = null;
        ComplexDataStructure dsTestDescriptor = null;
        /*
          If invoked from activity guide, get the descriptor from the activity guide
        */    
        if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
        	dsInputDescriptor = context.getInputDataDescriptor();
        	// Four fixed statements plus four slots per column map entry, two for each output's
        	// descriptor statements. Example: 3 entries give 16 slots, with the build descriptor
        	// starting at index 4 and the test descriptor at 4 + 2*3 = 10.
        	size += 4*dsInputDescriptor.getColumnMap().size(); 
        }
    
        // Slot 0 creates the build output, 1 comments it, 2 creates the test output, 3 comments
        // it, and any descriptor statements follow.
        StringBuffer[] stmtComponentArray = new StringBuffer[size];
        
        stmtComponentArray[0] = new StringBuffer(createBuildBulkLoad.toString());
        stmtComponentArray[1] = new StringBuffer(buildTempBulkLoad.toString());

        stmtComponentArray[2] = new StringBuffer(createTestBulkLoad.toString());
        stmtComponentArray[3] = new StringBuffer(testTempBulkLoad.toString());
        
        if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            // Descriptor statements of the build output follow the first 4 statements,
            // those of the test output follow the build output ones
            dsBuildDescriptor = TransformsDirector.createCDSDataStructureAndSQL(dsInputDescriptor, SPLIT_BUILD_OUTPUT,
                    dsInputDescriptor.getCaseSchema(), dsInputDescriptor.getCaseTable(),
                    DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable()), table_type, stmtComponentArray, 4);
            int testIdx = 4 + 2*dsInputDescriptor.getColumnMap().size();
            dsTestDescriptor = TransformsDirector.createCDSDataStructureAndSQL(dsInputDescriptor, SPLIT_TEST_OUTPUT,
                    dsInputDescriptor.getCaseSchema(), dsInputDescriptor.getCaseTable(),
                    DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable()), table_type, stmtComponentArray, testIdx);
        }
        
        // if a sampled input descriptor exists in context, add a 'supply member' to it
        m_stmtVisibleComponentArray = stmtComponentArray ;
        // Outside the activity guide dsInputDescriptor stays null, so only the final else branch
        // runs there.
        if(null != context && null != dsInputDescriptor) {
        	ComplexDataStructure dsSampledInputDataDescriptor = context.getSampledInputDataDescriptor();
        	// When there is no sampled descriptor, m_stmtComponentArray gets the original values.
        	if(null != dsSampledInputDataDescriptor) {
        		// Create the Random view
        		// Use name suffixed as _S. 
        		String randomViewName = ValidationUtil.createUniqueTableNameUsingRandom(dsInputDescriptor.getCaseTable(), 
        				getWizardState().getConnection(), 
        				"_S");

        		// Generate CREATE VIEW statement
                StringBuffer randomViewSQL = new StringBuffer("CREATE VIEW ");
                // The view is placed in the sampled descriptor's schema and selects all rows and
                // columns of its case table; each name is trimmed of quotes and quoted again.
                randomViewSQL.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(dsSampledInputDataDescriptor.getCaseSchema())));
                randomViewSQL.append(".");
                randomViewSQL.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(randomViewName)));
                randomViewSQL.append(" AS\n   (SELECT * FROM ");
                randomViewSQL.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(dsSampledInputDataDescriptor.getCaseSchema())));
                randomViewSQL.append(".");
                randomViewSQL.append(DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(dsSampledInputDataDescriptor.getCaseTable())));
                randomViewSQL.append(")");

        		StringBuffer[] stmtComponentArrayForSupplyMember = null;
        		// The extra slot makes m_stmtComponentArray one entry longer than
        		// m_stmtVisibleComponentArray, which still holds the array without the view
        		// statement.
        		stmtComponentArrayForSupplyMember = new StringBuffer[stmtComponentArray.length + 1];
        		
        		// copy the original content
                System.arraycopy(stmtComponentArray, 0, stmtComponentArrayForSupplyMember, 0, stmtComponentArray.length);
                
                // the random view statement goes last
                stmtComponentArrayForSupplyMember[stmtComponentArray.length] = randomViewSQL; 
               m_stmtComponentArray = stmtComponentArrayForSupplyMember;
        		// Save the sampled output data descriptor in the wizard state
                ComplexDataStructure dsSampledOutput = new ComplexDataStructure(dsSampledInputDataDescriptor.getName()+"SAMPLED_RESULT",randomViewName, dsBuildDescriptor.getCaseSchema(), dsBuildDescriptor.getCaseId());
                dsSampledOutput.setColumnMap(dsBuildDescriptor.getColumnMap());
                getWizardState().setOutputSampledDataDescriptor(dsSampledOutput);
        	}
        	else {
        		// System.arraycopy copies references, so both arrays share the same StringBuffer
        		// statement objects.
        		m_stmtComponentArray = new StringBuffer[stmtComponentArray.length];
        		System.arraycopy(stmtComponentArray, 0, m_stmtComponentArray, 0, stmtComponentArray.length);
        	}
        	
        }
        else {
            // use original values
      		m_stmtComponentArray = new StringBuffer[stmtComponentArray.length];
            System.arraycopy(stmtComponentArray, 0, m_stmtComponentArray, 0, stmtComponentArray.length);
    	
        }
        
        // Add both descriptors to the wizard state
        StratifiedSplitState wizardState = ((StratifiedSplitState)getWizardState());
        // The third argument is true when a view is created. Outside the activity guide, both
        // output descriptors set below are null.
        wizardState.setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getOutputBuildTable(), !m_nameState.getCreateTable());
        wizardState.setNewTestTranformName(DM4JConnectionManager.getUser(), m_nameState.getOutputTestTable(), !m_nameState.getCreateTable());

        getWizardState().setOutputDataDescriptor(dsBuildDescriptor);
        ((StratifiedSplitState)getWizardState()).setTestOutputDataDescriptor(dsTestDescriptor);
    }
    
    /**
     * Runs no statements itself; only when debugging is on does it print the lineage between the
     * sampled output descriptor and the build output descriptor.
     */
    public void executeHiddenSQLStatements() throws Exception {
         if(DiscretizeDataSource.isDebug()) {// Print descriptor contents
            ActivityUtils.printOutoutLineage(getWizardState().getOutputSampledDataDescriptor(), getWizardState().getOutputDataDescriptor());
         }
    }
    
    /**
     * Returns null; construct keeps its statements in the component arrays instead.
     */
    public String getConstructResults() throws Exception {
        return null;
    }

    public String getConstructResultsQueryOnly() throws Exception {
      return m_queryResults.toString();
    }

    public PLSQLPackage getConstructComponent() throws Exception {
        return null;
    }

    /***************** SQLBuildMode related Public API ********************************/
    /**
     * Key : SPLIT_BUILD_OUTPUT/SPLIT_TEST_OUTPUT
     * Value : Vector with the generated SQL content of that output
     */
    protected Hashtable m_TxData;
    /**
     * Returns null until setTxSQL has stored something, and null for any key that was never set.
     */
    public Vector getTxSQL(String key) {
    	if(null != m_TxData) {
            return (Vector)m_TxData.get(key);
        }
        return null;
	}
	/**
	 * Creates the map on first use; a later call with the same key replaces the earlier Vector.
	 */
	public void setTxSQL(String key, Vector contentForVec) {
		if(null == m_TxData) {
            m_TxData = new Hashtable(); 
        }
		
        m_TxData.put(key, contentForVec);
		
	}

    /**
     * Unlike construct, this runs no count query. It records the source columns, the target column
     * name and the percentage for both outputs, and, only from the activity guide, stores
     * descriptor SQL for each output under its descriptor name.
     */
    public void constructCodeGen() throws Exception {
        m_dataState = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (SplitNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_targetState = (StratifiedSplitTargetState)getWizardState().getStep(StepType.SETTING_STEP);
        m_settingsState = (SplitSettingsState)getWizardState().getStep(StepType.SETTING_STEP_1);
        
        m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
        
        String attrName = m_targetState.getTargetColumnName();
        
        BrowserContext context = getWizardState().getBrowserContext(); 
        
         double percentage = Double.parseDouble(m_settingsState.getBuildTablePercentage());
        Connection connection  = null;
        connection = getWizardState().getConnection();
        // One Vector instance goes into both argument maps, so a change made through one map shows
        // in the other.
        Vector colName = DatabaseMetadata.getColumnNames(connection, m_dataState.getSelectedSchemaName(), m_dataState.getSelectedTableName());
        m_codeGenCreateBuildArguments = new Hashtable();
        m_codeGenCreateBuildArguments.put("ATTRIBUTE_LIST", colName);
        // The TARGET_ATTR_VALUE key holds the target column name.
        m_codeGenCreateBuildArguments.put("TARGET_ATTR_VALUE", attrName);
        m_codeGenCreateBuildArguments.put("PERCENTAGE", new Double(percentage));
        
        m_codeGenCreateTestArguments = new Hashtable();
        m_codeGenCreateTestArguments.put("ATTRIBUTE_LIST", colName);
        m_codeGenCreateTestArguments.put("TARGET_ATTR_VALUE", attrName);
        m_codeGenCreateTestArguments.put("PERCENTAGE", new Double(percentage));
        
        // Generate the descriptor SQL of both outputs
        if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            // Get the descriptor from the activity guide
            ComplexDataStructure dsInputDescriptor = context.getInputDataDescriptor();
        	Vector buildTableData = new Vector();
        	String descriptorName = SPLIT_BUILD_OUTPUT;
        	String tempTableName = null;
            String table_type = "TABLE";
            tempTableName = DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputBuildTable());
        	TransformsDirector.createCDSDataStructureAndSQLCodeGen(dsInputDescriptor, descriptorName, tempTableName, table_type, buildTableData);
        	// Stored under the descriptor name, the same key getTxSQL reads back.
        	setTxSQL(descriptorName, buildTableData);
        	Vector testTableData = new Vector();
        	descriptorName = SPLIT_TEST_OUTPUT;
        	tempTableName = DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputTestTable());
        	TransformsDirector.createCDSDataStructureAndSQLCodeGen(dsInputDescriptor, descriptorName, tempTableName, table_type, testTableData);
        	setTxSQL(descriptorName, testTableData);
        }
    }
    /***************************************************************************************/
    
    ////////////////////  Inner Class ////////////////////////////////////
    
    @SuppressWarnings("unused")
    interface SQL_TEMPLATES_WITH_TMP_TABLE {
        String QUERY_BUILD_2D_DATA = "SELECT /*+ noparallel(t)*/ t.* FROM {0} t, {1} tmp " +
                "WHERE t.{2}=tmp.VALUE and sign(rownum)-1+dbms_random.value <= tmp.SAMPLE_PERCENTAGE";
        // Params  {0}-root table
        //         {1}-supply member
        //         {2}-category target attr name - could be column name or _nominal_
        //         {3}-caseID
        //         {4}-actual target attr name , could be column name
        //         {5}-actual target attr value, could be value of column, or value of _nominal_
        String QUERY_BUILD_XNL_DATA = "SELECT * FROM (SELECT /*+ noparallel(t)*/ originalTable.* FROM (SELECT DISTINCT {3} FROM  {0} t, {1} tmp " +
                "WHERE t.{4}='{2}' and t.{5}=tmp.VALUE and sign(rownum)-1+dbms_random.value <= tmp.SAMPLE_PERCENTAGE) sampleSeqIds, "+ 
                "{0} originalTable WHERE sampleSeqIds.{3}=originalTable.{3}";
        
        
        String CREATE_TABLE_PREFIX = "CREATE {0} {1} AS ";
    };
    
    @SuppressWarnings("unused")
    interface SQL_TEMPLATES {
        /**
         * {0} is the sequence ID column and {1} the source table; the trailing WHERE is completed
         * by the OR-joined value terms.
         */
        String QUERY_SPLIT_XNL_DATA_PREFIX = "SELECT {0} FROM {1} WHERE \n";
    	// Params {0}-attribute name column
        //        {1}-target attribute name
        //        {2}-value column
        //        {3}-target value
        //        {4}-sequence ID
        //        {5}-build cutoff
        //        {6}-seed
        //        {7}-cutoff
        String QUERY_BUILD_XNL_DATA = "( {0}=''{1}'' AND {2}={3} AND ORA_HASH({4},{5},{6}) < {7} ) \n";
        /**
         * Same term as the build template but with >= instead of <, so for one value the two
         * templates take complementary bucket ranges; in a MessageFormat pattern '' gives one
         * quote, which wraps {1} in a SQL string.
         */
        String QUERY_TEST_XNL_DATA = "( {0}=''{1}'' AND {2}={3} AND ORA_HASH({4},{5},{6}) >= {7} ) \n";
        
        /**
         * {0} is the column list, {1} the source table, {2} the target column and {3} the case ID
         * or ROWNUM; no_merge keeps the numbered inner query as its own view, so RNUM is assigned
         * before the outer filter.
         */
        String QUERY_2D_DATA_PREFIX = "SELECT {0} \nFROM (SELECT /*+ no_merge */ t.*, row_number() over(partition by {2} order by ora_hash({3})) RNUM FROM {1} t) \nWHERE ";
        String QUERY_BUILD_2D_DATA_PREFIX = QUERY_2D_DATA_PREFIX + "RNUM = 1 \n OR ";
        // Params  {0}-target attribute
        //         {1}-target value
        //         {2}-build cutoff
        //         {3}-seed
        //         {4}-test cutoff
        String QUERY_BUILD_2D_DATA = "( {0}={1} and ORA_HASH(RNUM,({2}-1),{3}) < {4} ) \n";
        /**
         * Build and test share the bucket expression with < and >= respectively, so every row of a
         * listed value lands in exactly one output.
         */
        String QUERY_TEST_2D_DATA = "( {0}={1} and RNUM > 1 and ORA_HASH(RNUM,({2}-1),{3}) >= {4} ) \n";
        // For NULL values, attrVal will not be specified
        String QUERY_BUILD_2D_DATA_NULL_VALUE = "( {0} IS NULL and ORA_HASH(RNUM,({1}-1),{2}) < {3} ) \n";
        String QUERY_TEST_2D_DATA_NULL_VALUE = "( {0} IS NULL and RNUM > 1 and ORA_HASH(RNUM,({1}-1),{2}) >= {3} ) \n";
 
        
        /**
         * {0} is TABLE or VIEW and {1} the quoted schema.table; the trailing newline separates it
         * from the query that follows.
         */
        String CREATE_TABLE_PREFIX = "CREATE {0} {1} AS \n";
    };    
    
}
