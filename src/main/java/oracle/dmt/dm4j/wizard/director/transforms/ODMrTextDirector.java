/*
 * Builds the PL/SQL block for the text transform. The block can copy the source into a table in
 * the current user's schema, drop and create a context index on the text column, and produce
 * explain and mapping tables. construct() reads the wizard's step states, queries database
 * metadata over connections it opens and closes itself, and fills four placeholders in a BEGIN-END
 * template. When the wizard is launched from the activity guide, it also creates a view of the
 * case table without the text column and builds output descriptors for that view and for the
 * explain and mapping tables. The formatted SQL stays available from getConstructResultsQueryOnly
 * until clear() empties it.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextTestStep;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextContextIndexSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFeatureExtractionSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Director for the text transform wizard; construct() must run before getConstructResultsQueryOnly
 * returns anything but an empty string.
 */
public class ODMrTextDirector extends TransformsDirector {
    /**
     * The state passed to the constructor, kept with its concrete type so construct() can reach
     * its browser context and, through it, the activity.
     */
    ODMrTextState                         m_state;

    /**
     * Step states cached by construct() from the wizard by StepType; they stay null until
     * construct() runs.
     */
    TextDataState                       m_dataState;
    ODMrTextNameState                     m_nameState;
    TextCaseIdState               m_caseIdState;
    TextSettingsState                     m_settingsState;
    ODMrTextContextIndexSettingsState m_contextIndexSettingsState;
    ODMrTextFeatureExtractionSettingsState             m_featureExtractionSettingsState;
    ODMrTextFinishState                   m_finishState;
    public static  String                 OUTPUT_EXPLAIN_TABLE_NAME = "output_explain_table_name";
    public static  String                 OUTPUT_MAPPING_TABLE_NAME = "output_mapping_table_name";
    private StringBuffer         m_results       = new StringBuffer();
    /**
     * Holds the fully formatted PL/SQL block from the last construct(); cleared at the start of
     * each construct() and by clear().
     */
    private StringBuffer         m_queryResults  = new StringBuffer();
    private TransformPLSQLPackage   m_componentResults =  null; 

    public ODMrTextDirector(ODMrTextState state) {
        super(state);
        m_state = state;
    }  

