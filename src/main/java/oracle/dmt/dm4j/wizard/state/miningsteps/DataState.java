package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Iterator;
import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.TableColumnsModel;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.director.minings.MiningLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class DataState extends WizardStepState {
    //The logical data source for the data specification step
    protected LDSDataSource m_ldsDataSource;
    //The selected DB schema name
    protected StringBuffer m_schemaName = new StringBuffer(0) ;
    //The selected DB table name
    protected StringBuffer m_tableName = new StringBuffer(0) ;
    //Does the data source use the multiple record case format?
    protected boolean m_multipleRecordCaseFormat = false;
    //The sequence ID attribute name mapping
    protected StringBuffer m_sequenceIDMapping = new StringBuffer(0) ;
    //The attribute name mapping
    protected StringBuffer m_attributeNameMapping = new StringBuffer(0) ;
    //The value mapping
    protected StringBuffer m_valueMapping = new StringBuffer(0) ;
    //DB schema names
    protected Vector m_schemaNames = new Vector() ;
    //DB table/view names
    protected Vector m_tableNames = new Vector() ;
    //DB column names 
    protected Vector m_columnNames = new Vector() ;
    //Stores the columns for the selected case table for each datatype category
    protected TableColumnsModel m_columnModel ;
    //Flag indicating whether or not to display this page in the wizard
    private boolean m_hidePage=true;
    //The case count for the data source
    protected int m_caseCount;
    
    protected ComplexDataStructure m_inputCDS=null;
    
	protected boolean m_isOnlyTransactional = false;
    //Column compatibility flags
	private static int ALL_COLUMNS=1;
	private static int STRING_COLUMNS_ONLY=1;
	private static int NUMBER_COLUMNS_ONLY=1;

    public DataState(WizardState parentWizardState, String name, StepType stepType) {
            super(parentWizardState, name, stepType);
    }
    
    public DataState(WizardState parentWizardState, String name, StepType stepType, boolean hidePage) {
         super(parentWizardState, name, stepType);
		 m_multipleRecordCaseFormat = parentWizardState.getBrowserContext().isDataSourceTransaction();
         m_hidePage=hidePage;
    }    

    /**
    * Loads the initial schema and table selections for a new data state.
    * 
    * @throws Exception
    */
    protected void loadNew() throws Exception {
        //Load the schema names for use in selection controls
        loadSchemaNames();
        //Load the default selected DB schema 
        loadDefaultSelectedSchemaName();
        //Load the default selected DB table
        loadDefaultSelectedTableName();
    }

    /**
     * Loads the available schemas in the Orace database.
     * @throws Exception if an error occurs
     */
    protected void loadSchemaNames() throws Exception {
        m_schemaNames = DatabaseMetadata.getAccessibleSchemas(((WizardState)getparentWizardState()).getConnection());
    }
    
    /**
     * Loads default selected schemas name in the Oracle database.
     * The default selected schema matches the schema of the browser context or 
     * the current Oracle user.
     * @throws Exception if an error occurs
     */
    protected void loadDefaultSelectedSchemaName() throws Exception {
        // With no accessible schemas the selection stays as it was, so validation will report the
        // schema as not in the database.
        if(m_schemaNames.isEmpty())
            return;
        //The browser context's schema or the current user's schema
        if(getparentWizardState().getBrowserContext().getSchemaName()!=null)
            this.setSelectedSchemaName(getparentWizardState().getBrowserContext().getSchemaName());
        else
            this.setSelectedSchemaName(DM4JConnectionManager.getUser());
    }
    
    /**
     * Loads the available table and view names for the selected schema name.
     * @throws Exception
     */
    protected void loadTableNames() throws Exception {
        // A new table list makes any existing mappings meaningless, so they are cleared here.
        m_tableNames = DatabaseMetadata.getAccessableTablesAndViews(((WizardState)getparentWizardState()).getConnection(), 
                                                                    m_schemaName.toString()) ;
        clearMappingColumns() ;
    }
    /**
     * Loads the available columns for the selected table name.
     * @throws Exception
     */
    protected void loadColumnNames() throws Exception {
    	m_columnModel = new TableColumnsModel(((WizardState)getparentWizardState()).getConnection(), 
                                              m_schemaName.toString(), m_tableName.toString()) ;
		 clearMappingColumns();
     }
    
    /**
     * Loads default selected table name from the database.  The table is first
     * determined from the BrowserContext, otherwise the first table is used. 
     * @throws Exception
     */
      protected void loadDefaultSelectedTableName() throws Exception {
         //Default selected table name has not yet been determined
         if(m_tableNames.isEmpty()) {
             // An empty table list selects "", so the column model is rebuilt for an empty table
             // name unless "" is already selected.
             setSelectedTableName("");
         } else if(getparentWizardState().getBrowserContext().getDataSourceName()!=null) {
             // The context's data source name is used even when it is not in m_tableNames.
             // Validation then reports it as TABLE_NOT_IN_DB.
             setSelectedTableName(getparentWizardState().getBrowserContext().getDataSourceName()); 
         } else {
             setSelectedTableName((String)m_tableNames.firstElement());
         }
             
     }
      
    /** 
     * Loads the default Data Source Record Case Format. When launched from the
     * activity guide the format is left unchanged. Otherwise the format is
     * multiple record case only if the data source is only transactional.
     */   
    protected void loadDefaultRecordCaseFormat() {
     // From the activity guide the format is left as it is and the mappings are kept. Every other
     // launch point sets the format from m_isOnlyTransactional and then clears the mappings.
     if(getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
     	getparentWizardState().getBrowserContext().getActivity();
		return;
	}
    else if(m_isOnlyTransactional) {
     	m_multipleRecordCaseFormat = true;
     }
     else { 
     	m_multipleRecordCaseFormat = false;
     }
     clearMappingColumns();
    }

    /** Returns the schema names for the Oracle database schema. */
    public Vector getSchemaNames(){
        // Returns a copy so callers cannot change the stored list. The elements are not copied.
        return (Vector)m_schemaNames.clone();
    }
   /** Returns the table names for the selected Oracle schema. */
    public Vector getTableNames(){
        return (Vector)m_tableNames.clone();
    }
   /** Returns the column names for the selected database table/view. */
    public Vector getColumnNames(){
		// Needs m_columnModel, which is set only once loadColumnNames has run, so calling this
		// before a table is chosen throws NullPointerException.
		return m_columnModel.getColumnsByDataType(ALL_COLUMNS, true);
    }

    public Vector getColumnNamesContainingStrings() {
		return m_columnModel.getColumnsByDataType(TableColumnsModel.STRING_COLUMNS_ONLY, false);
	}
    
    public Vector getColumnNamesContainingStringsAndNumbers() {
		return m_columnModel.getColumnsByDataType(TableColumnsModel.NUMBER_AND_STRING_COLUMNS_ONLY, false);
	}

    public Vector getColumnNamesContainingNumbers() {
		return m_columnModel.getColumnsByDataType(TableColumnsModel.NUMBER_COLUMNS_ONLY, false);
	}

    
	/** Returns the selected Oracle Schema name */
	public String getSelectedSchemaName() {
		return m_schemaName.toString() ;
	}
	
	/** Sets the selected Oracle Schema name */
	public void setSelectedSchemaName(String schemaName) throws Exception {
        // Returning early on null or an unchanged name keeps a validated step validated and avoids
        // reloading tables, which would clear the mapping columns.
        if(schemaName==null || schemaName.equals(m_schemaName.toString()))
            //No Schema name set or no change in name
            return;
		if(getState()==StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
		// Only after the state change is the new name stored. The table list is then reloaded for
		// it, which clears the mappings, and a default table is chosen, which may reload the
		// columns.
		m_schemaName = new StringBuffer(schemaName);
        loadTableNames();
        //Set the default selected table now that the schema has changed
        loadDefaultSelectedTableName();
    }
    
    /**
     * Empties the buffers in place rather than replacing them, so the getters return ""
     * afterwards.
     */
    private void clearMappingColumns() {
		m_sequenceIDMapping.delete(0, m_sequenceIDMapping.length());
		m_attributeNameMapping.delete(0, m_attributeNameMapping.length());
		m_valueMapping.delete(0, m_valueMapping.length());
	}


   /** Returns the selected Oracle database table name */
   public String getSelectedTableName() {
       return m_tableName.toString() ;
	}
   
   /** Sets the selected Oracle database table name */
    public void setSelectedTableName(String tableName) throws Exception {
        // Same guard as the schema setter, so reselecting the current table leaves the column
        // model and mappings untouched.
        if(tableName==null || tableName.equals(m_tableName.toString()))
            //No table name set or no change in name
            return;
        if(getState()==StepStateType.VALIDATED)
            setState(StepStateType.DIRTY);
        m_tableName = new StringBuffer(tableName);
		// Reloading columns also clears all three mappings, since they name columns of the
		// previous table.
		loadColumnNames();
    }
    
    /** Returns if the data source is outputting multiple records per case in a 
     * transactional format. If not, then by default the data source is assumed 
     * to be outputting single records per case.
     */
    public boolean isMultipleRecordCaseFormat()  { return m_multipleRecordCaseFormat; }
 
    /**
     * Sets the data format the DM4J data specification should use. If the format
     * changes, a validated step is marked dirty.
     */
    public void setMultipleRecordCaseFormat(boolean isTransactional) {
        // Reads as (!m_multipleRecordCaseFormat) == isTransactional, which holds only when the
        // value changes. Unchanged values leave the step state alone.
        if(! m_multipleRecordCaseFormat==isTransactional) {
         if(getState()==StepStateType.VALIDATED)
             setState(StepStateType.DIRTY);   
    	    m_multipleRecordCaseFormat = isTransactional;
    	}
    }

    /**
     * Sets the number of unique cases determined for this data source.
     * @param count, number of unique case for this data source
     */
    public void setCaseCount(int count) { m_caseCount=count; }

    /**
     * Returns the number of unique cases determined for this data source.
     */
    public int getCaseCount() { return m_caseCount; }

    /**
     * Returns integer representation of the case count in the form of a string.
     */
    public String getCaseCountString() { return  Integer.toString(m_caseCount); }

    /**
     * Return's the data source's attribute mapping for the sequence_id attribute
     * name.
     */
    public String getSequenceIDMapping()  { return m_sequenceIDMapping.toString(); }
    /**
     * Sets the data source's attribute mapping for the sequence_id attribute
     * name.
     */
    public void setSequenceIDMapping(String value) { 
        if(value!=null && ! value.equals(m_sequenceIDMapping.toString())) {
            if(getState()==StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            // Compared untrimmed but stored trimmed. Setting " X " over "X" therefore still marks
            // the step dirty.
            m_sequenceIDMapping = new StringBuffer(value.trim()); 
        }
    }

    public String getAttributeNameMapping()  { return m_attributeNameMapping.toString(); }
    /**
     * Sets the data source's attribute mapping for the attribute name.
     */
    public void setAttributeNameMapping(String value) { 
        if(value!=null && ! value.equals(m_attributeNameMapping.toString())) {
            if(getState()==StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            m_attributeNameMapping = new StringBuffer(value.trim());
        }
    }
    
    public String getValueMapping( )  { return m_valueMapping.toString(); }
    /**
     * Sets the data source's attribute mapping for the attribute value.
     */
    public void setValueMapping(String value) { 
        if(value!=null && ! value.equals(m_valueMapping.toString()) )  {
            if(getState()==StepStateType.VALIDATED)
                setState(StepStateType.DIRTY);
            m_valueMapping = new StringBuffer(value.trim());
        }
    }

    public Vector getInEligibleTextSequenceAttributes(boolean update_eligibility) {
        return m_ldsDataSource.getInEligibleTextSequenceAttributes(update_eligibility);
    }
    
    /** 
     * Marks whether the data source which is to be used to create the mining
     * activity only outputs transactional data format. When set to true, the
     * data source is also tagged as multiple record case format.
     */
    public void setIsOnlyTransactional(boolean isOnlyTransactionalOutput) {
		// Setting true forces the multiple record case format. Setting false leaves the format as
		// it is.
		if(isOnlyTransactionalOutput)
			//Force the transactional data source to be tagged as so
			m_multipleRecordCaseFormat = true;
		m_isOnlyTransactional = isOnlyTransactionalOutput;
	}

    public boolean isOnlyTransactional() {return m_isOnlyTransactional; }

    public void validate(Vector errors) throws Exception {
        //Data Specification step
        //Verify the data source selection data
        validateSchemaName(errors);
        if(errors.isEmpty()) {
            validateTableName(errors);
        }
        //Verify the multiple record case format mapping
        if(errors.isEmpty()) {
            validateMultipleRecordCaseMapping(errors);
        }
        //Set the step state
        if(! ValidationUtil.validationsContainsErrors(errors))
            setState(StepStateType.VALIDATED);
        else
            setState(StepStateType.DIRTY);
    }
    
    /**
     * Verifies the schema_name matches one of the schema names on the server.
     * @param errors, a collection of eventual StateValidation errors 
     */
    private void validateSchemaName(Vector errors) throws Exception {
        String schemaName = m_schemaName.toString();
        if(! isSchemaNameValid(schemaName)) {
            String[] values = {schemaName};
            errors.add(new StateValidation(DataStateError.SCHEMA_NOT_IN_DB,values));
        }
    }
    /**
     * Verifies the table_name matches the one of the table names on the server for the selected
     * schema name.
     * @param errors, a collection of eventual StateValidation errors 
     */
    private void validateTableName(Vector errors) throws Exception {
        String tableName = m_tableName.toString();
        if(! isTableNameValid(tableName)) {
                String[] values = {tableName};
                errors.add(new StateValidation(DataStateError.TABLE_NOT_IN_DB,values));
        }
    }

    /**
     * Validates that the user performed the proper mapping of attribute names
     * and values for the multiple record case format data sources. Specifically,
     * the user has selected three columns from the selected table name that are
     * not empty, and are not repeated for any mapping.
     * @param errors, a collection of eventual StateValidation errors 
     * @throws Exception
     */
    private void validateMultipleRecordCaseMapping(Vector errors) throws Exception {
        if(!m_multipleRecordCaseFormat) return;
        
        // All three mappings empty gives one combined error. Otherwise only the first empty
        // mapping is reported, in the order sequence id, attribute name, value, and the duplicate
        // check runs only when all three are set.
        if(m_multipleRecordCaseFormat && m_sequenceIDMapping.length()==0 && 
           m_attributeNameMapping.length()==0 && m_valueMapping.length()==0) {
               errors.add(new StateValidation(DataStateError.MRC_NAMES_EMPTY));
        } else if(m_sequenceIDMapping.length()==0) {
            String fmt = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] values = {ResourceUtilities.getUILabel("MRC_FORMAT_SEQUENCE_ID")};
            errors.add(new StateValidation(DataStateError.SEQUENCE_ID_MAPPING_EMPTY, fmt, values));
        } else if(m_attributeNameMapping.length()==0) {
            String fmt = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] values = {ResourceUtilities.getUILabel("MRC_FORMAT_ATTRIBUTE_NAME")};
            errors.add(new StateValidation(DataStateError.ATTRIBUTE_NAME_MAPPING_EMPTY, fmt, values));
            
        } else if(m_valueMapping.length()==0) {
            String fmt = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String[] values = {ResourceUtilities.getUILabel("MRC_FORMAT_VALUE")};
            errors.add(new StateValidation(DataStateError.VALUE_MAPPING_EMPTY, fmt, values));
            
        } else if (m_valueMapping.toString().equals(m_attributeNameMapping.toString()) ||
                   m_valueMapping.toString().equals(m_sequenceIDMapping.toString()) ||
                   m_sequenceIDMapping.toString().equals(m_attributeNameMapping.toString())) {
            errors.add(new StateValidation(DataStateError.MRC_DUPLICATE_NAMES));
        }
    }

    /**
     * Public form of the mapping check, so the page can test the mappings on their own without
     * changing the step state.
     */
    public Vector validateMultipleRecordCaseMapping() throws Exception {
        Vector errors = new Vector();
        validateMultipleRecordCaseMapping(errors);
        return errors;
    }
    
    protected void refreshNew() throws Exception {
        loadSchemaNames();
        loadDefaultSelectedSchemaName();
        loadDefaultSelectedTableName();
        loadDefaultRecordCaseFormat();
    }

    protected void refreshOld() throws Exception {
        // Unlike refreshNew, an existing activity gets its selection from the mining loader rather
        // than from defaults. The schema list is loaded first so that selection can be checked
        // against it.
        loadSchemaNames();
        ((WizardState)getparentWizardState()).getMiningLoader().buildPhysicalDataSpecification(this);
     }
    
    /**
     * Loads the schemas before the physical specification and the physical specification before
     * the logical one.
     */
    protected void loadOld() throws Exception {
         loadSchemaNames();
         MiningLoader miningLoader = ((WizardState)getparentWizardState()).getMiningLoader();
         miningLoader.buildPhysicalDataSpecification(this);
         miningLoader.buildLogicalDataSpecification(this);
    }
    
    /**
     * Carries out actions required prior to displaying the Data State.
     */
    public boolean preload() throws Exception { return true; }


    /**
     * Defines the required actions when user invokes next operation.
     * For an existing activity the wizard state is synchronized and the
     * subsequent pages are refreshed. For a new activity the attribute extract
     * process is run while a progress dialog is displayed.
     * @param errors, a collection of eventual StateValidation error 
     * @return false if the step should not advance; otherwise true
     */
    public boolean postValidate(Vector errors) throws Exception {
        // Starts true so a new activity advances unless the user cancels the progress dialog. An
        // exception from the extract process or from synchronize goes to doAbortCancel without
        // setting this to false.
        boolean moveToNext = true;
        try {
            // For an existing activity, synchronize decides whether to advance. On success every
            // page after the current one is refreshed so it reflects the changed data
            // specification.
            if(!((WizardState)getparentWizardState()).isNew()) {
                moveToNext = ((WizardState)getparentWizardState()).synchronize(errors, this);
                if(!moveToNext) {
                    this.setState(StepStateType.DIRTY);
                }
                if(moveToNext) {
                    for(int i=getparentWizardState().getWizard().getCurrentPageIndex() + 1; i < getparentWizardState().getWizard().getPageCount(); i++)
                        ((DM4JPage)getparentWizardState().getWizard().getPageAt(i)).refresh();
                }
            } else {
                    // For a new activity the progress bar is created with the process and handed
                    // back to it before start, so the process can report progress to the same
                    // dialog it runs under.
                    AttributeExtractProcess process = new AttributeExtractProcess(this);
                    //Display the progress dialog while the attribute extract process is running.
                    ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
                                                              ResourceUtilities.getUILabel("ATTRIBUTE_EXTRACT_DIALOG_TITLE"), 
                                                              process, true);
                    process.setProgressBar(progressBar);
                    // start the attribute extract process
                    progressBar.start(ResourceUtilities.getUILabel("ATTRIBUTE_EXTRACT_DIALOG_TITLE"), 
                                       ResourceUtilities.getUILabel("ATTRIBUTE_EXTRACT_DESCRIPTION"));
                    // A failure inside the process is read back after start returns, so start is
                    // expected to block until the process finishes or is cancelled. The exception
                    // is checked before cancellation, so a failed run never ends up just marked
                    // dirty.
                    if(process.getException()!=null) {

                    	getparentWizardState().doAbortCancel(process.getException());
        	    } else if(progressBar.hasUserCancelled()) {
    				moveToNext = false;
           			this.setState(StepStateType.DIRTY); //force a revalidation of this step's data if cancelled
        	    }
            }                
        } catch(Exception e) {
            getparentWizardState().doAbortCancel(e);
        }
        return moveToNext;
    }
    /** Gets the LDS Data Source assoicated with this data state. */
    public LDSDataSource getLDSDataSource() { return m_ldsDataSource; }
    /** Sets the LDS Data Source assoicated with this data state. */
    public void setLDSDataSource(LDSDataSource lds){ m_ldsDataSource = lds; }
    /** Determines the number of attributes being used for the LDS Data Source. */
    public int getAttributeCountFromLDSDataSource() {
        //Determine the number of attributes in the LDS data source
        int attrCount = 0;
        // Counts only rows whose column 0 holds Boolean true. A row with an attribute table spec
        // in column 16 adds the Integer in column 10 rather than 1; for example two plain rows and
        // one spec row holding 5 give 7.
        for(int i=0; i< m_ldsDataSource.getRowCount(); i++) {
            if (((Boolean)m_ldsDataSource.getData(LDSDataSource.INCLUDE, i)).booleanValue()) {
                if(m_ldsDataSource.getData(LDSDataSource.COMPLEX_ATTRIBUTE, i)!=null) {
                    //When there is an attribute table spec, then add the cardinality value of
                    //the number of attributes in the attribute table
                    attrCount = attrCount + ((Integer)m_ldsDataSource.getData(LDSDataSource.COUNT, i)).intValue();
                } else {
                    attrCount++;
                }
            }
        }
        return attrCount;
    }

    /**
     * Compares the given schema name against the schemas available on the server. 
     * 
     * @param schemaName, the given schema name
     * @return true if this is a valid schema name; otherwise false
     */
    public boolean isSchemaNameValid(String schemaName) {
        Iterator schemaItr = m_schemaNames.iterator();
        boolean matchFound = false;
        while(schemaItr.hasNext() && ! matchFound) {
            // schemaName must not be null. The loop stops at the first match.
            if(schemaName.equals((String)schemaItr.next()))
                matchFound=true;
        }
        return matchFound;
    }
    
    /**
     * Compares the given table name against the tables or views available on the server for a schema. 
     * 
     * @param tableName, the given table name
     * @return true if this is a valid table name; otherwise false
     */
    public boolean isTableNameValid(String tableName) {
        Iterator tableItr = m_tableNames.iterator();
        boolean matchFound = false;
        while(tableItr.hasNext() && ! matchFound) {
            // tableName must not be null. The loop stops at the first match.
            if(tableName.equals((String)tableItr.next()))
                matchFound=true;
        }
        return matchFound;
    }

    /**
     * Compares the given column name against the string columns available in the selected table. 
     * 
     * @param colname, the given column name
     * @return true if this is a string column; otherwise false
     */
    public boolean isColumnAString(String colname) {
        // Uses the string-column category, so it needs the column model to be loaded.
        Iterator colitr = getColumnNamesContainingStrings().iterator();
        boolean matchFound = false;
        while(colitr.hasNext() && ! matchFound) {
            if(colname.equals((String)colitr.next()))
                matchFound=true;
        }
        return matchFound;
    }


    /**
     * Compares the given column name against the number columns available in the selected table. 
     * 
     * @param colname, the given column name
     * @return true if this is a number column; otherwise false
     */
    public boolean isColumnANumber(String colname) {
        Iterator colitr = getColumnNamesContainingNumbers().iterator();
        boolean matchFound = false;
        while(colitr.hasNext() && ! matchFound) {
            if(colname.equals((String)colitr.next()))
                matchFound=true;
        }
        return matchFound;
    }
    
    /**
     * Determines whether the data specification page should enable the selection of 
     * data source data. Selection is not allowed when launched from the context menu
     * with a data source name, or when launched from the activity guide.
     */
	public boolean allowDataSelection() {
        BrowserContext browserContext = getparentWizardState().getBrowserContext();
        // From the context menu, selection is locked only when a data source name was given. From
        // the activity guide it is always locked.
        if((browserContext.getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU) &&
           browserContext.getDataSourceName()!=null) || 
           browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                       return false;
        }
        return true;
    }


	/**
	 * Determines whether the data specification page should enable the selection of 
	 * data format selection. Selection is not allowed when the activity is being
	 * created from the activity guide.
	 */
	 public boolean allowDataFormatSelection() {
		 if(getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
			 return false;
		 }
		 return true;
	 }

    /**
     * Enables or disables the visibility of the Data Source Specification page.
     */
     protected void enablePage(boolean enable) {
         BaseWizard wizard = getparentWizardState().getWizard();
         int pageCount = wizard.getPageCount();
         Class pageType = DM4JPage.class;
         DM4JPage aPage = null;
         for(int i=0; i<pageCount; i++) {
             WizardPage wpage = wizard.getPageAt(i);
             // Only DM4JPage instances are checked. Every page of DATA_STEP type is shown or
             // hidden together, not just the first one.
             if(pageType.isInstance(wpage)) {
                 aPage = (DM4JPage)wpage;
                 if(aPage.getStepType().equals(StepType.DATA_STEP)) {
                     aPage.setEnabled(enable);
                     aPage.setVisible(enable);
             	 }
         	}
         }
     }
    
    public void setInputCDS(ComplexDataStructure cds) {
        m_inputCDS = cds; 
    }
    public ComplexDataStructure getInputCDS() {
         return m_inputCDS; 
    }
    
}
