/*
 * Holds the choices for a text step: for each of seven context-index setting kinds (datastore,
 * lexer, word list, storage, stoplist, filter, section) a schema, a selected name and the names
 * available in that schema, plus feature-extraction limits and flags. load fetches the accessible
 * schemas once, and then each kind loads its name list from the database and picks a default. A
 * schema setter that changes the value reloads that kind's list and replaces its selected name, so
 * init and restoreSettings set schema before name. validate reports bad feature-extraction numbers
 * as StateValidation entries in the caller's vector.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.ODMrTextContextIndexSettingsStateError;
import oracle.dmt.dm4j.wizard.validation.transformsteps.ODMrTextFeatureExtractionSettingsStateError;

public class ODMrTextStepOptions extends AbstractStepOptions
{
	/**
	 * Activity type given to init or setActivityType; this class only stores it and returns it.
	 */
	private ActivityType at;
  /**
   * Count copied along with the other options; nothing here reads it except its getter and the
   * init calls.
   */
  private int caseCount;  
  private boolean m_useMultilexer = false;
  /**
   * Starts true, so a fresh instance overwrites an existing index unless this is changed.
   */
  private boolean m_overwriteExistingIndex = true;
  
	/**
	 * Schema that each setting kind falls back to when its schema is empty, both in the
	 * loadDefault methods and in the convert methods.
	 */
	private final String m_defaultSchema = "CTXSYS";
  /**
   * Schemas the connected user can reach. load treats a null or empty list as a sign that the
   * database has not been read yet, and each loadDefault method does nothing while the list is
   * empty.
   */
  private Vector  m_schemaNames = new Vector();
  /**
   * Each setting kind has a schema buffer, a selected-name buffer and a name vector. The buffers
   * start empty, and an empty schema is what makes loadDefault substitute the default schema;
   * every setter replaces the buffer instead of appending to it.
   */
  private StringBuffer m_dataStoreSchema = new StringBuffer(0);
  private StringBuffer m_dataStoreName = new StringBuffer(0);
  private Vector m_dataStoreNames = new Vector();
  private StringBuffer m_lexerSchema = new StringBuffer(0);
  private StringBuffer m_lexerName =new  StringBuffer(0);
  private Vector m_lexerNames = new Vector();
  private StringBuffer m_wordListSchema = new StringBuffer(0);
  private  StringBuffer m_wordListName = new StringBuffer(0);
  private Vector m_wordListNames = new Vector();  
  private StringBuffer m_storageSchema = new StringBuffer(0);
  private StringBuffer m_storageName = new StringBuffer(0);
  private Vector m_storageNames = new Vector();
  private StringBuffer m_stoplistSchema = new StringBuffer(0);
  private StringBuffer m_stoplistName = new StringBuffer(0);
  private Vector m_stoplistNames = new Vector();  
  private StringBuffer m_filterSchema = new StringBuffer(0);
  private StringBuffer m_filterName = new StringBuffer(0);
  private Vector m_filterNames = new Vector();   
  private StringBuffer m_sectionSchema = new StringBuffer(0);
  private StringBuffer m_sectionName = new StringBuffer(0);
  private Vector m_sectionNames = new Vector();  
  /**
   * Type name of the case text column, compared without regard to case against CLOB and BLOB in
   * validateUseMultilexe; nothing in this class assigns it.
   */
  String m_caseTextColumnDataType;
  /**
   * Source of the LANGUAGE, FORMAT and CHARACTERSET column lookups in validateUseMultilexe; the
   * copy constructor does not copy it.
   */
  TextDataState m_dataState;

  /**
   * Starting feature-extraction values; all three are positive, so a fresh instance passes the
   * numeric checks in validateFields.
   */
  private Integer m_maximumTerms = new Integer(50);
  private Integer m_maximumDistinctFeatures = new Integer(3000);
  private boolean m_useThemesAsFeatures = false;
  private boolean m_useRegularTokensAsFeatures = true;
  private boolean m_useStemmedTokensAsFeatures = false;
  private Integer m_memorySize = new Integer(500);
  
  
	public ODMrTextStepOptions()
	{
	}
	
	/**
	 * Copies each option through its getter, but not the schema list, the name lists, the case
	 * text column type or the data state. The new instance's schema list is empty, so the schema
	 * setters called by init change the schemas without querying the database, and the copy's name
	 * lists stay empty until load runs. The source's stoplist, filter and section getters can
	 * reset an empty setting on the source before it is read.
	 */
	public ODMrTextStepOptions(ODMrTextStepOptions stepOptions)
	{
		init(
				stepOptions.getActivityType(),
        stepOptions.getCaseCount(),
        stepOptions.getDataStoreSchema(),
        stepOptions.getDataStoreName(),
        stepOptions.getLexerSchema(),
        stepOptions.getLexerName(),
        stepOptions.getWordListSchema(),
        stepOptions.getWordListName(),
        stepOptions.getStorageSchema(),
        stepOptions.getStorageName(),
        stepOptions.getStoplistSchema(),
        stepOptions.getStoplistName(),
        stepOptions.getFilterSchema(),
        stepOptions.getFilterName(),
        stepOptions.getSectionSchema(),
        stepOptions.getSectionName(),
        stepOptions.getUseMultilexer(),
        stepOptions.getOverwriteExistingIndex(),
        stepOptions.getMaximumTerms(),
        stepOptions.getMaximumDistinctFeatures(),
        stepOptions.getUseThemesAsFeatures(),
        stepOptions.getUseRegularTokensAsFeatures(),
        stepOptions.getUseStemmedTokensAsFeatures(),
        stepOptions.getMemorySize()   
        );
	}
	
	
  /**
   * The arguments are evaluated after load returns. On a first load they therefore carry the
   * default names that load has just picked, and the schema setters then see unchanged schemas and
   * do not query again; the call mainly sets the activity type and fills any empty stoplist,
   * filter or section setting.
   */
  public void init(ActivityType activityType)
  {
  	//1. reload schema, setting, name list
  	load();
  	
  	//2. reapply the current settings
  	init(
  	activityType,
    caseCount,
    getDataStoreSchema(),
    getDataStoreName(),
    getLexerSchema(),
    getLexerName(),
    getWordListSchema(),
    getWordListName(),
    getStorageSchema(),
    getStorageName(),
    getStoplistSchema(),
    getStoplistName(),
    getFilterSchema(),
    getFilterName(),
    getSectionSchema(),
    getSectionName(),
    getUseMultilexer(),
    getOverwriteExistingIndex(),
    getMaximumTerms(),
    getMaximumDistinctFeatures(),
    getUseThemesAsFeatures(),
    getUseRegularTokensAsFeatures(),
    getUseStemmedTokensAsFeatures(),
    getMemorySize()           
  	);
  }
  
  /**
   * Applies a full set of options. Each schema is set before its name because a changed schema
   * reloads the name list and picks a default name, and the name setter that follows puts the
   * caller's name back. Example: on an instance whose schemas are loaded, setLexerSchema with a
   * new schema selects DEFAULT_LEXER if that schema lists it, and setLexerName then restores the
   * given name.
   */
  private void init(
  		ActivityType activityType,
      int caseCount,  		
      String dataStoreSchema,
      String dataStoreName,
      String lexerSchema,
      String lexerName,
      String wordListSchema,
      String wordListName,
      String storageSchema,
      String storageName,
      String stoplistSchema,
      String stoplistName,
      String filterSchema,
      String filterName,
      String sectionSchema,
      String sectionName,
      boolean useMultilexer,
      boolean overwriteExistingIndex,
      Integer maximumTerms,
      Integer maximumDistinctFeatures,
      boolean useThemesAsFeatures,
      boolean useRegularTokensAsFeatures,
      boolean useStemmedTokensAsFeatures,
      Integer memorySize   	
  		)
  {
  	// These two are set before the try block, so they are kept even when a setting below throws.
  	at = activityType;
  	this.caseCount = caseCount;

  	// Any exception is printed and ends the block early, leaving the remaining settings at their
  	// previous values. For example, a null name makes the StringBuffer constructor in a name
  	// setter throw NullPointerException.
  	try
  	{ 		
  	  setDataStoreSchema(dataStoreSchema);
  	  setDataStoreName(dataStoreName);
  	  setLexerSchema(lexerSchema);
  	  setLexerName(lexerName);
  	  setWordListSchema(wordListSchema);
  	  setWordListName(wordListName);
  	  setStorageSchema(storageSchema);
  	  setStorageName(storageName);
  	  //copy non-empty values, otherwise fall back to the default setting
  	  if ((stoplistSchema != null)&&(stoplistSchema.length() != 0)) 
  	  { 		
  	    setStoplistSchema(stoplistSchema);
  	    setStoplistName(stoplistName);
  	  }
  	  else convertStoplistSetting();
  	  // Filter and section follow the same rule as the stoplist above: with no schema the given
  	  // name is dropped, and the convert method sets the default schema and the not-applicable
  	  // label.
  	  if ((filterSchema != null)&&(filterSchema.length() != 0)) 
  	  {
  	    setFilterSchema(filterSchema);
  	    setFilterName(filterName);  		
  	  }
  	  else convertFilterSetting();  	  	
   	  if ((sectionSchema != null)&&(sectionSchema.length() != 0))  	 
   	  { 
   	    setSectionSchema(sectionSchema);
   	    setSectionName(sectionName);   		
   	  }
   	  else convertSectionSetting();  	  	
  	  
  	  // The flags and numbers below are plain assignments, but because they sit inside the try
  	  // they are skipped if any schema or name setter above fails.
  	  setUseMultilexer(useMultilexer);
  	  setOverwriteExistingIndex(overwriteExistingIndex);
  	  
  	  // Numbers may be null here; validateFields reports a null as an empty field instead of
  	  // rejecting it at this point.
  	  setMaximumTerms(maximumTerms);
  	  setMaximumDistinctFeatures(maximumDistinctFeatures);
  	  setUseThemesAsFeatures(useThemesAsFeatures);
  	  setUseRegularTokensAsFeatures(useRegularTokensAsFeatures);
  	  setUseStemmedTokensAsFeatures(useStemmedTokensAsFeatures);
  	  setMemorySize(memorySize);	  	 	  	  
  	}
  	catch (Exception e)
  	{
  		e.printStackTrace();
  	} 
  }
  
  /** 
   * Resets the stoplist setting to the default schema with a
   * not-applicable name and reloads the stoplist names.
   */
  public void convertStoplistSetting()
  {
 	  // The fields are assigned directly instead of through setStoplistSchema, so the default-name
 	  // pick does not run and the name stays the not-applicable label after the list reload.
 	  m_stoplistSchema = new StringBuffer(m_defaultSchema);
	  m_stoplistName = new StringBuffer(ResourceUtilities.getUILabel(
	    "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
	  // A failed reload is only printed; the schema and name set above remain.
	  try {loadStoplistNames();} catch (Exception e) {e.printStackTrace();}    	 	
  } 

  /**
   * Same reset as convertStoplistSetting, for the filter kind. The reload does not change the
   * name, except on an SQLException, which sets it to the same not-applicable label.
   */
  public void convertFilterSetting()
  {
	 m_filterSchema = new StringBuffer(m_defaultSchema);
	 m_filterName = new StringBuffer(ResourceUtilities.getUILabel(
	    "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
	 try {loadFilterNames();} catch (Exception e) {e.printStackTrace();}     
  } 
    
  /**
   * Same reset as convertStoplistSetting, for the section kind, reloading the section names.
   */
  public void convertSectionSetting()
  {
	 m_sectionSchema = new StringBuffer(m_defaultSchema);
	 m_sectionName = new StringBuffer(ResourceUtilities.getUILabel(
	    "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
	 try {loadSectionNames();} catch (Exception e) {e.printStackTrace();}   	
  } 
  
  
  /**
   * Copies each option from another instance through the public setters. Unlike init, it does not
   * convert empty stoplist, filter or section schemas itself, but the source's getters convert
   * them before returning. The six feature-extraction setters run after the try block, so they
   * apply even when a schema or name setter throws.
   */
  public void restoreSettings(ODMrTextStepOptions stepOptions)
  {
    setActivityType(stepOptions.getActivityType());
    setCaseCount(stepOptions.getCaseCount());
  	try
  	{ 		
  	  // A schema setter reloads only when the schema differs from the current one and the schema
  	  // list is loaded; the name setter right after it overrides whatever default that reload
  	  // picked.
  	  setDataStoreSchema(stepOptions.getDataStoreSchema());
  	  setDataStoreName(stepOptions.getDataStoreName());
  	  setLexerSchema(stepOptions.getLexerSchema());
  	  setLexerName(stepOptions.getLexerName());
  	  setWordListSchema(stepOptions.getWordListSchema());
  	  setWordListName(stepOptions.getWordListName());
  	  setStorageSchema(stepOptions.getStorageSchema());
  	  setStorageName(stepOptions.getStorageName());
  	  setStoplistSchema(stepOptions.getStoplistSchema());
  	  setStoplistName(stepOptions.getStoplistName());
  	  setFilterSchema(stepOptions.getFilterSchema());
  	  setFilterName(stepOptions.getFilterName());
		  setSectionSchema(stepOptions.getSectionSchema());
		  setSectionName(stepOptions.getSectionName());
  		
  	  setUseMultilexer(stepOptions.getUseMultilexer());
  	  setOverwriteExistingIndex(stepOptions.getOverwriteExistingIndex());
  	}
  	catch (Exception e)
  	{
  		e.printStackTrace();   	  		
  	}    
    setMaximumTerms(stepOptions.getMaximumTerms());
    setMaximumDistinctFeatures(stepOptions.getMaximumDistinctFeatures()); 
    setUseThemesAsFeatures(stepOptions.getUseThemesAsFeatures()); 
    setUseRegularTokensAsFeatures(stepOptions.getUseRegularTokensAsFeatures()); 
    setUseStemmedTokensAsFeatures(stepOptions.getUseStemmedTokensAsFeatures()); 
    setMemorySize(stepOptions.getMemorySize()); 
  }   
   
  public void setActivityType(ActivityType at)
  {
    this.at = at;
  }

  public ActivityType getActivityType()
  {
    return at;
  }
  
  public void setCaseCount(int caseCount)
  {
    this.caseCount = caseCount;
  }

  public int getCaseCount()
  {
    return caseCount;
  }  
  
  /**
   * Skips validateFields when ValidationUtil.validationsContainsErrors reports true for the
   * entries collected so far, so earlier errors suppress the field messages.
   */
  public void validate(Vector validations) throws Exception
  {
    if(!ValidationUtil.validationsContainsErrors(validations))
    {
      validateFields(validations);
    }
  }  

  /**
   * When the multilexer is on, checks that the data source has the columns the text column type
   * needs. A CLOB column needs LANGUAGE, and a BLOB column needs LANGUAGE, FORMAT and
   * CHARACTERSET, each missing column adding its own error. Any exception, such as one from a null
   * column type or data state, adds the missing-language error instead.
   */
  protected void validateUseMultilexe(Vector validations) throws Exception
	{
		
  try
	{
	  int i = -1;
	  if (getUseMultilexer())
	  {
	  	if (m_caseTextColumnDataType.equalsIgnoreCase("CLOB")
	  	    &&(m_dataState.getLDSDataSource().getAttributeIndex("LANGUAGE") <= 0))
	  	{
        validations.add(
          new StateValidation(
            ODMrTextContextIndexSettingsStateError.
              ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));	  		
	  	}
      
      else if (m_caseTextColumnDataType.equalsIgnoreCase("BLOB"))
      {
	     // The three BLOB checks are independent. Example: a source that has only LANGUAGE adds
	     // two errors, one for FORMAT and one for CHARACTERSET.
	     if (m_dataState.getLDSDataSource().getAttributeIndex("LANGUAGE") <= 0)	  		
        validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.
              ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));
	     if (m_dataState.getLDSDataSource().getAttributeIndex("FORMAT") <= 0)	  		
        validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.
              ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN));
	      if (m_dataState.getLDSDataSource().getAttributeIndex("CHARACTERSET") <= 0)	  		
         validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.
              ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN));     	
      }      
	  }
	}
  
  catch (Exception e)
  {	  	
    validations.add(
        new StateValidation(
          ODMrTextContextIndexSettingsStateError.
            ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));  	
  }
	
	}

  /**
   * Each number is checked in two passes, first for null, which gives the empty-field errors, then
   * for zero or below, which gives the invalid errors, so one field yields at most one error.
   * Example: terms null, features 0 and memory 500 add EMPTY_TERMS and INVALID_FEATURES.
   */
  protected void validateFields(Vector validations) throws Exception 
  {
  	try
  	{ 		
			if (m_maximumTerms == null)
  	   	validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_TERMS));			
			if (m_maximumDistinctFeatures == null)
  	   	validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_FEATURES));
			if (m_memorySize == null)
  	   	validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE));
															
			if (m_maximumTerms != null)
			{
				if (m_maximumTerms.intValue() <= 0)
  	      validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_TERMS));	  					  				  					
			}								
			
      if (m_maximumDistinctFeatures != null)
      {
      	if (m_maximumDistinctFeatures.intValue() <= 0)
  	      validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_FEATURES));	  					  			
      } 	
      
      if (m_memorySize != null)
      {
      	if (m_memorySize.intValue() <= 0)
  	      validations.add(
            new StateValidation(
                ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE));	  					  			
      }       		
  	}
  	
  	catch (Exception e)
  	{
    	// Any exception during the checks is reported as the empty-terms error.
    	validations.add(
          new StateValidation(
              ODMrTextFeatureExtractionSettingsStateError.ODMR_TEXT_SETTINGS_EMPTY_TERMS));  		
  	}  	
  } 
  
  public void setUseMultilexer(boolean useMultilexer)
  {
    m_useMultilexer = useMultilexer;
  }
  
  public boolean getUseMultilexer()
  {
    return m_useMultilexer;
  }

  public void setOverwriteExistingIndex(boolean overwriteExistingIndex)
  {
    m_overwriteExistingIndex = overwriteExistingIndex;
  }
  
  public boolean getOverwriteExistingIndex()
  {
    return m_overwriteExistingIndex;
  }
  
  /**
   * Reads the database only while the schema list is null or empty, so repeated calls do nothing
   * once a non-empty list is stored. The connection opened here is used only for the schema list
   * and is closed in finally; each loadDefault call opens and closes its own connections. An
   * exception in one loadDefault call is printed and skips the kinds that follow it.
   */
  public void load()
  {
  	Connection connection = null; 
  	
  	try
  	{
  		if ((m_schemaNames == null)||
  			  ((m_schemaNames != null)&&(m_schemaNames.size() == 0)))
  		{
  			//1. get database connection
  			connection = DM4JConnectionManager.getDbConnection();
  			//2. get accessible schemas
                	m_schemaNames = 
				DatabaseMetadata.getAccessibleSchemas(connection);
  			//3. get default schema define & load default name
      	loadDefaultDataStoreName();
      	loadDefaultLexerName();
      	loadDefaultWordListName();
      	loadDefaultStorageName();
      	loadDefaultStoplistName();
      	loadDefaultFilterName();
      	loadDefaultSectionName();
  		}
  	}
  	  	
  	catch (Exception e)
  	{
  		e.printStackTrace();
  	}
  	
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}  		
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}
  }
  
  /**
   * Does nothing until load has filled the schema list. With an empty schema, setDataStoreSchema
   * gets the default schema, which differs, so it re-enters this method once, and that inner call
   * loads the names and picks a default; the outer call then repeats the load and the pick. The
   * pick is DEFAULT_DATASTORE when listed, otherwise element 0, which exists after a normal return
   * from loadDataStoreNames because that method always appends the not-applicable label.
   */
  protected void loadDefaultDataStoreName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  	    //need to get default schema define
    	if (m_dataStoreSchema.length() == 0)  				
    		setDataStoreSchema(m_defaultSchema);
    	loadDataStoreNames();
    	if (m_dataStoreNames.contains("DEFAULT_DATASTORE"))
    		setDataStoreName("DEFAULT_DATASTORE");
    	else
    		setDataStoreName((String)m_dataStoreNames.get(0));
  	} 	
  }

  /**
   * Same steps as loadDefaultDataStoreName for the lexer kind, preferring DEFAULT_LEXER.
   */
  protected void loadDefaultLexerName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  		if (m_lexerSchema.length() == 0)
  			setLexerSchema(m_defaultSchema);
  		loadLexerNames();
    	if (m_lexerNames.contains("DEFAULT_LEXER"))
    		setLexerName("DEFAULT_LEXER");
    	else  		
  			setLexerName((String)m_lexerNames.get(0));
  	}
  }

  /**
   * Same steps as loadDefaultDataStoreName for the word list kind, preferring DEFAULT_WORDLIST.
   */
  protected void loadDefaultWordListName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  		if (m_wordListSchema.length() == 0)
  			setWordListSchema(m_defaultSchema);
  	  loadWordListNames();
    	if (m_wordListNames.contains("DEFAULT_WORDLIST"))
    		setWordListName("DEFAULT_WORDLIST");
    	else  		
  			setWordListName((String)m_wordListNames.get(0));
  	}  	
  }

  /**
   * Same steps as loadDefaultDataStoreName for the storage kind, preferring DEFAULT_STORAGE.
   */
  protected void loadDefaultStorageName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  		if (m_storageSchema.length() == 0)
  			setStorageSchema(m_defaultSchema);
  	  loadStorageNames();
    	if (m_storageNames.contains("DEFAULT_STORAGE"))
    		setStorageName("DEFAULT_STORAGE");
    	else  		
  			setStorageName((String)m_storageNames.get(0));
  	}  	
  }

  /**
   * Same steps as loadDefaultDataStoreName for the stoplist kind, preferring DEFAULT_STOPLIST.
   */
  protected void loadDefaultStoplistName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  		if (m_stoplistSchema.length() == 0)
  			setStoplistSchema(m_defaultSchema);
    	loadStoplistNames();
    	if (m_stoplistNames.contains("DEFAULT_STOPLIST"))
    		setStoplistName("DEFAULT_STOPLIST");
    	else  		
  			setStoplistName((String)m_stoplistNames.get(0));
  	}  	
  }  

  /**
   * Unlike the first five kinds, the filter kind prefers the not-applicable label. loadFilterNames
   * appends that label both on success and on SQLException, so a normal return always selects it
   * and element 0 is not reached.
   */
  protected void loadDefaultFilterName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{
  		if (m_filterSchema.length() == 0)
  			setFilterSchema(m_defaultSchema);
      loadFilterNames();
      if (m_filterNames.contains(ResourceUtilities.getUILabel(
      	  "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE")))
      		setFilterName(ResourceUtilities.getUILabel(
      			"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    	else  		
  			setFilterName((String)m_filterNames.get(0));  		
  	}  	  	
  }  

  /**
   * Same as loadDefaultFilterName for the section kind: after a normal reload the selected name is
   * always the not-applicable label.
   */
  protected void loadDefaultSectionName() throws Exception
  {
  	if (!m_schemaNames.isEmpty())
  	{  		
  		if (m_sectionSchema.length() == 0)
  			setSectionSchema(m_defaultSchema);
      loadSectionNames();
	    if (m_sectionNames.contains(ResourceUtilities.getUILabel(
	      "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE")))
	      	setSectionName(ResourceUtilities.getUILabel(
	      		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    		else  		
  				setSectionName((String)m_sectionNames.get(0));  		
  	}
  }
  
  /**
   * Replaces the list with the datastore setting names in the current schema followed by the
   * not-applicable label. Example: a schema with DEFAULT_DATASTORE and one other name gives three
   * entries, the label last. Other exception types propagate to the caller, and the connection
   * opened here is closed in finally.
   */
  protected void loadDataStoreNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{
  	  connection = DM4JConnectionManager.getDbConnection();
  	  m_dataStoreNames = 
  	  	  DatabaseMetadata.getContextSettingsNames(
        connection, m_dataStoreSchema.toString(),
        "DATASTORE");
      m_dataStoreNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_dataStoreNames.clear();
    	m_dataStoreNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setDataStoreName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  	
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}   	
  }

  /**
   * Same as loadDataStoreNames, with the LEXER kind and the lexer schema.
   */
  protected void loadLexerNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_lexerNames = DatabaseMetadata.getContextSettingsNames(
        connection, m_lexerSchema.toString(),
        "LEXER");
      m_lexerNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));   	  	
  	}

  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_lexerNames.clear();
    	m_lexerNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setLexerName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  }
  
  /**
   * Same as loadDataStoreNames, with the WORDLIST kind and the word list schema.
   */
  protected void loadWordListNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_wordListNames = DatabaseMetadata.getContextSettingsNames(connection, 
  			m_wordListSchema.toString(),
        "WORDLIST");
      m_wordListNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));  		
  	}
  	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_wordListNames.clear();
    	m_wordListNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setWordListName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  }

  /**
   * Same as loadDataStoreNames, with the STORAGE kind and the storage schema.
   */
  protected void loadStorageNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_storageNames = DatabaseMetadata.getContextSettingsNames(
  		  connection, m_storageSchema.toString(),
        "STORAGE");
        m_storageNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));  		
  	}
  	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_storageNames.clear();
    	m_storageNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setStorageName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  } 
  
  /**
   * Stoplist names come from getContextSettingsStoplistNames, which takes only the connection and
   * the schema and no kind string; the rest matches loadDataStoreNames.
   */
  protected void loadStoplistNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_stoplistNames = DatabaseMetadata.getContextSettingsStoplistNames(
  		  connection, m_stoplistSchema.toString());
      m_stoplistNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));  		
  	}
  	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_stoplistNames.clear();
    	m_stoplistNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setStoplistName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  }  
  
  /**
   * Same as loadDataStoreNames, with the FILTER kind and the filter schema.
   */
  protected void loadFilterNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_filterNames = DatabaseMetadata.getContextSettingsNames(
  		  connection, m_filterSchema.toString(),
        "FILTER");
      m_filterNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));  			
  	}
    	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_filterNames.clear();
    	m_filterNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setFilterName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}
  	
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  }  
  
  /**
   * Section names come from getContextSettingsSectionNames, called with only the connection and
   * the schema; the rest matches loadDataStoreNames.
   */
  protected void loadSectionNames() throws Exception
  {
  	Connection connection = null;

  	try
  	{  	  		
  		connection = DM4JConnectionManager.getDbConnection();
  		m_sectionNames = DatabaseMetadata.getContextSettingsSectionNames(
  		  connection, m_sectionSchema.toString());
      m_sectionNames.add(ResourceUtilities.getUILabel(
  	  	"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));  		
  	}
  	
  	catch (SQLException sqle)
  	{
  		//settings not readable: offer only the not-applicable entry
    	m_sectionNames.clear();
    	m_sectionNames.add(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	  	setSectionName(ResourceUtilities.getUILabel(
  	  		"ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
  	}  
  	
  	finally
  	{
  		try 
  		{
  			if (connection != null)
  				connection.close();
  		}
  		catch (Exception e)
  		{
  			e.printStackTrace();
  		}
  	}     		
  } 
  
  /**
   * Returns a shallow clone, so callers can add or remove entries without changing this instance's
   * list; the list setters store the given vector itself, so the caller's later changes show up
   * here.
   */
  public Vector getSchemaNames()
  {
  	return ((Vector)m_schemaNames.clone());
  }
  
  /**
   * Passing null or an empty vector makes the next load query the database again.
   */
  public void setSchemaNames(Vector schemaNames)
  {
  	m_schemaNames = schemaNames;
  }  
   
  public Vector getDataStoreNames()
  {
  	return ((Vector)m_dataStoreNames.clone());
  }
  
  public void setDataStoreNames(Vector dataStoreNames)
  {
  	m_dataStoreNames = dataStoreNames;
  }
  
  public Vector getLexerNames()
  {
  	return ((Vector)m_lexerNames.clone());
  }

  public void setLexerNames(Vector lexerNames)
  {
  	m_lexerNames = lexerNames;
  } 

  public Vector getWordListNames()
  {
  	return ((Vector)m_wordListNames.clone());
  }

  public void setWordListNames(Vector wordListNames)
  {
  	m_wordListNames = wordListNames;
  }    

  public Vector getStorageNames()
  {
  	return ((Vector)m_storageNames.clone());
  }

  public void setStorageNames(Vector storageNames)
  {
  	m_storageNames = storageNames;
  }  
  
  public Vector getStoplistNames()
  {
  	return ((Vector)m_stoplistNames.clone());
  }
  
  public void setStoplistNames(Vector stoplistNames)
  {
  	m_stoplistNames = stoplistNames;
  }

  public Vector getFilterNames()
  {
  	return ((Vector)m_filterNames.clone());
  }

  public void setFilterNames(Vector filterNames)
  {
  	m_filterNames = filterNames;
  }  
  
  public Vector getSectionNames()
  {
  	return ((Vector)m_sectionNames.clone());
  }  
  
  public void setSectionNames(Vector sectionNames)
  {
  	m_sectionNames = sectionNames;
  }
   
  /**
   * The datastore, lexer, word list and storage getters return the buffer as it is, possibly
   * empty; only the stoplist, filter and section getters substitute defaults.
   */
  public String getDataStoreSchema()
  {
  	return (m_dataStoreSchema.toString());
  }

  public String getLexerSchema()
  {
  	return (m_lexerSchema.toString());
  }  

  public String getWordListSchema()
  {
  	return (m_wordListSchema.toString());
  }  

  public String getStorageSchema()
  {
  	return (m_storageSchema.toString());
  }  
  
  /**
   * An empty stoplist schema is replaced on read. convertStoplistSetting sets the default schema
   * and the not-applicable name and reloads the names, so this getter can open a database
   * connection and also overwrite the selected name.
   */
  public String getStoplistSchema()
  {
    if ((m_stoplistSchema == null)||(m_stoplistSchema.length() == 0))
    	convertStoplistSetting();
    return (m_stoplistSchema.toString());
  } 
  
  public String getFilterSchema()
  {
    // Same replacement on read as getStoplistSchema, through convertFilterSetting.
    if ((m_filterSchema == null)||(m_filterSchema.length() == 0))
    	convertFilterSetting();  	
    return (m_filterSchema.toString());
  } 

  public String getSectionSchema()
  {
    // Same replacement on read as getStoplistSchema, through convertSectionSetting.
    if ((m_sectionSchema == null)||(m_sectionSchema.length() == 0))
    	convertSectionSetting();  	
    return (m_sectionSchema.toString());
  }   
  
  /**
   * Ignores null and an unchanged value. Otherwise it stores the schema and reruns the default
   * pick, which replaces the selected datastore name and, once schemas are loaded, reads the
   * database.
   */
  public void setDataStoreSchema(String dataStoreSchema) throws Exception
  {
  	if ((dataStoreSchema != null)&&(!dataStoreSchema.equals(m_dataStoreSchema.toString())))
  	{
  	  m_dataStoreSchema = new StringBuffer(dataStoreSchema);
  	  loadDefaultDataStoreName();
  	}
  }

  public void setLexerSchema(String lexerSchema) throws Exception
  {
  	if ((lexerSchema != null)&&(!lexerSchema.equals(m_lexerSchema.toString())))
  	{
  	  m_lexerSchema = new StringBuffer(lexerSchema);
  	  loadDefaultLexerName();
  	}
  }  

  public void setWordListSchema(String wordListSchema) throws Exception
  {
  	if ((wordListSchema != null)&&(!wordListSchema.equals(m_wordListSchema.toString())))
  	{
  	  m_wordListSchema = new StringBuffer(wordListSchema);
  	  loadDefaultWordListName();
  	}  	 
  }

  public void setStorageSchema(String storageSchema) throws Exception
  {
  	if ((storageSchema != null)&&(!storageSchema.equals(m_storageSchema.toString())))
    {
  	  m_storageSchema = new StringBuffer(storageSchema);
  	  loadDefaultStorageName();
    }  	
  }

  public void setStoplistSchema(String stoplistSchema) throws Exception
  {
  	// A changed stoplist schema reruns loadDefaultStoplistName, which selects DEFAULT_STOPLIST
  	// when the new schema lists it.
  	if ((stoplistSchema != null)&&(!stoplistSchema.equals(m_stoplistSchema.toString())))  	
    {
  	  m_stoplistSchema = new StringBuffer(stoplistSchema);
  	  loadDefaultStoplistName();
    }  	 
  }
    
  public void setFilterSchema(String filterSchema) throws Exception
  {
  	// Once schemas are loaded, a changed filter schema resets the filter name to the
  	// not-applicable label, because loadDefaultFilterName prefers that label.
  	if ((filterSchema != null)&&(!filterSchema.equals(m_filterSchema.toString())))  	
    {
  	  m_filterSchema = new StringBuffer(filterSchema);
  	  loadDefaultFilterName();
  	}  	  
  }

  public void setSectionSchema(String sectionSchema) throws Exception
  {
  	if ((sectionSchema != null)&&(!sectionSchema.equals(m_sectionSchema.toString())))  	
    {
  	  m_sectionSchema = new StringBuffer(sectionSchema);
  	  loadDefaultSectionName();
  	}  	   
  }   
   
  public String getDataStoreName()
  {
  	return (m_dataStoreName.toString());
  }

  public String getLexerName()
  {
  	return (m_lexerName.toString());
  }

  public String getWordListName()
  {
  	return (m_wordListName.toString());
  }
 
  public String getStorageName()
  {
  	return (m_storageName.toString());
  }
  
  public String getStoplistName()
  {
  	// An empty name triggers convertStoplistSetting, which also resets the stoplist schema to the
  	// default.
  	if ((m_stoplistName == null)||(m_stoplistName.length() == 0))
  		convertStoplistSetting();
  	return (m_stoplistName.toString());
  } 
  
  public String getFilterName()
  {
  	if ((m_filterName == null)||(m_filterName.length() == 0))
  		convertFilterSetting();  	
  	return (m_filterName.toString());
  } 
  
  public String getSectionName()
  {
  	if ((m_sectionName == null)||(m_sectionName.length() == 0))
  		convertSectionSetting();  	
  	return (m_sectionName.toString());
  } 
   
  /**
   * Stores the name without checking it against the name list; a null name makes the StringBuffer
   * constructor throw NullPointerException.
   */
  public void setDataStoreName(String dataStoreName) throws Exception
  {
  	m_dataStoreName = new StringBuffer(dataStoreName);
  }

  public void setLexerName(String lexerName) throws Exception
  {
  	m_lexerName = new StringBuffer(lexerName);
  }  

  public void setWordListName(String wordListName) throws Exception
  {
  	m_wordListName = new StringBuffer(wordListName);
  }  

  public void setStorageName(String storageName) throws Exception
  {
  	m_storageName = new StringBuffer(storageName);
  }
  
  public void setStoplistName(String stoplistName) throws Exception
  {
  	m_stoplistName = new StringBuffer(stoplistName);
  }   

  public void setFilterName(String filterName) throws Exception
  {
  	m_filterName = new StringBuffer(filterName);
  }  
  
  public void setSectionName(String sectionName) throws Exception
  {
  	m_sectionName = new StringBuffer(sectionName);
  } 
  
  /**
   * No range check here; validateFields later flags null as empty and zero or below as invalid.
   */
  public void setMaximumTerms(Integer maximumTerms)
  {
    m_maximumTerms = maximumTerms;
  }
  
  public Integer getMaximumTerms()
  {
	  return (m_maximumTerms);
  }    
  
  /**
   * Same as setMaximumTerms: any value is stored, and the check happens in validateFields.
   */
  public void setMaximumDistinctFeatures(Integer maximumDistinctFeatures)
  {
    m_maximumDistinctFeatures = maximumDistinctFeatures;
  }
  
  public Integer getMaximumDistinctFeatures()
  {
    return m_maximumDistinctFeatures;
  } 

  public void setUseThemesAsFeatures(boolean useThemesAsFeatures)
  {
    m_useThemesAsFeatures = useThemesAsFeatures;
  }
  
  public boolean getUseThemesAsFeatures()
  {
    return m_useThemesAsFeatures;
  } 
  
  public void setUseRegularTokensAsFeatures(boolean useRegularTokensAsFeatures)
  {
    m_useRegularTokensAsFeatures = useRegularTokensAsFeatures;
  }
  
  public boolean getUseRegularTokensAsFeatures()
  {
    return m_useRegularTokensAsFeatures;
  } 
  
  public void setUseStemmedTokensAsFeatures(boolean useStemmedTokensAsFeatures)
  {
    m_useStemmedTokensAsFeatures= useStemmedTokensAsFeatures;
  }
  
  public boolean getUseStemmedTokensAsFeatures()
  {
    return m_useStemmedTokensAsFeatures;
  }   
  
  /**
   * Same as setMaximumTerms: any value is stored, and the check happens in validateFields.
   */
  public void setMemorySize(Integer memorySize)
  {
    m_memorySize = memorySize;
  }
  
  public Integer getMemorySize()
  {
    return m_memorySize;
  }    
}
