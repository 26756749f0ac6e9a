package oracle.dmt.dm4j.wizard.state.commonsteps;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.OpenFileStateError;
import oracle.i18n.util.LocaleMapper;

/**
 * State class responsible for holding all the
 * user selections and preferences made in Open Wizard.
 */
public class OpenFileState extends WizardStepState
{
  /**
   * Declared but not read anywhere in this class.
   */
  private final int NAME_LENGTH_MAX = 4000;
  private File m_selected_file;
  private File m_selected_sql_loader;
  /**
   * Loaded once per class and shared by every instance; getAllCharsets hands out this same array,
   * so a caller that writes into it changes the list for all wizards.
   */
  private static final String[] m_charsets = LocaleMapper.getAvailableIANACharacterSets();
  private String m_selected_charset;
  
  /**
   * Creates a new instance of the OpenFileState class.
   * @param wizard_state The parent wizard.
   * @param step_name The step name.
   * @param step_type The step type.
   */
  public OpenFileState(WizardState wizard_state, String step_name, StepType step_type)
  {
    super(wizard_state, step_name, step_type);
  }
  
  /**
   * Performs validation on this step.
   * @param state_validations Vector where errors are placed.
   */
  @Override
  public void validate(Vector state_validations) throws Exception
  {
    this.validateFile(state_validations);
    
    // Checks every validation in the vector, not only the ones just added, so errors placed
    // earlier by the caller also leave this step DIRTY.
    if (!ValidationUtil.validationsContainsErrors(state_validations))
      this.setState(StepStateType.VALIDATED);
    else
      this.setState(StepStateType.DIRTY);
  }
  
  /**
   * Performs validation on the following:
   * - the selected file isn't null
   * - the selected file exists
   * - the selected file name has a suffix
   * - the SQL Loader is set, exists and is named correctly
   * - the working directory is set and exists
   * @param state_validations Vector where errors are placed.
   */
  private void validateFile(Vector state_validations) throws Exception
  {
    //NULL file
    if (m_selected_file == null)
    {
      // Each check below appends independently, so one validate call can report several errors at
      // once, e.g. a missing file plus a missing SQL Loader.
      String[] params = {"NULL"};
      StateValidation validate = new StateValidation(OpenFileStateError.FILE_NOT_FOUND, params);
      state_validations.add(validate);
    }
    
    //File doesn't exist
    if (m_selected_file != null && !m_selected_file.exists())
    {
      String[] params = {m_selected_file.getName()};
      StateValidation validate = new StateValidation(OpenFileStateError.FILE_NOT_FOUND, params);
      state_validations.add(validate);
    }
    
    //Invalid file suffix
    if (m_selected_file != null && !ValidationUtil.isFileNameWithSuffix(m_selected_file.getName()))
    {
      String[] params = {m_selected_file.getName()};
      StateValidation validate = new StateValidation(OpenFileStateError.FILE_MISSING_SUFFIX, params);
      state_validations.add(validate);
    }
    
    //SQL Loader was not set
    if (m_selected_sql_loader == null)
    {
      String[] params = {"NULL"};
      StateValidation validate = new StateValidation(OpenFileStateError.INVALID_SQL_LOADER, params);
      state_validations.add(validate);
    }
    
    //SQL Loader doesn't exist
    if (m_selected_sql_loader != null && !m_selected_sql_loader.exists())
    {
      String[] params = {m_selected_sql_loader.getName()};
      StateValidation validate = new StateValidation(OpenFileStateError.INVALID_SQL_LOADER, params);
      state_validations.add(validate);
    }
    
    //SQL Loader isn't named correctly
    if (m_selected_sql_loader != null && !m_selected_sql_loader.getName().toUpperCase().startsWith("SQLLDR"))
    {
      String[] params = {m_selected_sql_loader.getName()};
      StateValidation validate = new StateValidation(OpenFileStateError.INVALID_SQL_LOADER, params);
      state_validations.add(validate);
    }
    
    //Working directory doesn't exist
    String working_dir = UserPreferences.getInstance().getWorkingDirectory();
    
    if (working_dir == null)
    {
      String[] params = {"NULL"};
      StateValidation validate = new StateValidation(OpenFileStateError.INVALID_WORKING_DIRECTORY, params);
      state_validations.add(validate);
    }
    
    // The working directory is read from preferences on every validation, so a change made
    // elsewhere is picked up without reloading this step.
    if (working_dir != null && !new File(working_dir).exists())
    {
      String[] params = {working_dir};
      StateValidation validate = new StateValidation(OpenFileStateError.INVALID_WORKING_DIRECTORY, params);
      state_validations.add(validate);
    }
  }
  
