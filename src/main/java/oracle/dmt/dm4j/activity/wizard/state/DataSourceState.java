package oracle.dmt.dm4j.activity.wizard.state;

import java.awt.Component;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.datamining.MiningObject;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.regression.RegressionModel;
import javax.swing.JOptionPane;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JUnableToFindTargetAttributeException;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedDataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.SupplementalsTableModel;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/**
 * State maintained for the Datasource step in the activity wizards.
 */
public class DataSourceState extends DataState
{

  //////////////////////////////////////////////////////////////////////
  //                  INSTANCE VARIABLES (PRIVATE)
  //////////////////////////////////////////////////////////////////////
  private StringBuffer _schemaName;
  private StringBuffer _tableName;
  private StringBuffer _tableComment;

  private Vector _schemaNames;
  private Vector _tableNames;

  private Table  _caseTable;
  private Table  _sampledCaseTable;
  private Column _uniqueIdentifier;
  private boolean _isUsingUniqueIdentifier;

  //Apply specific variables
  private Vector _applyTables;
  private Vector _supplementalTables;

  private TableColumnsDataSource m_columnsDataSource;
  private boolean m_hidePage = true;

  //////////////////////////////////////////////////////////////////////
  //                       CONSTRUCTOR(S)
  //////////////////////////////////////////////////////////////////////

  /** 
   * Creates a new DataSourceState with the specified name, of the specified
   * type as a substate of the specified WizardState.
   */
  public DataSourceState(WizardState stateOwner,String name,StepType stepType)
  {
    super(stateOwner,name,stepType);

    //initialize instance (private) variables
    _schemaName      = new StringBuffer(0);
    _tableName       = new StringBuffer(0);
    _tableComment    = new StringBuffer(0);
    _schemaNames     = new Vector();
    _tableNames      = new Vector();
    _caseTable       = null;
    _sampledCaseTable = null;
    _uniqueIdentifier = null;
    _isUsingUniqueIdentifier = true;
  }

  /**
   * Same as above; <code>hidePage</code> controls whether the data page is
   * hidden when the wizard was launched from a context menu on a table.
   */
  public DataSourceState(WizardState stateOwner,String name,StepType stepType,boolean hidePage)
  {
    this(stateOwner,name,stepType);
    m_hidePage = hidePage;
  }


  //////////////////////////////////////////////////////////////////////
  //               PUBLIC METHODS (ApplyActivityState specific)
  //////////////////////////////////////////////////////////////////////

  public Vector getApplyTables()
  {
    return _applyTables;
  }
  

  public Vector getSupplementalTables()
  {
    return _supplementalTables;
  }
 

  //////////////////////////////////////////////////////////////////////
  //                  StepState Interface IMPLEMENTATION
  //////////////////////////////////////////////////////////////////////

  public void validate(Vector errors) throws Exception
  {
    // Table name is checked only when the schema passed, so at most one of the two name errors is
    // reported.
    validateSchemaName(errors);
    if (errors.isEmpty())
      validateTableName(errors);
    WizardState parentState = getparentWizardState();
    
	boolean isARTest = false;
    if (parentState instanceof BuildActivityWizardState)
    {



		// Only build wizards run the case id and column checks; test and apply wizards stop after
		// the schema and table names.
		if( ((ModelState)
                 getparentWizardState().getStep(ActivityStepType.MODEL_STEP)).
                 getActivityType() == ActivityType.ASSOCIATION_RULES)
         {
            isARTest = true;
         }

       // force the user to select a case id unless they are building an 
       // Association Rules model
       if(errors.isEmpty() && !isARTest )
         validateUniqueIdentifier(errors);
       if(errors.isEmpty())
         validateSelectedColumns(errors,isARTest);
    }

    // Errors are inspected with ValidationUtil rather than isEmpty, so entries that are not errors
    // leave the step VALIDATED.
    if (!ValidationUtil.validationsContainsErrors(errors))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);

