/*
 * Holds the wizard step state for text context index settings: seven preference kinds (datastore,
 * lexer, wordlist, storage, stoplist, filter, section), each with a schema, a selected name and a
 * list of available names read from database metadata, plus a multilexer flag and an
 * overwrite-existing-index flag. When the wizard is launched from the activity guide with
 * ODMrTextStepOptions, the constructor seeds every field from those options and each setter writes
 * its change back to them. Otherwise load() fetches the accessible schemas and picks default
 * names. Setters move a VALIDATED step back to DIRTY, and changing a schema reloads its names and
 * picks a new default name. validate() checks the sibling data and settings steps and sets the
 * step to VALIDATED or DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.ODMrTextStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.ODMrTextContextIndexSettingsStateError;

/**
 * This class is used to wrap the Text Context Index Settings selected by the user.
 */
public class ODMrTextContextIndexSettingsState extends WizardStepState
{
  /**
   * When true, validation requires a LANGUAGE column in the data source, and for BLOB text also
   * FORMAT and CHARACTERSET columns.
   */
  private boolean          m_useMultilexer;
  /**
   * When false, validation requires the text table's schema to match the connected database user,
   * ignoring case.
   */
  private boolean          m_overwriteExistingIndex;

  /**
   * Schema given to any preference kind whose schema buffer is still empty when its default name
   * is loaded.
   */
  private final String     m_defaultSchema = "CTXSYS";
  /**
   * Accessible schema names; while this vector is empty, every loadDefault*Name method returns
   * without changing anything.
   */
  private Vector          m_schemaNames = new Vector();
  
  //Spec fields
  private StringBuffer    m_dataStoreSchema  = new StringBuffer(0);
  /**
   * Each preference kind uses the same three fields: a schema buffer, a selected name buffer and a
   * list of choices. All buffers start empty, and the default loaders test for that emptiness by
   * checking for length zero.
   */
  private StringBuffer    m_dataStoreName    = new StringBuffer(0);
  /**
   * Choices for the datastore name, replaced by loadDataStoreNames; after a normal load the last
   * entry is always the not-applicable label.
   */
  private Vector          m_dataStoreNames   = new Vector();
  
  private StringBuffer    m_lexerSchema      = new StringBuffer(0);
  private StringBuffer    m_lexerName        = new StringBuffer(0);
  private Vector          m_lexerNames       = new Vector();
  
  private StringBuffer    m_wordListSchema   = new StringBuffer(0);
  private StringBuffer    m_wordListName     = new StringBuffer(0);
  private Vector          m_wordListNames    = new Vector();
  
  private StringBuffer    m_storageSchema    = new StringBuffer(0);
  private StringBuffer    m_storageName      = new StringBuffer(0);
  private Vector          m_storageNames     = new Vector();
  
  /**
   * Stoplist choices come from a dedicated metadata query rather than the generic typed query used
   * by most other kinds.
   */
  private StringBuffer    m_stoplistSchema   = new StringBuffer(0);
  private StringBuffer    m_stoplistName     = new StringBuffer(0);
  private Vector          m_stoplistNames    = new Vector();
  
  /**
   * The filter kind differs from datastore, lexer, wordlist and storage in its default: it prefers
   * the not-applicable label over a named default preference.
   */
  private StringBuffer    m_filterSchema     = new StringBuffer(0);
  private StringBuffer    m_filterName       = new StringBuffer(0);
  private Vector          m_filterNames      = new Vector();
  
  /**
   * Section choices also use a dedicated metadata query, and like the filter kind they default to
   * the not-applicable label.
   */
  private StringBuffer    m_sectionSchema    = new StringBuffer(0);
  private StringBuffer    m_sectionName      = new StringBuffer(0);
  private Vector          m_sectionNames     = new Vector();
  
  /**
   * Schema of the activity's text table, set only for activity-guide launches; when options exist
   * it overrides the data step's selected schema in the overwrite check.
   */
  private String 		  m_textSchema;
  /**
   * Data type of the first selected text attribute, filled in by validateUseMultilexe and compared
   * with CLOB and BLOB there.
   */
  String 				  m_caseTextColumnDataType;
  /**
   * The sibling step references below are fetched again from the parent wizard on every validation
   * call, so they reflect the current steps.
   */
  TextDataState m_dataState;
  TextSettingsState m_settingsState;
  
  /**
   * Non-null only for activity-guide launches whose browser options are ODMrTextStepOptions; its
   * presence makes load() skip database defaults and makes setters mirror changes into it.
   */
  protected ODMrTextStepOptions m_options = null;

