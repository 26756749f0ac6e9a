/*
 * Backs the outlier wizard's data-usage step: it edits per-attribute settings held in the data
 * step's discretization source, validates them and builds the numeric model used by later steps.
 * Attribute rows are never copied; every access goes through getLDSDataSource to
 * OutlierDataState's current source. The setAttributeTo methods write one column over inclusive
 * row ranges and mark the step DIRTY, while a listener added by the load and refresh variants
 * demotes a validated step when cells change. postValidate either reuses the numeric model, when
 * the case format is unchanged, or constructs one of three variants and runs it under a progress
 * bar; the cleanup methods release the model and null the field, forcing the next postValidate to
 * rebuild it.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Cursor;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSOutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DataUsageWarning;

/**
 *  Navigator step state for DataUsageStep 
 */
public class OutlierDataUsageState extends WizardStepState
{

  /**
   * Longest name allowed for an included attribute in multi-record case format;
   * validateTxnAttributeName reports a longer name as a warning carrying this limit.
   */
  private static int TRANSACTIONAL_NAME_MAX_LENGTH = 30;
  /**
   * Replaced by each setDataUsageListener call; the new instance is added to whichever data source
   * is current at that moment.
   */
  CheckForDataSourceChanges m_dataSourcelistener; 
  /**
   * Null until postValidate builds it or setNumericModel sets it; abortCleanUp and finishCleanUp
   * reset it to null, so the next postValidate constructs a fresh one.
   */
  OutlierDiscretizeDataSource m_numericModel = null;

  public OutlierDataUsageState(WizardState parent,String name, StepType stepType) 
  {
    super(parent,name, stepType);
  }
  
  /**
   * create the model listener
   */
  protected void setDataUsageListener(boolean forNewWizard) 
  {
    // forNewWizard decides what the listener demotes a validated step to: DIRTY for a new wizard,
    // INCONSISTENT for an existing one.
    m_dataSourcelistener = new CheckForDataSourceChanges(forNewWizard );
    getLDSDataSource().addModelListener(m_dataSourcelistener  );
  }
    
  /**
   * create the model listener for a new wizard
   */
  protected void loadNew( ) throws Exception
  {
    setDataUsageListener( true );
  }