  /**
   * Refreshes the defaults.
   */
  public void refresh() throws Exception
  {
    // Calling loadDefaults here discards any charset chosen earlier by the user and resets it to
    // the platform default.
    this.loadDefaults();
  }
  
  /**
   * Retrieves user preferences and initializes defaults.
   */
  public void load() throws Exception
  {
    this.loadDefaults();
  }
  
  /**
   * Get file from open browser.
   * @return File
   */
  public File getFile()
  {
    return m_selected_file;
  }

  /**
   * Set file to open.
   * @param file
   */
  public void setFile(File file)
  {
    // A null argument leaves the previous file in place, so this setter can never clear the
    // selection back to null.
    if (file != null)
      m_selected_file = file;
  }

  /**
   * Get SQL Loader associated with the file.
   * @return File
   */
  public File getSqlLoader()
  {
    return m_selected_sql_loader;
  }

  /**
   * Set SQL Loader to be associated wit the file.
   * @param sqlLoader
   */
  public void setSqlLoader(File sqlLoader)
  {
    // As with setFile, null is ignored and an existing SQL Loader selection stays.
    if (sqlLoader != null)
      m_selected_sql_loader = sqlLoader;
  }
  
  /**
   * Returns all availabvle charsets.
   */
  public String[] getAllCharsets()
  {
    return m_charsets;
  }
  
  /**
   * Used to set the value of the charset; null is ignored.
   */
  public void setCharset(String charset)
  {
    if (charset != null)
      m_selected_charset = charset;
  }
  
  /**
   * Used to return the charset
   */
  public String getCharset()
  {
    return m_selected_charset;
  }
  
  /**
   * Get the Oracle charset matching the selected IANA charset.
   * @return String
   */
  public String getOraCharset()
  {
    // Passes the selected charset as is; if loadDefaults has not run and no charset was set, it is
    // still null.
    return LocaleMapper.getOraCharacterSet(2, m_selected_charset);
  }
  
  /**
   * Gets user preferences and applies them.
   * The charset default is derived from the platform and default locale.
   */
  protected void loadDefaults() throws Exception
  {
    //Set the SQL Loader
    String sql_loader_path = UserPreferences.getInstance().getSQLLoaderPath();
    
    // An empty or absent preference keeps the current SQL Loader rather than clearing it, so
    // validation reports on whatever was set before.
    if (sql_loader_path != null && sql_loader_path.length() > 0)
      m_selected_sql_loader = new File(sql_loader_path);
    
    //Set default charset
    String os_type = System.getProperty("os.name");
    //Platform id passed to the locale mapper: 6 on Windows, 7 otherwise
    int os_id = os_type.indexOf("Win") != -1 ? 6 : 7;
    // Only the first IANA name returned for the default locale is used as the default charset.
    String ldcs = LocaleMapper.getIANACharSetFromLocale(os_id, Locale.getDefault())[0];
    
    m_selected_charset = ldcs;
  }
  
  /**
   * Sets the state of this step; a dirty step marks the table settings step inconsistent.
   * @param state The state to set this step to.
   */
  public void setState(StepStateType state)
  {
    super.setState(state);
    
    // A dirty step invalidates downstream choices: the table settings step is forced INCONSISTENT
    // so it must be revisited before finishing.
    if (state == StepStateType.DIRTY)
    {
      // Assumes the parent wizard's SETTING_STEP_1 is a FileImportTableSettingsState; any other
      // type there makes this cast throw ClassCastException.
      FileImportTableSettingsState table_settings = (FileImportTableSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP_1);
      table_settings.setState(StepStateType.INCONSISTENT);
    }
  }
  
  /**
   * Gets the Data State for the current wizard.
   * @return Returns the DataState for the current wizard.
   */
  public DataState getDataState()
  {
    return (DataState)this.getparentWizardState().getStep(StepType.DATA_STEP);
  }
}