    public void construct() throws Exception {
       
        // Each step is fetched by its StepType and cast, so a step of another class under that
        // type throws ClassCastException here.
        m_dataState      = (TextDataState) getWizardState().getStep(StepType.DATA_STEP);

        m_nameState      = (ODMrTextNameState)
           getWizardState().getStep(StepType.NAME_STEP);

        m_caseIdState = (TextCaseIdState) 
           getWizardState().getStep(StepType.SETTING_STEP);


        m_settingsState    = (TextSettingsState) 
           getWizardState().getStep(StepType.SETTING_STEP_1);
        m_contextIndexSettingsState = 
                (ODMrTextContextIndexSettingsState) getWizardState().getStep(StepType.SETTING_STEP_2);        
        m_featureExtractionSettingsState = 
           (ODMrTextFeatureExtractionSettingsState) getWizardState().getStep(StepType.SETTING_STEP_3);

        m_finishState    = (ODMrTextFinishState) 
           getWizardState().getStep(StepType.FINISH_STEP);
            // Use SQL statement plus PL/SQL Block format (BEGIN-END)
        String template = " BEGIN \n<createTableAs> \n<dropContextIndex> \n<createContextIndex> \n" +
            "<odmrTextTablesSQL> \nEND;";
        // Every placeholder defaults to an empty string, so any section the logic below skips
        // becomes a blank line in the block instead of leaving its tag in place.
        String createTableAsSql = "", dropContextIndexSql = "";
        String createContextIndexSql = "", odmrTextTablesSql = "";
        Connection connection = null;

        try {
            TXColumn txNames = null;
            // activity is null when the wizard does not run inside an activity; most branches
            // below test it before using activity data.
            AbstractActivity activity = m_state.getBrowserContext().getActivity();
            if (activity != null) {
                txNames = activity.getInputDataDescriptor().getTXColumn();
            }
            connection = DM4JConnectionManager.getDbConnection();
            String inputSchema = m_dataState.getSelectedSchemaName();
            String inputTable =  m_dataState.getSelectedTableName();
            // The first selected attribute is taken as the text column, so at least one attribute
            // must be selected or this index throws.
            String inputColumn = (String) m_settingsState.getSelectedAttributes()[0];
            // When the activity's text column name equals the TX column's value column, that value
            // column name becomes the input column.
            if (txNames != null && (0 == activity.getTextColumn().getName().compareTo(txNames.getValueColumn()))) 
            {

               inputColumn = txNames.getValueColumn();
            }        
            // If the selected table lacks the text column, the code looks for an earlier step's
            // output table that has it. This search only happens inside an activity.
            if (!DatabaseMetadata.hasColumnName(connection, inputSchema, inputTable, inputColumn) && activity != null)
            {
               String caseTable = null;
               ComplexDataStructure prevCDS = null;
               prevCDS = activity.findPreviousTransformStepOutput(activity.findStep(ODMrTextStep.class.getName()));
               if (prevCDS != null)
            {
               caseTable = prevCDS.getCaseTable();
            }
            // The text step's previous output is accepted only when its case table matches the
            // input table, ignoring case. Otherwise the search tries the test step's split output,
            // then the text step's previous output again, then the test step's previous output.
            if (caseTable == null || !caseTable.equalsIgnoreCase(inputTable))
                {
                    prevCDS = activity.findSplitTestOutput(activity.findStep(ODMrTextTestStep.class.getName()));
                    if (prevCDS == null)
                    {
                        prevCDS = activity.findPreviousTransformStepOutput(activity.findStep(ODMrTextStep.class.getName()));
                    }
                    if (prevCDS == null)
                    {
                        prevCDS = activity.findPreviousTransformStepOutput( activity.findStep(ODMrTextTestStep.class.getName()));
                    }
                }
                if (prevCDS != null)
                {
                    String prevTable = prevCDS.getTableName();
                    // The found table replaces the input table only if it really holds the text
                    // column; otherwise the selected table stays.
                    if (DatabaseMetadata.hasColumnName(connection, inputSchema, prevTable, inputColumn))
                    {
                        inputTable = prevTable;
                }
            }
            } 

            // The column's data type is read here because the multilexer clauses below differ for
            // CLOB and BLOB.
            String attributeDataType = m_dataState.getLDSDataSource().getAttributeDataType(inputColumn);
            String currentUser = DM4JConnectionManager.getUser();            
            String indexName = null;
            // An existing context index is looked up only when the current user owns the input
            // schema; otherwise indexName stays null at this point.
            if (currentUser.equalsIgnoreCase(inputSchema) )             
            {
                indexName = DatabaseMetadata.getContextIndexName(
                    connection, inputSchema, inputTable, inputColumn);
            }

            String caseIdColumn = null;

            // The case-id step may be absent, leaving caseIdColumn null unless the activity
            // supplies one below.
            if (m_caseIdState != null) {
                caseIdColumn = m_caseIdState.getSequenceAttribute();
            }

            boolean isOverwriteExistingIndex = m_contextIndexSettingsState.getOverwriteExistingIndex();
            boolean isUseMultilexer = m_contextIndexSettingsState.getUseMultilexer();
            if ((activity!= null )) {            
                // Inside an activity, the activity's case column overrides the case-id step's
                // sequence attribute.
                caseIdColumn = activity.getCaseColumn().getName();
                // When the index is kept rather than overwritten and the input schema matches the
                // activity's text table schema, the code may switch to the activity's text table
                // and reuse an index already on it.
                if (!isOverwriteExistingIndex && (inputSchema.equalsIgnoreCase(activity.getTextTable().getSchema())) ){
                    if (caseIdColumn == null && activity.getUniqueIdentifier() != null )
                    {
                        caseIdColumn = activity.getUniqueIdentifier().getName(); 
                    }
                    String existIndex = DatabaseMetadata.getContextIndexName(connection, activity.getTextTable().getSchema(), activity.getTextTable().getName(), inputColumn);
                    boolean isTable = DatabaseMetadata.isTable(connection, activity.getTextTable().getSchema(), activity.getTextTable().getName());
                    // The switch happens only if the text table already has a context index on the
                    // column and is a real table. If so, the schema, table and index name are all
                    // taken from it.
                    if (existIndex != null && isTable)
                    {  
                        inputSchema = activity.getTextTable().getSchema();
                        inputTable = activity.getTextTable().getName();
                        indexName = DatabaseMetadata.getContextIndexName(
                                connection, inputSchema, inputTable, inputColumn);
                        if (activity.getUniqueIdentifier() != null)
                        {
                            caseIdColumn = activity.getUniqueIdentifier().getName();
                        }
                        // If the chosen case id column is not in the text table, the first
                        // sequence column the metadata reports is used instead, when there is one.
                        if (!DatabaseMetadata.hasColumnName(connection, inputSchema, inputTable, caseIdColumn))
                        {                        
                            Vector sequenceCol = DatabaseMetadata.getSequenceColumn(connection, inputSchema, inputTable);
                            if (sequenceCol != null)
                    {
                                caseIdColumn = sequenceCol.get(0).toString();
                    }
                        } 
                    }
                }
            }
            // isTable decides whether the source must be copied. In the user's own schema it
            // reflects the real object type. In another schema, overwriting forces false, so the
            // source is always copied into the user's schema.
            boolean isTable = false;
            if (currentUser.equalsIgnoreCase(inputSchema) )             
            {
                isTable = DatabaseMetadata.isTable(
                    connection, inputSchema, inputTable);
            }
            else
           {
               if (isOverwriteExistingIndex)
              {
                 isTable = false;
              }
            else
          {
          isTable = DatabaseMetadata.isTable(connection, inputSchema, inputTable);
          }
           }       

            // A non-table source, such as a view, or a foreign table being overwritten, is copied
            // with CREATE TABLE AS. The copy holds only the text column and the case id column and
            // lives in the current user's schema.
            if (!isTable)
            {
                try{
                    // The copy's name is derived from the input table name made compliant and
                    // unquoted, then made unique against the connection with no suffix.
                    String tableName = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(ValidationUtil.createNonQuotedCompliantName(inputTable)),
                                    connection, "");
                    createTableAsSql = DatabaseMetadata.getCreateTableAsSQL(
                            inputSchema, inputTable,
                            new String[] {inputColumn, caseIdColumn}, currentUser, tableName);
                    // Later SQL must target the copy, so schema and table are switched to it
                    // immediately after the CREATE TABLE AS text is built.
                    inputSchema = currentUser;
                    inputTable = tableName; 
                    // After the copy, the case id reverts to the activity's case column, even if a
                    // unique identifier or sequence column was chosen above.
                    if (activity != null){
                        caseIdColumn = activity.getCaseColumn().getName();}
                    if (activity != null)                
                    {
                        // The copy is recorded on the activity's text step.
                        ODMrTextStep oTS = (ODMrTextStep)activity.findStep(ODMrTextStep.class.getName());
                        oTS.setCreateAsTable(new  Table(currentUser, tableName));
                    }
                }
                catch (Exception ex)
                {
                    // Any failure while preparing the copy is only printed. Construction then
                    // continues with whatever was assigned before the failure, possibly with no
                    // CREATE TABLE AS text.
                    ex.printStackTrace();
                }
            }

            // Index SQL is generated only when no index exists or overwrite is requested. An
            // existing index that is kept produces no drop or create, and indexName stays the
            // existing one.
            if ((indexName == null) || ( (indexName != null) && isOverwriteExistingIndex) )
            {
                // Overwriting drops the existing index and recreates it under the same name. A new
                // index instead gets a fresh name.
                if ((indexName != null) && isOverwriteExistingIndex)
                {
                    dropContextIndexSql =
                    DatabaseMetadata.getDropContextIndexSQL(inputSchema, indexName);

                }
                else
                {
                    // The new index name comes from the table name, made compliant and unquoted,
                    // with an _IX suffix, and is made unique against the connection.
                    indexName = ValidationUtil.createUniqueIndexName(DM4JStringUtils.trimDoubleQuotes(ValidationUtil.createNonQuotedCompliantName(inputTable)), connection, "_IX" );
                }

        // Each index preference whose name differs from the localized not-applicable label is
        // appended as keyword plus schema.name. For example, lexer MYLEX in schema S adds " LEXER
        // S.MYLEX".
        String na = ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE");
            String extraInfo = "";
                        if (!m_contextIndexSettingsState.getDataStoreName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " DATASTORE "+ m_contextIndexSettingsState.getDataStoreSchema()+"."+ m_contextIndexSettingsState.getDataStoreName();  
            }   
            if (!m_contextIndexSettingsState.getLexerName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " LEXER "+ m_contextIndexSettingsState.getLexerSchema()+"."+ m_contextIndexSettingsState.getLexerName();                   
            }     
            if (!m_contextIndexSettingsState.getWordListName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " WORDLIST "+ m_contextIndexSettingsState.getWordListSchema()+"."+ m_contextIndexSettingsState.getWordListName(); 
            }          
            if (!m_contextIndexSettingsState.getStorageName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " STORAGE "+ m_contextIndexSettingsState.getStorageSchema()+"."+ m_contextIndexSettingsState.getStorageName();  
            }                     
            if (!m_contextIndexSettingsState.getStoplistName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " STOPLIST "+ m_contextIndexSettingsState.getStoplistSchema()+"."+ m_contextIndexSettingsState.getStoplistName();  
            }                           
            if (!m_contextIndexSettingsState.getFilterName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " FILTER "+ m_contextIndexSettingsState.getFilterSchema()+"."+ m_contextIndexSettingsState.getFilterName();  
            }                           
            if (!m_contextIndexSettingsState.getSectionName().equalsIgnoreCase(na))
            {
                extraInfo =  extraInfo + " SECTION GROUP "+ m_contextIndexSettingsState.getSectionSchema()+"."+ m_contextIndexSettingsState.getSectionName();
            }

            // With the multilexer, a CLOB column adds a language column clause. A BLOB column also
            // adds format and charset columns. Other data types add nothing.
            if (isUseMultilexer && (attributeDataType.equalsIgnoreCase("CLOB")))
            {
                extraInfo = extraInfo + " LANGUAGE COLUMN LANGUAGE ";    
            }
            if (isUseMultilexer && (attributeDataType.equalsIgnoreCase("BLOB")))
            {
                extraInfo = extraInfo + " LANGUAGE COLUMN LANGUAGE FORMAT COLUMN FORMAT CHARSET COLUMN CHARACTERSET ";   
            }

            // The create statement uses the final schema and table, so it targets the copied table
            // whenever a copy was made above.
            createContextIndexSql = DatabaseMetadata.getCreateContextIndexSQL(
                indexName, inputSchema, inputTable, 
                inputColumn,  extraInfo);                        
            }

            // The last argument pair is the feature table and a flag. Without an activity there is
            // no feature table, and the flag is false.
            if (activity == null)
            {
                odmrTextTablesSql = 
                    DatabaseMetadata.getODMrTextTablesSQL(connection,
                    m_nameState.getOutputExplainTable(),
                    m_nameState.getExplainComment(),
                    m_nameState.getOutputMappingTable(),
                    m_nameState.getMappingComment(),
                    indexName,
                    caseIdColumn,
                    m_featureExtractionSettingsState.getMaximumTerms(),
                    m_featureExtractionSettingsState.getMaximumDistinctFeatures(),
                    m_featureExtractionSettingsState.getUseThemesAsFeatures(),        
                    m_featureExtractionSettingsState.getUseRegularTokensAsFeatures(),        
                    m_featureExtractionSettingsState.getUseStemmedTokensAsFeatures(), 
                    m_featureExtractionSettingsState.getMemorySize(),
                    null, false);
            }
            else if (activity != null && activity instanceof AbstractTestActivity)
            {
               // For test activities, the feature table is the model's transparency table stored
               // under key XTFEA, and the flag is true. If the model has no transparency tables,
               // null is passed with true.
               String txFeaTable = null;
                String modelName = ((AbstractTestActivity) activity).getModelName();
            Hashtable transTbls=  DMEMetadata.getInstance().getTransparencyTables(connection, null, modelName);
                if (transTbls != null)
                {
                    txFeaTable = (String) transTbls.get("XTFEA");
                }

                odmrTextTablesSql = 
                    DatabaseMetadata.getODMrTextTablesSQL(connection,
                    m_nameState.getOutputExplainTable(),
                    m_nameState.getExplainComment(),
                    m_nameState.getOutputMappingTable(),
                    m_nameState.getMappingComment(),
                    indexName,
                    caseIdColumn,
                    m_featureExtractionSettingsState.getMaximumTerms(),
                    m_featureExtractionSettingsState.getMaximumDistinctFeatures(),
                    m_featureExtractionSettingsState.getUseThemesAsFeatures(),        
                    m_featureExtractionSettingsState.getUseRegularTokensAsFeatures(),        
                    m_featureExtractionSettingsState.getUseStemmedTokensAsFeatures(), 
                    m_featureExtractionSettingsState.getMemorySize(),
                    txFeaTable, true); 
            }
            else if (activity != null && activity instanceof AbstractApplyActivity)
            {
               // Apply activities use the same XTFEA lookup as test activities, keyed by the apply
               // activity's model name.
               String txFeaTable = null;
                String modelName = ((AbstractApplyActivity) activity).getModelName();
            Hashtable transTbls=  DMEMetadata.getInstance().getTransparencyTables(connection, null, modelName);
                if (transTbls != null)
                {
                    txFeaTable = (String) transTbls.get("XTFEA");
                }
                odmrTextTablesSql = 
                    DatabaseMetadata.getODMrTextTablesSQL(connection,
                    m_nameState.getOutputExplainTable(),
                    m_nameState.getExplainComment(),
                    m_nameState.getOutputMappingTable(),
                    m_nameState.getMappingComment(),
                    indexName,
                    caseIdColumn,
                    m_featureExtractionSettingsState.getMaximumTerms(),
                    m_featureExtractionSettingsState.getMaximumDistinctFeatures(),
                    m_featureExtractionSettingsState.getUseThemesAsFeatures(),        
                    m_featureExtractionSettingsState.getUseRegularTokensAsFeatures(),        
                    m_featureExtractionSettingsState.getUseStemmedTokensAsFeatures(), 
                    m_featureExtractionSettingsState.getMemorySize(),
                    txFeaTable, true); 
            }
            else if (activity != null && activity instanceof AbstractActivity)
            {
                // Any other activity whose text step is not yet complete gets a new feature table.
                // Its name comes from the index name with an _FE suffix, made unique, and it is
                // passed with flag false.
                if (!activity.findTextStep().getIsComplete())    
                {
                    String txFeaTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(indexName),
                                    connection, "_FE");  

                    ODMrTextStep oTS =  (ODMrTextStep)activity.findStep(ODMrTextStep.class.getName());
                    // The new feature table is stored on the text step in the current user's
                    // schema.
                    oTS.setFeatureTable(new Table(currentUser, txFeaTable));
                odmrTextTablesSql = 
                    DatabaseMetadata.getODMrTextTablesSQL(connection,
                    m_nameState.getOutputExplainTable(),
                    m_nameState.getExplainComment(),
                    m_nameState.getOutputMappingTable(),
                    m_nameState.getMappingComment(),
                    indexName,
                    caseIdColumn,
                    m_featureExtractionSettingsState.getMaximumTerms(),
                    m_featureExtractionSettingsState.getMaximumDistinctFeatures(),
                    m_featureExtractionSettingsState.getUseThemesAsFeatures(),        
                    m_featureExtractionSettingsState.getUseRegularTokensAsFeatures(),        
                    m_featureExtractionSettingsState.getUseStemmedTokensAsFeatures(), 
                    m_featureExtractionSettingsState.getMemorySize(),
                    txFeaTable, false); 
                }

                else
                {
                    String txFeaTable = null;
                    String model = null;
                    // A completed text step reuses the model from the model step output under key
                    // MODEL and takes that model's XTFEA transparency table, with flag true. Both
                    // lookups fall back to null when absent.
                    Hashtable modelTbl = activity.findModelStepOutput();
                    if (null != modelTbl)
                    {
                    model  = (String) modelTbl.get("MODEL");
                    }    
                    Hashtable transTbls=  DMEMetadata.getInstance().getTransparencyTables(connection, null, model);
                    if (transTbls != null)
                    {
                        txFeaTable = (String) transTbls.get("XTFEA");
                    }
                odmrTextTablesSql = 
                    DatabaseMetadata.getODMrTextTablesSQL(connection,
                    m_nameState.getOutputExplainTable(),
                    m_nameState.getExplainComment(),
                    m_nameState.getOutputMappingTable(),
                    m_nameState.getMappingComment(),
                    indexName,
                    caseIdColumn,
                    m_featureExtractionSettingsState.getMaximumTerms(),
                    m_featureExtractionSettingsState.getMaximumDistinctFeatures(),
                    m_featureExtractionSettingsState.getUseThemesAsFeatures(),        
                    m_featureExtractionSettingsState.getUseRegularTokensAsFeatures(),        
                    m_featureExtractionSettingsState.getUseStemmedTokensAsFeatures(), 
                    m_featureExtractionSettingsState.getMemorySize(),
                    txFeaTable, true); 
                }

            }    

        }
        finally {
            // The metadata connection is closed even when building the SQL throws. A failure while
            // closing is only printed.
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } 
        
        // The placeholders are filled in template order: copy, drop index, create index, then text
        // tables. For example, reusing an existing index leaves only the text tables SQL between
        // BEGIN and END.
        String result = BrowserUtils.getReplacedString(template,
            "<createTableAs>", createTableAsSql);

        result = BrowserUtils.getReplacedString(result, 
            "<dropContextIndex>", dropContextIndexSql);

        result = BrowserUtils.getReplacedString(result,
            "<createContextIndex>", createContextIndexSql);

        result = BrowserUtils.getReplacedString(result, 
            "<odmrTextTablesSQL>", odmrTextTablesSql);

        Object[] values = null;

        m_queryResults.setLength(0);
        m_results.setLength(0);
    
        // Every single quote is doubled before MessageFormat.format, which reads a doubled quote
        // as one literal quote. This keeps the SQL's quotes intact through formatting.
        result = getReplacedString(result.toString(),"\'","\'\'");    
        StringBuffer statement = new StringBuffer( java.text.MessageFormat.format(result, values));
        m_queryResults = new StringBuffer( java.text.MessageFormat.format(result, values));
        // From the activity guide the array grows by two slots per input column. For example, 3
        // mapped columns give 1 + 3*2 = 7 slots. Otherwise it has one slot.
        int caseCount =1;
        BrowserContext browserContext = getWizardState().getBrowserContext();
        ComplexDataStructure inputDataDescriptor = null;
        ComplexDataStructure caseViewOutputDataDescriptor = null;    
        ComplexDataStructure explainOutputDataDescriptor = null;
        ComplexDataStructure mappingOutputDataDescriptor = null;    
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) 
        {
            inputDataDescriptor = browserContext.getInputDataDescriptor();
            caseCount = caseCount +(inputDataDescriptor.getColumnMap().size()*2);
        }   
        StringBuffer[] sBA = new StringBuffer[caseCount];
        // Only slot 0 is filled here, with the formatted PL/SQL block; the array is later passed
        // to createCDSDataStructureAndSQL together with the value 1.
        sBA[0] = new StringBuffer(statement.toString() ); 
        if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) 
        {          
            Connection conn = null;
            String newTable = null, createViewSql = null, columns = "";
            String txColumn = null;    
            try
            {
                conn = DM4JConnectionManager.getDbConnection();  
                // The same first selected attribute as above names the text column to leave out of
                // the case view.
                txColumn = (String) m_settingsState.getSelectedAttributes()[0];
                Vector vColumnNames = DatabaseMetadata.getColumnNames(
                    conn, inputDataDescriptor.getCaseSchema(),
                    inputDataDescriptor.getCaseTable());   
                createViewSql = "select <columnNameList> from \""+ inputDataDescriptor.getCaseSchema()+"\"" + "." +
                    "\"" + inputDataDescriptor.getCaseTable()+"\"";
                int lsV = vColumnNames.size();
                columns = "";
                // Every case table column except the text column, compared without case, is quoted
                // and comma-joined. For columns ID, TEXT, AGE with text column TEXT, this gives
                // "ID","AGE".
                for (int i = 0; i< lsV; i++)
                {
                    if (! vColumnNames.get(i).toString().equalsIgnoreCase(txColumn))
                    {
                        if (columns.length() == 0){
                            columns = "\"" +  vColumnNames.get(i).toString() + "\"";}
                        else{
                            columns = columns + "," + "\"" + vColumnNames.get(i).toString() + "\"";}
                    }
                }
                createViewSql = BrowserUtils.getReplacedString(
                    createViewSql, "<columnNameList>", columns);
                // The view gets a unique name starting with DM4J$T and is created in the case
                // table's schema, not the current user's.
                newTable = ValidationUtil.createUniqueTableName("DM4J$T", 
                        conn, "");     
                DatabaseMetadata.createViewAs(conn, createViewSql, 
                    inputDataDescriptor.getCaseSchema(), newTable);

            }
            finally
            {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }             
            }
            // The case view descriptor wraps the new view and receives the statement array.
            caseViewOutputDataDescriptor = TransformsDirector.createCDSDataStructureAndSQL(inputDataDescriptor , "Odmr Text Case View Output", 
                inputDataDescriptor.getCaseSchema(), inputDataDescriptor.getCaseTable(), DM4JStringUtils.trimDoubleQuotes(newTable), "VIEW",  sBA, 1);
            // Explain output is keyed by SEQUENCE_ID and mapping output by ATTRIBUTE_ID, both in
            // the case schema under the unquoted names from the name step.
            explainOutputDataDescriptor = new ComplexDataStructure("Odmr Text Tx. Explain Output",  
                DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputExplainTable()), 
                inputDataDescriptor.getCaseSchema(), "SEQUENCE_ID");
            mappingOutputDataDescriptor = new ComplexDataStructure("Odmr Text Mapping Output",
                DM4JStringUtils.trimDoubleQuotes(m_nameState.getOutputMappingTable()), 
                inputDataDescriptor.getCaseSchema(), "ATTRIBUTE_ID");

            // The explain table is linked to the case view as a transactional source with
            // ATTRIBUTE_ID, SEQUENCE_ID and VALUE columns, tagged with the upper-cased text column
            // name.
            caseViewOutputDataDescriptor.addTxDataSource(explainOutputDataDescriptor.getCaseSchema(), 
                explainOutputDataDescriptor.getCaseTable(), 0, 
                true,"ATTRIBUTE_ID", "SEQUENCE_ID", "VALUE",txColumn.toUpperCase());                     
        }       
        // The statement array is stored in the inherited component field.
        this.m_stmtComponentArray = sBA;

        ODMrTextState state = (ODMrTextState) getWizardState();
        // The transform name and the explain transform name both come from the explain table. The
        // mapping name comes from the mapping table. All three pass the negation of the
        // create-table choice.
        state.setNewTranformName(DM4JConnectionManager.getUser(), 
                                 m_nameState.getOutputExplainTable(), 
                                 !m_nameState.getCreateTable());
        state.setNewExplainTranformName(DM4JConnectionManager.getUser(), 
                                 m_nameState.getOutputExplainTable(), 
                                 !m_nameState.getCreateTable());
        state.setNewMappingTranformName(DM4JConnectionManager.getUser(), 
                                 m_nameState.getOutputMappingTable(), 
                                 !m_nameState.getCreateTable());
        // Outside the activity guide all three descriptors are still null, so the state's output
        // descriptors are set to null.
        getWizardState().setOutputDataDescriptor(caseViewOutputDataDescriptor);
        ((ODMrTextState) getWizardState()).setExplainOutputDataDescriptor(explainOutputDataDescriptor);
        ((ODMrTextState)getWizardState()).setMappingOutputDataDescriptor(mappingOutputDataDescriptor);

    }
    /**
     * Always returns null; the built SQL is available from getConstructResultsQueryOnly instead.
     */
    public String getConstructResults() throws Exception {
        return null;
    }
    /**
     * Returns the block formatted by the last construct(), or an empty string before construct()
     * or after clear().
     */
    public java.lang.String getConstructResultsQueryOnly() throws Exception{
    return m_queryResults.toString();
    }

    /**
     * Always returns null; no PL/SQL package is produced by this director.
     */
    public PLSQLPackage getConstructComponent() throws Exception {
        return null;
    }
    /**
     * Resets the results so a later call to getConstructResultsQueryOnly returns an empty string
     * until construct() runs again.
     */
    public void clear() throws Exception {
        m_componentResults =  null;
        m_queryResults.setLength(0);
        m_results.setLength(0);
    }


}