  public DiscretizationLDSDataSource getLDSDataSource() 
  {
        // Not cached, so a source rebuilt by OutlierDataState.postValidate is seen immediately by
        // every method here.
        return ((OutlierDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
  }

  public void refresh( ) throws Exception
  {
    loadDefaults( );
  }

  /**
   * Load the default mining attributes details.
   */
  public void load( ) 
  {
    loadDefaults( );
  }

  /**
   * Nothing is loaded by default.
   */
  protected void loadDefaults( ) 
  {
  }

  /**
   * This method is used to validate data usage step. Adds an error if no
   * attribute other than the targets is active.
   * 
   * @param validations
   * @throws Exception
   */
  protected void validateMinimumAttributes( Vector validations) throws Exception
 {
   int attr = getLDSDataSource().getActiveAttributeCountExcludingTargets();

   WizardState wizardState = getparentWizardState();
   
   // check for at least one active attribute
   if (attr == 0)
   {
      validations.add(new StateValidation( DataUsageError.DATA_USAGE_NO_ACTIVE_ATTRIBUTES));
   }
 }
  
  
  /**
   * Validation for the data usage step.
   */
   public void validate( Vector validations) throws Exception 
   {
       validateMinimumAttributes(validations);
      // The name check runs only when the minimum-attribute check added nothing and the data is in
      // multi-record case format.
      if(validations.isEmpty() &&  isMulitpleRecordCaseFormat() )
      {   
          validateTxnAttributeName(validations);
      }
      if(validations.isEmpty())
      {   
      }
       
      
      // With errors present the state is left as it was rather than set to DIRTY.
      if(!ValidationUtil.validationsContainsErrors(validations)) 
      {
        setState(StepStateType.VALIDATED);
      }
   }
   

  /**
   * Checks each row's NAME as an unquoted database object name; the first invalid name adds one
   * error and setting i to the row count ends the loop, so at most one entry is added.
   */
  private void validateQuotedAttributeName(Vector validations) throws Exception
  { 
      for (int i=0; i< getLDSDataSource().getRowCount(); i++)
      {
          String data = (String)getLDSDataSource().getData(LDSDataSource.NAME, i);
          if (!ValidationUtil.isValidNonQuotedDBObjectName(data))
          {
              String errorMessage = ResourceUtilities.getstateExceptionMessage("DATA_USAGE_NAME_INVALID_NONQUOTED_COL_NAME");
              String[] entities = new String[1];
              entities[0] = data;
              validations.add(new StateValidation(DataUsageError.INVALID_NONQUOTED_DBNAME, errorMessage, entities));
              i = getLDSDataSource().getRowCount();
          }
      }  
 
  }    
  
  /**
   * Only rows whose INCLUDE is true are checked, and the first empty name (an error) or overlong
   * name (a warning) adds one entry and ends the loop; for example a 31-character name adds a
   * warning with entities [name, "30"].
   */
  private void validateTxnAttributeName( Vector validations) throws Exception
  {
      String name;      
      Boolean isTxn = new Boolean(false);
      
      for (int i=0; i< getLDSDataSource().getRowCount(); i++)
      {
          isTxn = (Boolean)getLDSDataSource().getData(LDSDataSource.INCLUDE, i);
          if ( isTxn.booleanValue() )
          {                              
              name = (String)getLDSDataSource().getData(LDSDataSource.NAME, i);
              if (name.length() == 0)
              {
                  String errorMessage = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
                  String[] entities = new String[1];
                  entities[0] = ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME");
                  validations.add(new StateValidation(DataUsageError.ATTRIBUTE_NAME_EMPTY, errorMessage, entities));
                  i = getLDSDataSource().getRowCount();
              }
              else if (!ValidationUtil.checkStringLength(name,TRANSACTIONAL_NAME_MAX_LENGTH))
              {
                  String errorMessage = ResourceUtilities.getstateExceptionMessage("DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W");
                  String[] entities = new String[2];
                  entities[0] = name;
                  entities[1] = Integer.toString(TRANSACTIONAL_NAME_MAX_LENGTH);  
                  validations.add(new StateValidation(DataUsageWarning.DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH, errorMessage, entities));
                  i = getLDSDataSource().getRowCount();
              }
              
          }       
      }
  }
  
  /**
   * Returns the attribute count.
   * @return attribute count.
   */
  public String getAttributeCount()
  {
    // This and the following count getters return strings, not numbers, and all read the current
    // data source.
    return Integer.toString(getLDSDataSource().getRowCount());
  }
  
  /**
   * Returns the active attribute count.
   * @return active attribute count.
   */
  public String getActiveAttributeCountExcludingTargets()
  {
    return Integer.toString(getLDSDataSource().getActiveAttributeCountExcludingTargets());
  }

  /**
   * Returns the active attribute count including targets.
   * @return active attribute count including targets.
   */
  public String getActiveAttributeCountIncludingTargets()
  {
    return Integer.toString(getLDSDataSource().getActiveAttributeCountIncludingTargets());
  }

  /**
   * Returns the case count.
   * @return case count.
   */
  public String getCaseCount()
  {
    return Integer.toString(getLDSDataSource().getCaseCount());
  }

  
  /**
   * Returns true if the data file format is transactional, else false is returned.
   * @return true if the data file format is transactional, else false is returned.
   */          
  public boolean isMulitpleRecordCaseFormat()
  {
    return ((OutlierDataState)getparentWizardState().getStep(StepType.DATA_STEP)).isMultipleRecordCaseFormat();
  }

  public String[] getMiningTypeAllowableValues()
  {
    // These two strings are the values written to MINING_TYPE by setAttributeToCategorical and
    // setAttributeToNumerical.
    return new String[] {"categorical", "numerical"};
  }

  public void setAttributeToCategorical(Range[] m_range)
  {
    for(int i=0;i<m_range.length;i++)
    {
      int lowerRange= m_range[i].getLowerLimit();
      int upperRange= m_range[i].getUpperLimit();
      // Range limits are inclusive: a range from 2 to 4 visits rows 2, 3 and 4.
      for(int j=lowerRange;j<upperRange+1;j++)
      {
		// Only non-complex rows (COMPLEX_ATTRIBUTE null) of type VARCHAR2, CHAR, FLOAT or NUMBER
		// become categorical; other rows keep their mining type.
		if(null == getLDSDataSource().getData(LDSDataSource.COMPLEX_ATTRIBUTE,j)&& 
                   (((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("VARCHAR2")||
                   ((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("CHAR")||
                   ((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("FLOAT")||
                   ((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("NUMBER")))
        {
          getLDSDataSource().setData(LDSDataSource.MINING_TYPE,j,"categorical");
        }
      }
    }
    // The step becomes DIRTY even when no row in the ranges qualified.
    setState(StepStateType.DIRTY);
  }

  public void setAttributeToNumerical(Range[] m_range)
  {
    for(int i=0;i<m_range.length;i++)
    {
      int lowerRange= m_range[i].getLowerLimit();
      int upperRange= m_range[i].getUpperLimit();
      for(int j=lowerRange;j<upperRange+1;j++)
      {
       // Any non-complex row whose type is neither CHAR nor VARCHAR2 becomes numerical; a FLOAT
       // row changes, a VARCHAR2 row does not.
       if(null == getLDSDataSource().getData(LDSDataSource.COMPLEX_ATTRIBUTE,j) && !((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("CHAR")&&!((String)getLDSDataSource().getData(LDSDataSource.DATA_TYPE,j)).equals("VARCHAR2"))
        {
          getLDSDataSource().setData(LDSDataSource.MINING_TYPE,j,"numerical");
        }
      }
    }
    setState(StepStateType.DIRTY);
  }


  public void setAttributeToInclude( Range[] m_range)
  {
    LDSDataSource lds = getLDSDataSource();
    for (int i=0; i< m_range.length; i++)
    {
      int lowerRange = m_range[i].getLowerLimit();
      int upperRange = m_range[i].getUpperLimit();
      for(int j=lowerRange;j<(upperRange+1);j++)
      {
        // Every row in the ranges is included, target rows as well.
        lds.setData(LDSDataSource.INCLUDE,j, new Boolean(true));
      }
    }
    setState(StepStateType.DIRTY);
  }
  
  public void setAttributeToExclude(Range[] m_range)
  {
    for (int i=0; i< m_range.length; i++)
    {
      int lowerRange= m_range[i].getLowerLimit();
      int upperRange= m_range[i].getUpperLimit();
      for(int j=lowerRange;j<upperRange+1;j++)
      {   if(!((String)getLDSDataSource().getData(LDSDataSource.USAGE_TYPE,j)).equals("target")){
              getLDSDataSource().setData(LDSDataSource.INCLUDE,j, new Boolean(false));
          }
      }
    }
    setState(StepStateType.DIRTY);
  }
  
  public void restoreAttributeToDefault()
  {
    for (int i=0; i< getLDSDataSource().getRowCount(); i++)
    {
       // Rows that are currently targets keep their usage type and include flag; every row,
       // targets too, gets its default mining type back.
       if(!((String)getLDSDataSource().getData(LDSDataSource.USAGE_TYPE,i)).equals("target")){
        // Set Target
        getLDSDataSource().setData(LDSDataSource.USAGE_TYPE,i, (String)getLDSDataSource().getData(LDSDataSource.DEFAULT_USAGE_TYPE,i));
        //Set Include
        getLDSDataSource().setData(LDSDataSource.INCLUDE,i, (Boolean)getLDSDataSource().getData(LDSDataSource.DEFAULT_INCLUDE,i));
       }
        // Set Mining type
      getLDSDataSource().setData(LDSDataSource.MINING_TYPE,i, (String)getLDSDataSource().getData(LDSDataSource.DEFAULT_MINING_TYPE,i));        
    }
    setState(StepStateType.DIRTY);
  }
  
  /**
   * refresh the model listener
   */
  protected void refreshNew( ) throws Exception
  {
    setDataUsageListener( true );
  }
  
  /**
   * refresh the model listener
   */
  protected void refreshOld( ) throws Exception
  {
    setDataUsageListener( false );
  }  
  

  /**
   * create the model listener for an existing wizard
   * 
   */
  protected void loadOld( ) throws Exception
  {    
    setDataUsageListener( false );
  }
  

  /**
   * preload for DataUsageStep.
   * 
   * @return true
   * @throws Exception
   */
  public boolean preload( ) throws Exception
  {
     // Does no work and always reports success.
     return true;
  }
  
  /**
   * Builds or refreshes the numeric model for the selected data.
   * 
   */
  public boolean postValidate(Vector validations)
  throws Exception
  {
    DiscretizationViewNameState nameState =
      (DiscretizationViewNameState) getparentWizardState().
      getStep(StepType.NAME_STEP);
    OutlierDataState dataState =
      (OutlierDataState) getparentWizardState().getStep(StepType.DATA_STEP);
    String schemaName = dataState.getSelectedSchemaName();
    String tableName = dataState.getSelectedTableName();
    String attributeNameMapping = dataState.getAttributeNameMapping();
    String valueMapping = dataState.getValueMapping();
     
    boolean isValidated = true;
    Connection conn = null;
    try
    {
        conn = DM4JConnectionManager.getDbConnection();
        // The model is reused only if it exists and its transactional flag matches the data step's
        // current case format; any other case, including a model cleared by cleanup, builds a new
        // one.
        if(m_numericModel!=null && (m_numericModel.isTransactional() == dataState.isMultipleRecordCaseFormat()))
        {
            // reuse the existing numericModel when the case format has not changed
            BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            OutlierSettingsState oldSettingsState = 
                (OutlierSettingsState) getparentWizardState().getStep(StepType.SETTING_STEP_1);
            // SETTING_STEP_1 is reset to UNLOADED so it reloads from the refreshed model.
            oldSettingsState.setState(StepStateType.UNLOADED);
            DiscretizationLDSDataSource lds = getLDSDataSource();
            Vector uniqueAttrs = lds.getNonUniqueAttributes();
            // Maps each attribute from getNonUniqueAttributes to its current mining type;
            // Hashtable rejects null values, so a null mining type throws NullPointerException,
            // which the catch below turns into a false result and a discarded model.
            Hashtable attrsMiningTypes = new Hashtable(uniqueAttrs.size());
            for (int i = 0; i < uniqueAttrs.size(); i++) {
                String attribute = (String) uniqueAttrs.elementAt(i);
                Object miningType = lds.getMiningType(attribute);
                attrsMiningTypes.put(attribute, miningType);
            }
            //synchronize DS with the LDS
            DiscretizeDataSource.synchronize(this.m_numericModel, attrsMiningTypes);
            //reintroduce new attributes
            m_numericModel.augmentDataSource(conn, attrsMiningTypes, lds);
            //perform initial treatments
            m_numericModel.performDefaultTreatment();
            //The following must be done after augmentDataSource()
            m_numericModel.refreshAllColumnList();
            BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else
        {
            //need to create a new numericModel
            BrowserContext browserContext = this.getparentWizardState().getBrowserContext();
            // Multi-record case format takes precedence over the launch point and passes the
            // attribute, value and sequence-ID mappings plus the single-metric flag; a
            // single-record activity-guide launch uses the sampled and full view names; every
            // other case uses table, schema and view name.
            if( dataState.isMultipleRecordCaseFormat()){
                m_numericModel = new OutlierDiscretizeDataSource(conn, getLDSDataSource(),
                                            tableName, schemaName,
                                            DM4JConnectionManager.getUser(),
                                            nameState.getViewName(),
                                            attributeNameMapping, valueMapping, 
                                            dataState.getSequenceIDMapping(), dataState.isSingleMetric());
            }
            else if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE){
                 m_numericModel = new CDSOutlierDiscretizeDataSource(conn, getLDSDataSource(),
                                            DM4JConnectionManager.getUser(), 
                                            nameState.getSampledViewName(),
                                            nameState.getViewName());
                 
             }
             else{
                  m_numericModel = new OutlierDiscretizeDataSource(conn, getLDSDataSource(),
                                            tableName, schemaName,
                                            DM4JConnectionManager.getUser(),
                                            nameState.getViewName());
              }
            //setBrowserContext and start progressbar
            m_numericModel.setBrowserContext(browserContext);
            if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE){
                // Activity guide: waits for completion, and the rethrown exception is caught by
                // the catch below, so the method returns false and discards the model instead of
                // propagating.
                ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", m_numericModel, true, true);
                //Set the model.
                m_numericModel.setProgressBar(progressBar);
                //start
                progressBar.start("", "");
                //wait
                progressBar.waitUntilDone();
                if (m_numericModel.getException() != null) {
                    throw m_numericModel.getException();
                }
            }
            else{
                // show a progress dialog while the statistics are calculated
                ProgressBar progressBar =
                        new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),m_numericModel, true);
                //Set the model.
                m_numericModel.setProgressBar(progressBar);
                //start
                progressBar.start(ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),"");
                // Other launch points: a failure marks DIRTY, returns false and aborts the wizard;
                // a user cancel marks DIRTY, returns false and drops the model so the next attempt
                // rebuilds it; success leaves the state unchanged.
                if (m_numericModel.getException() != null) {
                    setState(StepStateType.DIRTY);
                    isValidated = false;
                    getparentWizardState().doAbortCancel(m_numericModel.getException());
                }
                else if (progressBar.hasUserCancelled()) {
                    setState(StepStateType.DIRTY);
                    isValidated = false;
                    abortCleanUp();
                }
            }
        }
    }
    catch(Exception e)
    {
        // Any exception yields false and discards the model; the stack trace prints only in debug
        // mode.
        if (DiscretizeDataSource.isDebug()) e.printStackTrace();
        isValidated = false;
        abortCleanUp();
    }
    finally
    {
        // Runs on every path: restores the default cursor and closes the connection obtained
        // above, printing rather than propagating a close failure.
        BrowserFrame.getMainFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        try{
            if (conn != null)
                conn.close();
        }catch(Exception ex) {ex.printStackTrace();}
    } 
    
    return isValidated;
   
  }
  public OutlierDiscretizeDataSource getNumericModel(){
      return m_numericModel;
  }
  
  public String getNumeriBinBoundatyTableName(){
      // This and the next two getters delegate to the numeric model and need it non-null, i.e.
      // after a successful postValidate and before any cleanup.
      return m_numericModel.getNumericBinBoundatyTableName();
  }
  
  public String getCategoricBinBoundatyTableName(){
      return m_numericModel.getCategoricBinBoundatyTableName();
  }
  
  public String getUserSchemaName(){
      return  m_numericModel.getUserSchemaName();
  }

  public void abortCleanUp() {
    if (m_numericModel != null) {
      // Nulling the field after forwarding makes a second abortCleanUp or finishCleanUp call a
      // no-op.
      m_numericModel.abortCleanUp();
      m_numericModel = null;
    }
  }

  public void finishCleanUp() {
    if (m_numericModel != null) {
      m_numericModel.finishCleanUp();
      m_numericModel = null;
    }
  }

  public void setAttributeToUnique( Range[] m_range)
  {
    LDSDataSource lds = getLDSDataSource();
    for (int i=0; i< m_range.length; i++)
    {
      int lowerRange = m_range[i].getLowerLimit();
      int upperRange = m_range[i].getUpperLimit();
      for(int j=lowerRange;j<(upperRange+1);j++)
      {
        // Every row in the ranges is marked unique, target rows as well.
        lds.setData(LDSDataSource.UNIQUE,j, new Boolean(true));
      }
    }
    setState(StepStateType.DIRTY);
  }
  
  public void  setAttributeToNonUnique(Range[] m_range)
  {
    for (int i=0; i< m_range.length; i++)
    {
      int lowerRange= m_range[i].getLowerLimit();
      int upperRange= m_range[i].getUpperLimit();
      for(int j=lowerRange;j<upperRange+1;j++)
      {   if(!((String)getLDSDataSource().getData(LDSDataSource.USAGE_TYPE,j)).equals("target")){
              getLDSDataSource().setData(LDSDataSource.UNIQUE,j, new Boolean(false));
          }
      }
    }
    setState(StepStateType.DIRTY);
  }
  public void setNumericModel(final OutlierDiscretizeDataSource baseDataSource) {
        // Whether postValidate reuses this model depends on its transactional flag matching the
        // current case format.
        this.m_numericModel = baseDataSource;
  }
  /**
   * Reacts to cell changes in the data source and demotes only a VALIDATED step; other states are
   * left alone.
   */
  private class CheckForDataSourceChanges  
         extends TwoDModelAdapter 
  {
      private boolean m_newWizard;
      public CheckForDataSourceChanges( boolean forNewWizard ) 
      {          
          super();
          m_newWizard = forNewWizard;
      }
      
      public void invalidateCells( TwoDModelEvent event)
      {
          // New wizard: a validated step becomes DIRTY; existing wizard: it becomes INCONSISTENT.
          if (m_newWizard)
          {
              if(getState() == StepStateType.VALIDATED)
              {
                  setState(StepStateType.DIRTY);
              }
          }
          else
          {
              if(getState() == StepStateType.VALIDATED)
              {
                  setState(StepStateType.INCONSISTENT);
              }
          }
      }    
  }
  
   
}