  /**
   * Constructor 
   * @param parentWizardState 
   * @param stepName 
   * @param stepType
   * @pre parentWizardState != null
   * @pre stepName != null
   * @pre stepType != null
   */
  public ODMrTextContextIndexSettingsState(WizardState  parentWizardState, 
                                  String        stepName, 
                                  StepType      stepType)
  {
    super(parentWizardState, stepName, stepType);
    
    BrowserContext browserContext = parentWizardState.getBrowserContext();
    // Only activity-guide launches read the options and the text table schema; other launch points
    // leave m_options null, so load() supplies the defaults.
    if (browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
      if (browserContext.getOptions() instanceof ODMrTextStepOptions) {
        this.m_options = (ODMrTextStepOptions) browserContext.getOptions();
      }
      // The text table schema is read for any activity-guide launch, even when the options are not
      // ODMrTextStepOptions.
      this.m_textSchema = browserContext.getActivity().getTextTable().getSchema();
    }

    if (m_options != null) {
      try {
        // Fields are assigned directly here instead of through the setters, so the step state is
        // not changed and nothing is written back to the options. Each schema is assigned before
        // its load*Names call because that call queries using the schema buffer. Each name is
        // assigned after the load, so if a SQLException made the load set the name to the
        // not-applicable label, the stored option name still replaces it.
        this.m_schemaNames = m_options.getSchemaNames();
        this.m_useMultilexer = m_options.getUseMultilexer();
        this.m_overwriteExistingIndex = m_options.getOverwriteExistingIndex();
        m_dataStoreSchema = new StringBuffer(m_options.getDataStoreSchema());
        loadDataStoreNames();
        m_dataStoreName = new StringBuffer(m_options.getDataStoreName());
        m_lexerSchema = new StringBuffer(m_options.getLexerSchema());
        loadLexerNames();
        m_lexerName = new StringBuffer(m_options.getLexerName());
        m_wordListSchema = new StringBuffer(m_options.getWordListSchema());
        loadWordListNames();
        m_wordListName = new StringBuffer(m_options.getWordListName());
        m_storageSchema = new StringBuffer(m_options.getStorageSchema());
        loadStorageNames();
        m_storageName = new StringBuffer(m_options.getStorageName());
        m_stoplistSchema = new StringBuffer(m_options.getStoplistSchema());
        loadStoplistNames();
        m_stoplistName = new StringBuffer(m_options.getStoplistName());
        m_filterSchema = new StringBuffer(m_options.getFilterSchema());
        loadFilterNames();
        m_filterName = new StringBuffer(m_options.getFilterName());
        m_sectionSchema = new StringBuffer(m_options.getSectionSchema());
        loadSectionNames();
        m_sectionName = new StringBuffer(m_options.getSectionName());
      }
      catch (Exception e) {
        // A failure stops seeding at that point: fields assigned so far keep the option values,
        // later ones keep their empty initial buffers, and construction still completes.
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Validates the multilexer and existing index settings of the step.
   * @param validations The vector to populate with validations.
   */
  public void validate(Vector validations) throws Exception
  {
	  
	// The overwrite check runs only when no error is present. ValidationUtil inspects the whole
	// vector, so errors the caller already placed in it also skip that check.
	validateUseMultilexe(validations);
	if (! ValidationUtil.validationsContainsErrors(validations)) {
        validateOverwriteExistingIndex(validations);
	}
    
    // The final state depends on every error in the vector, including any added before this call.
    if (! ValidationUtil.validationsContainsErrors(validations))
    {
      this.setState(StepStateType.VALIDATED);
    }
    else
    {
      this.setState(StepStateType.DIRTY);
    }
  }
  
  protected void validateOverwriteExistingIndex(Vector validations) throws Exception {
    
    try { 
      // A step of another type makes this cast throw; the catch below turns that into a validation
      // error.
      m_dataState = (TextDataState)getparentWizardState().getStep(StepType.DATA_STEP);  

      m_settingsState = (TextSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP_1);

      if (m_dataState != null && m_settingsState != null) {
        String dbUser = DM4JConnectionManager.getUser();
        String selectedSchema = m_dataState.getSelectedSchemaName();
        // For activity-guide launches the text table's own schema takes precedence over the schema
        // chosen in the data step.
        if (m_options != null && m_textSchema != null) {
          selectedSchema = m_textSchema;
        }
    	// Warn user if trying to populate and target table belongs to some other schema 
        if (!m_overwriteExistingIndex && !selectedSchema.equalsIgnoreCase(dbUser)) {
	        validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX));
        }
      }
    }
    catch(Exception e) { 
    	// Any exception here, such as a null selected schema name, produces the same
    	// cannot-use-existing-index validation.
    	validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX));
    }
  }
  
  protected void validateUseMultilexe(Vector validations) throws Exception {
    try { 
      m_dataState = (TextDataState)getparentWizardState().getStep(StepType.DATA_STEP);  

      m_settingsState = (TextSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP_1);

      if (m_dataState != null && m_settingsState != null) {
    	  // Only the first selected attribute is examined; its data type is looked up by name in
    	  // the data step's data source.
    	  String[] text = { (String)m_settingsState.getSelectedAttributes()[0] };   
          m_caseTextColumnDataType =  m_dataState.getLDSDataSource().getAttributeDataType(text[0]);
      }
      
      int columnLocation = -1;
    		  
      // Checks run only with multilexer on. A column index of zero or below counts as missing.
      // CLOB text needs LANGUAGE. BLOB text needs LANGUAGE, FORMAT and CHARACTERSET. Example: BLOB
      // text with LANGUAGE present but no FORMAT and no CHARACTERSET adds two validations. Any
      // other data type adds none.
      if (this.getUseMultilexer()) {
    	  if (m_caseTextColumnDataType.equalsIgnoreCase("CLOB") && m_dataState.getLDSDataSource().getAttributeIndex("LANGUAGE") <= 0) {
    	    validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));
    	  }
    	  if (m_caseTextColumnDataType.equalsIgnoreCase("BLOB")) {
    	    if (m_dataState.getLDSDataSource().getAttributeIndex("LANGUAGE") <= 0) {
    	      validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));
    	    }
    	    if (m_dataState.getLDSDataSource().getAttributeIndex("FORMAT") <= 0) {
    	      validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN));
      	    }
    	    if (m_dataState.getLDSDataSource().getAttributeIndex("CHARACTERSET") <= 0) {
      	      validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN));
      	    }
    	  }
      }

    }
    catch(Exception e) { 
    	// Any exception, for example from an empty selected-attributes array or a data type that
    	// was never set, is reported as a missing language column.
    	validations.add(new StateValidation(ODMrTextContextIndexSettingsStateError.ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN));
    }

  }
  
  public void refresh() throws Exception
  {
    // refresh has no extra logic; it reruns load, so it only has an effect when no options are
    // attached.
    this.load();
  }

  public void load() throws Exception
  {
    // With options attached, the values seeded in the constructor are kept and no metadata is
    // queried.
    if (m_options == null) {
      // The schema list must be fetched first, because each default loader does nothing while it
      // is empty. The loaders go through the setters, so a VALIDATED step can become DIRTY here.
      // The two flags are reset directly, without marking the step dirty.
      m_schemaNames = DatabaseMetadata.getAccessibleSchemas(this.getparentWizardState().getConnection());
      loadDefaultDataStoreName();
      loadDefaultLexerName();
      loadDefaultWordListName();
      loadDefaultStorageName();
      loadDefaultStoplistName();
      loadDefaultFilterName();
      loadDefaultSectionName();
      m_overwriteExistingIndex = false;
      m_useMultilexer = false;
    }
  }

  /**
   * Trace with an empty schema: setDataStoreSchema(m_defaultSchema) changes the schema and calls
   * this method again, which loads the names and picks a name. Control then returns here, and the
   * names are loaded and the pick is made a second time with the same schema.
   */
  protected void loadDefaultDataStoreName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_dataStoreSchema.length() == 0) {
        setDataStoreSchema(m_defaultSchema);
      }
      loadDataStoreNames();
      // Prefers the named default datastore preference when the chosen schema offers it; otherwise
      // the first listed name is used.
      if (m_dataStoreNames.contains("DEFAULT_DATASTORE")) {
        setDataStoreName("DEFAULT_DATASTORE");
      }
      else {
        // The list cannot be empty at this point, because both load paths add the not-applicable
        // label; if the query returns no names, index 0 is that label.
        setDataStoreName((String) m_dataStoreNames.get(0));
      }
    }
  }

  protected void loadDefaultLexerName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_lexerSchema.length() == 0) {
        setLexerSchema(m_defaultSchema);
      }
      loadLexerNames();
      // Same sequence as the datastore default: fill an empty schema, reload the names, then
      // prefer DEFAULT_LEXER, falling back to the first entry.
      if (m_lexerNames.contains("DEFAULT_LEXER")) {
        setLexerName("DEFAULT_LEXER");
      }
      else {
        setLexerName((String) m_lexerNames.get(0));
      }
    }
  }

  protected void loadDefaultWordListName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_wordListSchema.length() == 0) {
        setWordListSchema(m_defaultSchema);
      }
      loadWordListNames();
      // Prefers DEFAULT_WORDLIST; the fallback entry is at least the not-applicable label.
      if (m_wordListNames.contains("DEFAULT_WORDLIST")) {
        setWordListName("DEFAULT_WORDLIST");
      }
      else {
        setWordListName((String) m_wordListNames.get(0));
      }
    }
  }

  protected void loadDefaultStorageName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_storageSchema.length() == 0) {
        setStorageSchema(m_defaultSchema);
      }
      loadStorageNames();
      // Prefers DEFAULT_STORAGE; when the schema has no such preference, the first name returned
      // by the query wins.
      if (m_storageNames.contains("DEFAULT_STORAGE")) {
        setStorageName("DEFAULT_STORAGE");
      }
      else {
        setStorageName((String) m_storageNames.get(0));
      }
    }
  }

  protected void loadDefaultStoplistName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_stoplistSchema.length() == 0) {
        setStoplistSchema(m_defaultSchema);
      }
      loadStoplistNames();
      // Prefers DEFAULT_STOPLIST from the stoplist-specific query, falling back to the first
      // entry.
      if (m_stoplistNames.contains("DEFAULT_STOPLIST")) {
        setStoplistName("DEFAULT_STOPLIST");
      }
      else {
        setStoplistName((String) m_stoplistNames.get(0));
      }
    }
  }

  protected void loadDefaultFilterName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_filterSchema.length() == 0) {
        setFilterSchema(m_defaultSchema);
      }
      loadFilterNames();
      // Both paths of loadFilterNames append the not-applicable label, so whenever loading returns
      // normally this branch is taken and the filter name becomes that label.
      if (m_filterNames.contains(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"))) {
        setFilterName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      }
      else {
        setFilterName((String) m_filterNames.get(0));
      }
    }
  }

  protected void loadDefaultSectionName() throws Exception
  {
    if (!m_schemaNames.isEmpty()) {
      if (m_sectionSchema.length() == 0) {
        setSectionSchema(m_defaultSchema);
      }
      loadSectionNames();
      // As with the filter, the section name ends up as the not-applicable label whenever
      // loadSectionNames returns normally.
      if (m_sectionNames.contains(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"))) {
        setSectionName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      }
      else {
        setSectionName((String) m_sectionNames.get(0));
      }
    }
  }

  protected void loadDataStoreNames() throws Exception
  {
    try {
      // The vector returned by the metadata query for this schema and the DATASTORE type becomes
      // the choice list, and the not-applicable label is appended as its last entry.
      m_dataStoreNames = DatabaseMetadata.getContextSettingsNames(
                                getparentWizardState().getConnection(), 
                                m_dataStoreSchema.toString(), 
                                "DATASTORE");
      m_dataStoreNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      // On a SQL failure, the list is reduced to the label alone and the selected name is set to
      // it through the setter, which can mark the step DIRTY and update the options. Other
      // exception types propagate to the caller.
      m_dataStoreNames.clear();
      m_dataStoreNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setDataStoreName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadLexerNames() throws Exception
  {
    try {
      // Same pattern as the datastore list, using the LEXER type and the lexer schema.
      m_lexerNames = DatabaseMetadata.getContextSettingsNames(
                                getparentWizardState().getConnection(), 
                                m_lexerSchema.toString(), 
                                "LEXER");
      m_lexerNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_lexerNames.clear();
      m_lexerNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setLexerName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadWordListNames() throws Exception
  {
    try {
      // Same pattern for wordlists, using the WORDLIST type.
      m_wordListNames = DatabaseMetadata.getContextSettingsNames(
                                getparentWizardState().getConnection(), 
                                m_wordListSchema.toString(), 
                                "WORDLIST");
      m_wordListNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_wordListNames.clear();
      m_wordListNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setWordListName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadStorageNames() throws Exception
  {
    try {
      // Same pattern for storage preferences, using the STORAGE type.
      m_storageNames = DatabaseMetadata.getContextSettingsNames(
                                getparentWizardState().getConnection(), 
                                m_storageSchema.toString(), 
                                "STORAGE");
      m_storageNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_storageNames.clear();
      m_storageNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setStorageName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadStoplistNames() throws Exception
  {
    try {
      // The stoplist query takes only the connection and the schema, with no type argument.
      m_stoplistNames = DatabaseMetadata.getContextSettingsStoplistNames(
                                getparentWizardState().getConnection(),
                                m_stoplistSchema.toString());
      m_stoplistNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_stoplistNames.clear();
      m_stoplistNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setStoplistName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadFilterNames() throws Exception
  {
    try {
      // Filter choices use the FILTER type; the appended label becomes the default name in
      // loadDefaultFilterName.
      m_filterNames = DatabaseMetadata.getContextSettingsNames(
                                getparentWizardState().getConnection(), 
                                m_filterSchema.toString(), 
                                "FILTER");
      m_filterNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_filterNames.clear();
      m_filterNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setFilterName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  protected void loadSectionNames() throws Exception
  {
    try {
      // Section choices use their own query, with the label appended as for the other kinds.
      m_sectionNames = DatabaseMetadata.getContextSettingsSectionNames(
                                getparentWizardState().getConnection(),
                                m_sectionSchema.toString());
      m_sectionNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
    catch (SQLException e) {
      m_sectionNames.clear();
      m_sectionNames.add(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
      setSectionName(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE"));
    }
  }

  public Vector getSchemaNames()
  {
    // The list getters return shallow Vector clones, so callers can add or remove entries without
    // changing this state; the elements themselves are shared.
    return (Vector) m_schemaNames.clone();
  }

  public Vector getDataStoreNames()
  {
    return (Vector) m_dataStoreNames.clone();
  }

  public Vector getLexerNames()
  {
    return (Vector) m_lexerNames.clone();
  }

  public Vector getWordListNames()
  {
    return (Vector) m_wordListNames.clone();
  }

  public Vector getStorageNames()
  {
    return (Vector) m_storageNames.clone();
  }

  public Vector getStoplistNames()
  {
    return (Vector) m_stoplistNames.clone();
  }

  public Vector getFilterNames()
  {
    return (Vector) m_filterNames.clone();
  }

  public Vector getSectionNames()
  {
    return (Vector) m_sectionNames.clone();
  }

  public String getDataStoreSchema()
  {
    // The schema getters return string snapshots of the buffers, which are empty until a schema is
    // set.
    return m_dataStoreSchema.toString();
  }

  public String getLexerSchema()
  {
    return m_lexerSchema.toString();
  }

  public String getWordListSchema()
  {
    return m_wordListSchema.toString();
  }

  public String getStorageSchema()
  {
    return m_storageSchema.toString();
  }

  public String getStoplistSchema()
  {
    return m_stoplistSchema.toString();
  }

  public String getFilterSchema()
  {
    return m_filterSchema.toString();
  }

  public String getSectionSchema()
  {
    return m_sectionSchema.toString();
  }

  public void setDataStoreSchema(String schemaName) throws Exception
  {
    // Null or unchanged values are ignored. Otherwise the step is marked dirty, the change is
    // mirrored to the options, and the names are reloaded with a fresh default, which replaces any
    // previously chosen datastore name. Example: switching to a schema without DEFAULT_DATASTORE
    // selects that schema's first listed name.
    if (schemaName != null && !schemaName.equals(m_dataStoreSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_dataStoreSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setDataStoreSchema(schemaName);
      }
      loadDefaultDataStoreName();
    }
  }

  public void setLexerSchema(String schemaName) throws Exception
  {
    // Same rules as setDataStoreSchema: a new lexer schema reloads the lexer names and resets the
    // selected lexer name to that schema's default.
    if (schemaName != null && !schemaName.equals(m_lexerSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_lexerSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setLexerSchema(schemaName);
      }
      loadDefaultLexerName();
    }
  }

  public void setWordListSchema(String schemaName) throws Exception
  {
    // A changed wordlist schema also resets the wordlist name through loadDefaultWordListName.
    if (schemaName != null && !schemaName.equals(m_wordListSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_wordListSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setWordListSchema(schemaName);
      }
      loadDefaultWordListName();
    }
  }

  public void setStorageSchema(String schemaName) throws Exception
  {
    // A changed storage schema reloads the storage names and re-picks the storage name.
    if (schemaName != null && !schemaName.equals(m_storageSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_storageSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setStorageSchema(schemaName);
      }
      loadDefaultStorageName();
    }
  }

  public void setStoplistSchema(String schemaName) throws Exception
  {
    // A changed stoplist schema re-runs the stoplist query and picks DEFAULT_STOPLIST when
    // available.
    if (schemaName != null && !schemaName.equals(m_stoplistSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_stoplistSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setStoplistSchema(schemaName);
      }
      loadDefaultStoplistName();
    }
  }

  public void setFilterSchema(String schemaName) throws Exception
  {
    // A changed filter schema resets the filter name, normally to the not-applicable label.
    if (schemaName != null && !schemaName.equals(m_filterSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_filterSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setFilterSchema(schemaName);
      }
      loadDefaultFilterName();
    }
  }

  public void setSectionSchema(String schemaName) throws Exception
  {
    // A changed section schema resets the section name, normally to the not-applicable label.
    if (schemaName != null && !schemaName.equals(m_sectionSchema.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_sectionSchema = new StringBuffer(schemaName);
      if (m_options != null) {
        m_options.setSectionSchema(schemaName);
      }
      loadDefaultSectionName();
    }
  }

  public String getDataStoreName()
  {
    // The name getters return string snapshots; a name is empty until a default loader, a setter
    // or the options have provided one.
    return m_dataStoreName.toString();
  }

  public String getLexerName()
  {
    return m_lexerName.toString();
  }

  public String getWordListName()
  {
    return m_wordListName.toString();
  }

  public String getStorageName()
  {
    return m_storageName.toString();
  }

  public String getStoplistName()
  {
    return m_stoplistName.toString();
  }

  public String getFilterName()
  {
    return m_filterName.toString();
  }

  public String getSectionName()
  {
    return m_sectionName.toString();
  }

  public void setDataStoreName(String name) throws Exception
  {
    // The name setters ignore null and unchanged values. They do not check that the name appears
    // in the current choice list; a real change marks a VALIDATED step DIRTY and is mirrored to
    // the options.
    if (name != null && !name.equals(m_dataStoreName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_dataStoreName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setDataStoreName(name);
      }
    }
  }

  public void setLexerName(String name) throws Exception
  {
    // Same change detection as the datastore name setter.
    if (name != null && !name.equals(m_lexerName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_lexerName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setLexerName(name);
      }
    }
  }

  public void setWordListName(String name) throws Exception
  {
    if (name != null && !name.equals(m_wordListName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_wordListName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setWordListName(name);
      }
    }
  }

  public void setStorageName(String name) throws Exception
  {
    if (name != null && !name.equals(m_storageName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_storageName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setStorageName(name);
      }
    }
  }

  public void setStoplistName(String name) throws Exception
  {
    if (name != null && !name.equals(m_stoplistName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_stoplistName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setStoplistName(name);
      }
    }
  }

  public void setFilterName(String name) throws Exception
  {
    if (name != null && !name.equals(m_filterName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_filterName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setFilterName(name);
      }
    }
  }

  public void setSectionName(String name) throws Exception
  {
    if (name != null && !name.equals(m_sectionName.toString())) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      m_sectionName = new StringBuffer(name);
      if (m_options != null) {
        m_options.setSectionName(name);
      }
    }
  }

  public boolean postValidate(Vector validations) throws Exception
  {
    // Always reports success and leaves the validations vector untouched.
    boolean isPostValidationSuccessful = true;
    
    return isPostValidationSuccessful;  
  }
  
  public void setUseMultilexer(boolean m_useMultilexer) {
    // The step is marked dirty and the options are updated only when the flag actually changes;
    // setting the same value again has no side effects.
    if (this.m_useMultilexer != m_useMultilexer) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      this.m_useMultilexer = m_useMultilexer;
      if (m_options != null) {
        m_options.setUseMultilexer(this.m_useMultilexer);
      }
    }
  }
  public boolean getUseMultilexer() {
    return this.m_useMultilexer;
  }

  public void setOverwriteExistingIndex(boolean m_overwriteExistingIndex) {
    // Same change detection as setUseMultilexer; the new value takes effect at the next validate()
    // call.
    if (this.m_overwriteExistingIndex != m_overwriteExistingIndex) {
      if (getState() == StepStateType.VALIDATED) {
        setState(StepStateType.DIRTY);
      }
      this.m_overwriteExistingIndex = m_overwriteExistingIndex;
      if (m_options != null) {
        m_options.setOverwriteExistingIndex(this.m_overwriteExistingIndex);
      }
    }
  }
  public boolean getOverwriteExistingIndex() {
    return this.m_overwriteExistingIndex;
  }
}