    // The case table is read from the columns data source even when validation failed, so it
    // reflects the latest loaded table; this throws if no columns data source has been loaded yet.
    setCaseTable( m_columnsDataSource.getTable());
    
  }

  //
  //Make sure the case id choice is consistent with the table:
  // 1) when the user is using a unique identifier, one must be selected, it must
  //    not conflict with an existing column named like the case id, it must be an
  //    integer for O-Cluster and it must not exceed 128 characters
  // 2) when the user is not using a unique identifier, the table must not already
  //    contain a column named like the case id
  //

  private void validateUniqueIdentifier( Vector errors) throws Exception
  {
      Column columnToBeUID =  getUniqueIdentifier();
      //
      // Look for a column in the table which is already called like the case id
      //
      Column currCaseId = null;
      Table theTable = m_columnsDataSource.getTable();
      Map columns = theTable.getColumns();
      Iterator it = columns.entrySet().iterator();
      while( it.hasNext())
      {
          Map.Entry mentry = (Map.Entry) it.next();
          Column col = (Column) mentry.getValue();
          // The match is case-insensitive and takes the first column found; later columns with the
          // same name are ignored.
          if( col.getName().equalsIgnoreCase(ActivityUtils.getCaseIdName()))
          {
              currCaseId = col;
              break;
          }
      }

      // An existing case id column conflicts when the user chose no unique identifier, or chose a
      // different column; choosing the existing column itself passes.
      if( getUsingUniqueIdentifier() )
      {
          if( columnToBeUID == null )
          {
              errors.add(new StateValidation(DataStateError.DATA_NO_CASEID_SELECTED));
              return;
          }
          
          //If the current case id is not the same as the selected case id
          if( currCaseId != null && !columnToBeUID.getName().equalsIgnoreCase(currCaseId.getName()))
          {
              errors.add(new StateValidation(DataStateError.DATA_CASEID_NAME_CONFLICT));
              return;
          }
          else if(((ModelState)
                    getparentWizardState().getStep(ActivityStepType.MODEL_STEP)).
                    getActivityType().equals(ActivityType.O_CLUSTER) &&
                  !ActivityUtils.isIntegerDataType(columnToBeUID.getDataType()))
          {
              errors.add(new StateValidation(DataStateError.DATA_NUMBER_REQUIRED));
              return;
          }
          else
          {
              // make sure that the caseid which the user has selected does not
              // exceed 128 characters
              if(columnToBeUID.getDataLength() > 128 )
              {
                  errors.add(new StateValidation(DataStateError.CASE_ID_GREATER_THAN_128));
              }
          }
      }
      else
      {
          //if a user has selected NO and we find that there is already a column in the table
          //called CASE ID
          if( currCaseId != null  )
          {
              errors.add(new StateValidation(DataStateError.DATA_CASEID_NAME_CONFLICT));
              return;
          }
      }
  }

    
  protected void setCaseTable( Table table)
  {
     _caseTable = table;
  }

  public Table getCaseTable( )
  {
     return _caseTable;
  }
    

  public void setUniqueIdentifier( Column col)
  {
       _uniqueIdentifier = col;
  }

  public Column getUniqueIdentifier( )
  {
      return _uniqueIdentifier;
  }

  public void setUsingUniqueIdentifier(boolean value)
  {
      _isUsingUniqueIdentifier = value;
  }

  public boolean getUsingUniqueIdentifier()
  {
      return _isUsingUniqueIdentifier;
  }

  //
  //Validate that at least one column has been selected and, unless
  //the activity is AR, that the case id column is among them
  //

  protected void  validateSelectedColumns(Vector errors, boolean isARTest)
  {
    Map mapping = m_columnsDataSource.getAllAttributes();
    Iterator it = mapping.entrySet().iterator();
    boolean oneVisible = false;
    boolean hasNested = false;
    boolean foundUID = false;
    String uniqueIdName = "";

    // if the case id is required, store the name of the case id
    if( isARTest == false && getUsingUniqueIdentifier())
        uniqueIdName = getUniqueIdentifier().getName();

    while( it.hasNext())
    {
      Map.Entry me = (Map.Entry) it.next();
      Column col = (Column) me.getValue();
     
      if( col.getIsVisible())
        oneVisible = true;

      
      if(ActivityUtils.isNestedDataType(col.getDataType()) )
          hasNested = true;

      // Exact, case-sensitive name match, unlike the case-insensitive lookup in
      // validateUniqueIdentifier.
      if( uniqueIdName.equals(col.getName()) && col.getIsVisible()) //most likely the case id... though it may not be
          foundUID = true;
      
      //If we have determined that the case id has been checked, a column is visible
      //and there is a nested column then all checks have passed so break out of loop
      if( oneVisible && foundUID && hasNested )
          break;
    }

    if(oneVisible == false)
    {
      try
      {
        errors.add(new StateValidation(DataStateError.DATA_NO_COLUMNS_SELECTED));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
    }
    
    // make sure that the case id has been selected
    if( !foundUID && isARTest==false && getUsingUniqueIdentifier() )
    {
       try
       {
           errors.add(new StateValidation(DataStateError.CASE_ID_MUST_BE_SELECTED));
       }
       catch(Exception e)
       {
            e.printStackTrace();
       }
    }
       
  }

  /** 
   * Refreshes the state of this DataSourceState
   */
  public void refresh() throws Exception
  {
    // A refresh is a full reload, including resetting sampling size and type to their defaults.
    load();
  }


  /** 
   * Loads the state of this DataSourceState
   */
  public void load() throws Exception
  {
    // Create thread to do the loading...
    DataSourceLoadThread thread = new DataSourceLoadThread();

    // and put progress dialog up over it...
    ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                              DM4JResourceUtilities.getActivityUIString("DATA_SOURCE_EXTRACT_DIALOG_TITLE"),
                                              thread, true);
    // The load cannot be cancelled from the dialog, so the cancel branch below is reached only if
    // the progress bar reports a cancel by other means.
    progressBar.setCancelable(false);
    thread.setProgressBar(progressBar);
    // start appears to return after the worker calls setDoneStatus, so the exception and cancel
    // checks below see the finished thread.
    progressBar.start(DM4JResourceUtilities.getActivityUIString("DATA_SOURCE_EXTRACT_DESCRIPTION"), null);

    // Check if we got an exception on the thread...
    if (thread.getException() != null)
      throw thread.getException();

    // Check if user canceled the load...
    if (progressBar.hasUserCancelled())
    {
      setState(StepStateType.UNLOADED);
      throw new DM4JUserHasCanceledException("User canceled load next step processing.");
    }
    // set sampling size to preference
    _samplingSize = UserPreferences.getInstance().getSampleSize();
    _samplingType = 0; // default to random sampling
     setState(StepStateType.LOADED);
  }


  class DataSourceLoadThread extends LongRunningProcess
  {
    public void run()
    {
      try
      {
	// Order matters: the schema list must exist before a default schema is chosen, and selecting
	// the schema loads its table names and default table before columns are read.
	loadSchemaNames();
        loadDefaultSelectedSchemaName();
        loadDefaultSelectedTableName();
		// A null parent runs the column load without its own dialog, since this already runs under
		// the load progress bar.
		loadColumnsDataSource( null );
      }
      catch (Exception exc)
      {
        setException(exc);
      }
      finally
      {
        getProgressBar().setDoneStatus();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////
  //              DataState ABSTRACT METHOD IMPLEMENTATIONS
  //////////////////////////////////////////////////////////////////////

  /**
   * Loads the names of all of the aviable/accesable schemas...
   */
  protected void loadSchemaNames() throws Exception
  {
    _schemaNames = DatabaseMetadata.getAccessibleSchemas(getparentWizardState().getConnection());
  }

  /**
   * Loads the name of the default schema for the state ... Try the 
   * schema specified in the browser context, next, the "user preferences"
   * default schema, and finally the default schema for the
   * active connection.
   */
  protected void loadDefaultSelectedSchemaName() throws Exception
  {
    // With no accessible schemas nothing is selected, so the schema stays empty and validation
    // will report SCHEMA_NOT_IN_DB.
    if (_schemaNames.isEmpty())
      return;

    // Selecting a schema also reloads its tables and default table, so a different schema name
    // here replaces the table choice.
    if (getparentWizardState().getBrowserContext().getSchemaName() != null)
      setSelectedSchemaName(getparentWizardState().getBrowserContext().getSchemaName());
    else
    {
      String schemaName = UserPreferences.getInstance().getDefaultDataSourceSchema();
      if (schemaName != null)
	setSelectedSchemaName(schemaName);
      else
	setSelectedSchemaName(DM4JConnectionManager.getUser());
    }
  }


  /**
   * Loads the table names ... includes both tables _and_ views
   */
  protected void loadTableNames() throws Exception
  {
    _tableNames = DatabaseMetadata.getAccessableTablesAndViews(getparentWizardState().getConnection(),
							       _schemaName.toString());
  }

  /**
   * Loads the name of the default selected table.  Try the table 
   * specifed in the browser context, next, the default table in the
   * "user preferences", and finally, the first table name in the
   * vecotr of table names
   */
  protected void loadDefaultSelectedTableName() throws Exception
  {
    // if they gave us a schema to browse, and there are no
    // tables in it, don't fail ... just allow them to pick some
    // other place to browse ...
    if (_tableNames.isEmpty())
    {
      // An empty name is stored so the user can pick another schema; validation later reports
      // TABLE_NOT_IN_DB for it.
      setSelectedTableName("");
      return;
    }

    String defaultTableName = null;;
    if (getparentWizardState().getBrowserContext().getDataSourceName() != null)
    {
      // A context table from the browser is used without checking it is in the table list;
      // validation catches a missing one.
      setSelectedTableName(getparentWizardState().getBrowserContext().getDataSourceName());
      // Hiding applies only when launched from a table's context menu and the state was built with
      // hidePage true (the default).
      if(m_hidePage && getparentWizardState().getBrowserContext().
         getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU))
         enablePage(false);
    }
    else 
    {
      defaultTableName = UserPreferences.getInstance().getDefaultCaseTable();
      if (defaultTableName != null)
	setSelectedTableName(defaultTableName);
      else
	setSelectedTableName((String)_tableNames.firstElement());
    }
  }

  /**
   * Loads the column details of the selected table; shows a progress dialog
   * over <code>parent</code> when it is not null.
   */
  public void loadColumnsDataSource( Component parent ) throws Exception
  {
      // Create thread to do the loading...
      m_columnsDataSource = null;
      class LoadDataSourceThread extends LongRunningProcess
      {
          private boolean ui = false;
          LoadDataSourceThread( boolean ui )
          {
              this.ui = ui;
          }

          public void run()
          {
              try
              {
                  Connection conn;
                  conn = DM4JConnectionManager.getDbConnection();
                  
                  m_columnsDataSource = new TableColumnsDataSource(conn,
                                                                   _schemaName.toString(),
                                                                   _tableName.toString());
                  // Only non-build wizards include nested columns; build wizards keep the data
                  // source's default.
                  if(getparentWizardState() instanceof BuildActivityWizardState == false)
                      m_columnsDataSource.setIgnoreNested(false);
                  
                  // Execute the query
                  Thread thread = new Thread(m_columnsDataSource);
                  thread.start();
                  thread.join();
                  // setDoneStatus is called only when a progress bar was attached; without one
                  // there is none to close.
                  if ( ui )
                      getProgressBar().setDoneStatus();
              }
              
              catch (Exception exc)
              {
                  setException(exc);
                  if ( ui )
                      getProgressBar().setDoneStatus();
              }
          }
      }
      
      // With a parent the load runs under a modal progress dialog; without one it runs on a new
      // thread that is joined immediately, and any exception it set is rethrown.
      LoadDataSourceThread thread = new LoadDataSourceThread(parent != null);
      if ( parent != null)
      {
        ProgressBar progressBar = new ProgressBar(parent,
                                                "Getting Table Details",
                                                thread, true);
        progressBar.setCancelable(false);
        thread.setProgressBar(progressBar);
        progressBar.start("", null);
        
        // Check if we got an exception on the thread...
        if ( thread.getException() != null)
        {
            JOptionPane.showMessageDialog( parent,
				    "Unable to get table information",
                                           DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
            // The user sees a generic message before the original exception is rethrown to the
            // caller.
            throw thread.getException();
        }
        if (progressBar.hasUserCancelled())
        {
        }
      }
      else
      {   
          Thread t = new Thread( thread );
          t.start();
          t.join();
          if ( thread.getException() != null)
              throw thread.getException();
      }
    
  }


  //////////////////////////////////////////////////////////////////////
  //         PUBLIC GETTER/SETTER METHODS DATASTATE Implementations
  //////////////////////////////////////////////////////////////////////

  /**
   * Returns a list of schema names ... returns a new Vector.. 
   * modifying the returned Vector will not cause the state to
   * modified...
   */
  public Vector getSchemaNames()
  {
    // Copies are returned so callers cannot change the state's lists; the elements themselves are
    // shared.
    return (Vector)_schemaNames.clone();
  }


  /**
   * Returns a list of table names ... returns a new Vector.. 
   * modifying the returned Vector will not cause the state to
   * modified...
   */
  public Vector getTableNames()
  {
    return (Vector)_tableNames.clone();
  }


  /**
   * Returns the name of the currently selected schema in
   * this state ...
   */
  public String getSelectedSchemaName()
  {
    return _schemaName.toString();
  }


  /**
   * Sets the currently selected schema in this state and
   * reloads its table names and the default selected table ...
   */
  public void setSelectedSchemaName(String schemaName) throws Exception
  {
    // Null or an unchanged name does nothing, so reselecting the same schema keeps the table
    // choice.
    if ((schemaName!= null) && (!schemaName.equals(_schemaName.toString())))
    {
      //  This state is now dirty.. set it's state and it's parent chain

      if (getState() == StepStateType.VALIDATED)
	setState(StepStateType.DIRTY);

      // Set the schema name and load in the table names..
      _schemaName = new StringBuffer(schemaName);
      // Tables must be reloaded before picking the default table, which reads the new list.
      loadTableNames();
      loadDefaultSelectedTableName();

    } 
  }

  public TableColumnsDataSource getTableColumnsDataSource()
  {
      return m_columnsDataSource;
  }
  
  /**
   * Returns the name of the currently selected table in
   * this state ...
   */
  public String getSelectedTableName()
  {
    return _tableName.toString();
  }


  /**
   * Sets the currently selected table in this state and
   * reloads its comment and column names ...
   */
  public void setSelectedTableName(String tableName) throws Exception
  {
    // Setting the same name again skips reloading the comment and columns.
    if ((tableName != null) && (!tableName.equals(_tableName.toString())))
    {
      _tableName = new StringBuffer(tableName);
      loadTableComment();

      // Whatever loadColumnNames loads is refreshed here; the columns data source used by
      // validation is loaded separately in loadColumnsDataSource.
      loadColumnNames();
    } 
  }
 
  /**
   * Loads the comment on the currently selected table ...
   */
  private void loadTableComment()  throws Exception
  {
    _tableComment = new StringBuffer(DatabaseMetadata.getTableComment(getparentWizardState().getConnection(),
								      _schemaName.toString(),
								      _tableName.toString()));
  }


  //////////////////////////////////////////////////////////////////////
  //             VALIDATION METHODS
  //////////////////////////////////////////////////////////////////////

  protected void validateSchemaName(Vector errors) throws Exception
  {
    String schemaName = _schemaName.toString();
    if (!isSchemaNameValid(schemaName))
    {
      String[] replacementVal = new String[1];
      replacementVal[0] = schemaName;
      errors.add( new StateValidation(DataStateError.SCHEMA_NOT_IN_DB, replacementVal) );
    }
  }


  protected void validateTableName(Vector errors) throws Exception
  {
    String tableName = _tableName.toString();
    if (!isTableNameValid(tableName))
    {
      String[] replacementVal = new String[1];
      replacementVal[0] = tableName;
      errors.add( new StateValidation(DataStateError.TABLE_NOT_IN_DB, replacementVal) );
    }
  }



  public boolean postValidate(Vector errors) throws Exception
  { 
    // this state is valid ...
    // ... populate UserPreferences defaults ...
    boolean status = true;
    UserPreferences userPrefs = UserPreferences.getInstance();
    // Preferences are saved before any wizard-specific processing, so they persist even if the
    // later steps fail or are cancelled.
    userPrefs.setDefaultDataSourceSchema(_schemaName.toString());  
    userPrefs.setDefaultCaseTable(_tableName.toString());  
    userPrefs.save();

    WizardState parentState = getparentWizardState();

    if (parentState instanceof BuildActivityWizardState)
    {
      RelatedDataSourcePage rdsp = ((BuildActivityWizard)
                                     getparentWizardState().getWizard()).getRelatedDataSourcePage();
      DataUsageState duState = (DataUsageState)
        ((BuildActivityWizardState)getparentWizardState()).getStep(ActivityStepType.DATA_USAGE_STEP);

      // note rdsp default value is 'hidden'
      boolean needStats = ! rdsp.isVisible();  // default from related data sources page
      // statistics are also computed when the unique identifier is not the primary key
      boolean computeStats = needStats;
      if(getUsingUniqueIdentifier())
          computeStats = !isUniqueIDPrimaryKey(getUniqueIdentifier()) || needStats;

      CreateSampledTableThread sampleThread = new CreateSampledTableThread(computeStats, duState);
      ProgressBar prog = new ProgressBar(BrowserFrame.getMainFrame(),"Processing Case Table", sampleThread, true);
      sampleThread.setProgressBar(prog);
      prog.start("", null);
      
      //host out exceptions for post validation
      if (sampleThread.getException() != null)
          throw sampleThread.getException();
      // clean up
      if ( getSampledCaseTable() != null)
          cleanUp();

      if (prog.hasUserCancelled()) 
      {
          setState(StepStateType.DIRTY);
          status = false;   // prevent advancing
          return status;                       
      }
      //Now we are sure we have a sampled table
      setSampledCaseTable(sampleThread.getSampledTable());
      if(needStats) duState.setStatsDataSource(sampleThread.getStats());
      // A non-key identifier must prove unique on the table, otherwise the step stays DIRTY and
      // the wizard does not advance.
      if( getUsingUniqueIdentifier() && !isUniqueIDPrimaryKey(getUniqueIdentifier()) && !sampleThread.isCaseIDUnique())
      {
          status = false;
          setState(StepStateType.DIRTY);
          JOptionPane.showOptionDialog(null, "Unique Identifier is not a primary key and does not appear to be unique.",
                                       DM4JVersion.getFullBrowserName(),
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.ERROR_MESSAGE, null, null, null );
      }
    }   
    else if (parentState instanceof TestActivityWizardState)
    {
      TargetValuesThread targetThread = new TargetValuesThread();
      ProgressBar prog = new ProgressBar(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DIALOG_TITLE"),
					 targetThread, true);
      targetThread.setProgressBar(prog);
      prog.start(DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DESCRIPTION"), null);

      //host out exceptions for post validation
      if (targetThread.getException() != null)
      {
        // A missing target attribute is reported to the user and keeps the step DIRTY instead of
        // propagating as an error.
        if (targetThread.getException() instanceof DM4JUnableToFindTargetAttributeException)
        {
          setState(StepStateType.DIRTY);
          JOptionPane.showOptionDialog(null, 
	                               "Unable to find target attribute in selected table.",
                                       DM4JVersion.getFullBrowserName(),
                                       JOptionPane.DEFAULT_OPTION,
				       JOptionPane.ERROR_MESSAGE, null, null, null );
          return false;
        }
        else
          throw targetThread.getException();
      }

      if (prog.hasUserCancelled()) 
      {
          setState(StepStateType.DIRTY);
          status = false;   // prevent advancing
          return status;                       
      }

    }
    // collects the apply table and its supplemental descriptor
    else if (parentState instanceof ApplyActivityWizardState)
    {
      // activity state needed for input signature
      ApplyActivityWizardState awState = (ApplyActivityWizardState)getparentWizardState();
	      
      // gather input on representative supplemental table
       SupplementalsState supState =
        (SupplementalsState) awState.getStep(ActivityStepType.SUPPLEMENTALS_STEP);
      
      GetTablesThread suppThread = new GetTablesThread();
      ProgressBar prog = new ProgressBar(BrowserFrame.getMainFrame(),
											   DM4JResourceUtilities.getActivityUIString("APPLY_SUPPLEMENTALS_PROGRESS_TEXT"),
					 suppThread, true);
      suppThread.setProgressBar(prog);
      prog.start(DM4JResourceUtilities.getActivityUIString("TARGET_VALUE_EXTRACT_DESCRIPTION"), null);

      //host out exceptions for post validation
      if (suppThread.getException() != null)
          throw suppThread.getException();
      
      if (prog.hasUserCancelled()) 
      {
          setState(StepStateType.DIRTY);        
          status = false;   // prevent advancing
          return status;                       
      }
        
      _supplementalTables = suppThread.getSupplementalTables();  
      _applyTables = suppThread.getApplyTables();
      // The supplementals model is rebuilt from the table descriptor each time this step passes.
      supState.setSupplementalsTableModel(new SupplementalsTableModel(0,
                                                                   _supplementalTables));

    }

    return status;
  }



    //
    //Return true if the column has been designated as the primary key
    //
    private boolean isUniqueIDPrimaryKey( Column column )
    {
        Column primaryKey = getTableColumnsDataSource().getPrimaryKey();
        
        // Names are compared case-sensitively; no primary key means false.
        if( primaryKey != null && primaryKey.getName().equals(column.getName() ))
            return true;
        else
            return false;
    }


  private boolean isUniqueIDUnique( CDSStatsDataSource s ) throws Exception
  {
      boolean isUnique = true;
      Column uniqueIdentifier =  getUniqueIdentifier();

      // A column already named as the case id is taken to be unique without any count.
      if( 0 == ActivityUtils.getCaseIdName().compareTo(uniqueIdentifier.getName()))
          return true;
          
      if( ! isUniqueIDPrimaryKey(uniqueIdentifier) )
      {
          int numUniqueVals = s.getAttributeDistinctCount(uniqueIdentifier.getName());
          int totalRows = s.getTotalTableRowCount(getparentWizardState().getConnection());
          // Unique means distinct count equals total row count; e.g. 1000 rows with 998 distinct
          // values is not unique.
          if( totalRows != numUniqueVals )
              isUnique = false;
      }
      // no need to check if the attribute is the primary key b/c the user is guaranteed to have a unique key
      
      
      return isUnique;
  }


    public boolean isSchemaNameValid(String name)
    {
	// Exact, case-sensitive membership test; throws if name is null.
	Iterator it = _schemaNames.iterator();
	boolean valid = false;
	while (it.hasNext() && !valid)
	{
	    if (name.equals((String)it.next()))
		valid = true;
	}
	return valid;
    }

    public boolean isTableNameValid(String name)
    {
	Iterator it = _tableNames.iterator();
	boolean valid = false;
	while (it.hasNext() && !valid)
	{
	    if (name.equals((String)it.next()))
		valid = true;
	}
	return valid;
    }


    //
    //Enable/Disable the Data Selection Page
    // true - enable
    // false - disabkle
    //
    protected void enablePage( boolean value )
    {
      
        BaseWizard wizard = getparentWizardState().getWizard();
        int numPages = wizard.getPageCount();
        Class dm4jPageClass = DM4JPage.class;
        WizardPage wPage = null;;
        DM4JPage targetPage = null;
        // Set visible the dataSource step...
        for (int i = 0; i < numPages; i++)
        {
            wPage = wizard.getPageAt(i);
            if (dm4jPageClass.isInstance(wPage))
            {
                targetPage = (DM4JPage)wPage;
                if (targetPage.getStepType().equals(StepType.DATA_STEP))
                {
                    targetPage.setEnabled(value);
                    targetPage.setVisible(value);
                }
            }
        }
    }

    /**
     * In some situations data selection has already been made ie when
     * a user has right clicked on a table...or has come from the activity
     * guide. If so we can not allow data selection to take place
     * @return false when the data source has already been chosen
     */
    public boolean allowDataSelection()
    {
        BrowserContext bc = getparentWizardState().getBrowserContext();

   
        // Selection is blocked from the activity guide always, and from a context menu only when a
        // table was given.
        if( ( bc.getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU)
              && bc.getDataSourceName() != null  ) ||
            bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)  )
              return false;

        return true;

    }


    
    //////////////////////////////////////////////////////////////////////
    //              DataSourceState  Implementations
    //////////////////////////////////////////////////////////////////////

    /*
     * set the sampled case table which will be used for the different
     * types of activities
     * @param Table
     */
    public void setSampledCaseTable(Table tab)
    {
     _sampledCaseTable = tab;   
    }
    
    public Table getSampledCaseTable( )
    {
        return _sampledCaseTable;
        
    }

    public void setSamplingType(int type) { _samplingType = type;}
    public int getSamplingType() { return _samplingType;}
    public void setSamplingSize(int size ) {_samplingSize = size;}
    public int getSamplingSize(){ return _samplingSize; }
    
    private int _samplingType;
    private int _samplingSize;
    public void cleanUp()
    {
        // Errors while dropping the sampled table are ignored; the reference is kept, so a later
        // call tries to drop it again.
        if ( _sampledCaseTable != null )
        {
            Connection connection = null;
            try
            {
                connection = DM4JConnectionManager.getDbConnection();
                DatabaseMetadata.dropTable(connection,
                                           _sampledCaseTable.getSchema(),
                                           _sampledCaseTable.getName());
            }
            catch( Exception e )
            {
                // do nothing
            }
            finally
            {
                if ( connection != null )
                {
                    try
                    {
                        connection.close();
                    }
                    catch( Exception f)
                    {
                    }
                }
            }
        }
    }

    
    static public boolean isRandomSampling( int type )
    {
        // Type 0 is random sampling, matching the default set in load.
        if ( type == 0)
            return true;
        return false;
    }
    
    
  class TargetValuesThread extends LongRunningProcess 
  {
    public void run()
    {
      javax.datamining.resource.Connection dmeConnection = null;
     
      TestActivityWizardState am = (TestActivityWizardState)getparentWizardState();

      // Cancel is polled between steps; returning here skips the finally block, so the progress
      // bar is not marked done on these early exits.
      if (getProgressBar().hasUserCancelled())
      {
        return;
      }

 
      ChooseBuildActivityState as = (ChooseBuildActivityState)am.getStep(ActivityStepType.ACTIVITY_STEP);
      String targetAttributeName = null;

      MiningObject mo = as.getMiningModel();
     
      if (getProgressBar().hasUserCancelled())
      {
        return;
      }
      
      // Models that are neither classification nor regression leave the target name null for the
      // data source.
      if (mo instanceof ClassificationModel)
      {
	targetAttributeName = ((ClassificationModel) mo).getTargetAttributeName();
      }
      else if (mo instanceof RegressionModel)
      {
	targetAttributeName = ((RegressionModel) mo).getTargetAttributeName();
      }
      
      // get the schema name and table name
      String schemaName = getSelectedSchemaName();
      String tableName = getSelectedTableName();
      
      // query the table on the database and create a data source
      if (getProgressBar().hasUserCancelled())
      {
        return;
      }

     
      try
      {  
	dmeConnection = DM4JConnectionManager.getConnection();	
	  
        if (getProgressBar().hasUserCancelled())
        {
          return;
        }
       
        TargetValueDataSource tvds = new TargetValueDataSource(dmeConnection,
	                                                       schemaName,
	                                                       tableName,
                                                               targetAttributeName);
        // run is called directly, so the query happens on this worker thread.
        tvds.run();
        if (getProgressBar().hasUserCancelled())
        {
          return;
        }

        if (tvds.getException() != null)
          throw tvds.getException();

        // Stash data source locally, where it should be used in the 
	// UI and then passed to the task builder
	TargetValueState tvs =(TargetValueState)(getparentWizardState().getStep(ActivityStepType.TARGET_VALUE_STEP));
	tvs.setTargetValues(tvds);

      }
      catch (Exception exc)
      {
	setException(exc);
      }
      finally
      {
	try
	{
	// dmeConnection may still be null if getting it failed; the resulting exception is swallowed
	// here.
	dmeConnection.close();
	}
	catch (Exception e)
	{}
	getProgressBar().setDoneStatus();
      }
      
    }
  }



  class  CreateSampledTableThread extends LongRunningProcess 
  {
      private Table sampledTable;
      private boolean getStats;
      private DataUsageState duState;
      private CDSStatsDataSource stats;
      private boolean caseIDUnique = false;
      
      public CreateSampledTableThread( boolean getStats, DataUsageState duState )
      {
          this.getStats = getStats;
          this.duState = duState;
      }
      
      public Table getSampledTable()
      {
          return sampledTable;
      }
      
      public CDSStatsDataSource getStats()
      {
          return stats;
      }

      public void run()
      {
          Connection conn = getparentWizardState().getConnection();

          try
          {
              getProgressBar().updateProgress("", "Validating Uniqueness of Case ID");
              
              if(getUniqueIdentifier() != null)
              {
                  // Uniqueness is checked on the full case table, before sampling.
                  caseIDUnique = ActivityUtils.isCaseIDUnique(conn, getCaseTable(), getUniqueIdentifier());
              }
              else
              {
                  // No unique identifier means an association rules build, which needs no
                  // uniqueness.
                  caseIDUnique = true; // association rules case!
              }
                  
              getProgressBar().updateProgress("", "Sampling Case Table");
                  
              sampledTable = ActivityUtils.createSampledTable(
                      conn, getCaseTable(), getSamplingType(), getSamplingSize());
              
              if ( getProgressBar().hasUserCancelled())
              {
                  // A cancel after sampling drops the sampled table; note sampledTable on this
                  // thread is not stored in the state yet, so cleanUp drops the previously stored
                  // sample.
                  cleanUp();
                  return;
              }
              
              if ( getStats )
              {
                  getProgressBar().updateProgress("", "Calculating Statistics");
                 
                  Vector datasource = new Vector();
                  datasource.add( sampledTable );
                  stats = duState.createHeuristicsDataSource(
                          conn, datasource , sampledTable, getUniqueIdentifier());
              }
          }
          catch ( Exception e )
          {
              setException(e);
              return;
          }
          finally
          {
              getProgressBar().setDoneStatus();
          }
      }

      public boolean isCaseIDUnique()
      {
          return caseIDUnique;
      }
      
  }

    
  class GetTablesThread extends LongRunningProcess 
  {
      Vector _suppTables = new Vector();
      Vector _applTables = new Vector();

      public Vector getSupplementalTables()
      {
        return _suppTables;
      }

      public Vector getApplyTables()
      {
        return _applTables;
      }

      public void run()
      {
          Connection conn2 = null;
      
          try
          {
              conn2 = DM4JConnectionManager.getDbConnection();

              // Uses the case table saved during validate, so validate must have run first.
              Table  th =  _caseTable;
              _applTables.add(th);
              
              if (getProgressBar().hasUserCancelled())
                  return;
              
              // The descriptor is read separately from the apply table and has all inputs cleared
              // before use as the supplemental table.
              Table supp = ActivityUtils.getTableDescriptor(conn2, th.getSchema(), th.getName());

              if (getProgressBar().hasUserCancelled())
                  return;
              
              supp.clearAllInputs();
              
              if (getProgressBar().hasUserCancelled())
                  return;

              _suppTables.add(supp);
          }
          catch (Exception exc)
          {
              setException(exc);
          }
          finally
          {
              try
              {
                  // conn2 is null if getting the connection failed; that exception is swallowed
                  // here.
                  conn2.close();
              }
              catch (Exception e)
              {
              }
              getProgressBar().setDoneStatus();
          }
      }     
  }  // .. end of inner class
  
}
