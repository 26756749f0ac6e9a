package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSCategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.CDSDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * This class manages state information, validation, and data transfer for the
 * Data Usage step of the Transformations Wizard.
 *
 */
public class DiscretizationDataUsageState extends WizardStepState {
  /**
   * used to watch for changes to the data source so that step can be invalidated
   */
  CheckForDataSourceChanges m_dataSourcelistener;

  DiscretizeDataSource       m_numericModel     = null;

  CategoricDiscretizeDataSource m_categoricModel   = null;

  private boolean            m_bNumericHistogram      = true;

  private boolean            m_bClickfromLDSTable    = false;

  /**
   * Creates a new DiscretizationDataUsageState.
   * @param wizard the wizardstate context
   * @param name the name of the step
   * @param type the parent step type of this step.
   */
  public DiscretizationDataUsageState(WizardState wizard, String name,
    StepType type) {
    super(wizard, name, type);
  }

  /**
   * Sets a listener which determines whether this wizard step should be marked
   * dirty or inconsistent based on changes made to the data source
   *
   * @param isCreate true for a newly created wizard, false for an existing one
   **/
  protected void setDataUsageListener(boolean isCreate) {
    m_dataSourcelistener = new CheckForDataSourceChanges(isCreate);
    getLDSDataSource().addModelListener(m_dataSourcelistener);
  }

  /**
   * loadNew
   *
   * @exception Exception
   */
  protected void loadNew() throws Exception {
    setDataUsageListener(true);
  }

  public DiscretizationLDSDataSource getLDSDataSource() {
    return ((DiscretizeDataState) getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
  }

  /**
   * Refreshes the data usage task.
   * @exception Exception some refresh failure
   */
  public void refresh() throws Exception {
    loadDefaults();
  }

  /**
   * Restores this step to its default state regardless of its current state
   */
  public void load() {
    loadDefaults();
  }

  protected void loadDefaults() {
  }

  /**
   * Validates the data usage step.
   * @exception Exception thrown if there is a validation failure
   * @param errors list of error strings to filled in during validation
   */
  public void validate(Vector errors) throws Exception {
    if (!ValidationUtil.validationsContainsErrors(errors)) {
      setState(StepStateType.VALIDATED);
    }
  }

  public String getAttributeCount() {
    return Integer.toString( getLDSDataSource().getRowCount());
  }

  /**
   * returns the total number of active attributes, excluding target attributes.
   */
  public String getActiveAttributeCountExcludingTargets() {
    return Integer.toString(
      getLDSDataSource().getActiveAttributeCountExcludingTargets());
  }

  /**
   * returns the total number of active attributes, including target attributes.
   */
  public String getActiveAttributeCountIncludingTargets() {
    return Integer.toString(getLDSDataSource().getActiveAttributeCountIncludingTargets());
  }

  /**
   * returns the size of a case.
   */
  public String getCaseCount() {
    return Integer.toString(((LDSDataSource) getLDSDataSource()).getCaseCount()) ;
  }

  /**
   * Is the case is multiple record format
   */
  public boolean isMulitpleRecordCaseFormat() {
    return ((DiscretizeDataState) getparentWizardState().
            getStep(StepType.DATA_STEP)).isMultipleRecordCaseFormat();
  }

  /**
   * Returns an array that contains all of the possible attribute types
   * for the attributes.
   */
  public String[] getMiningTypeAllowableValues() {
    return (
      new String[] {
        "categorical", "numerical"
      });
  }

  /**
   * Changes each attribute within the rows specified in ranges
   * to a categorical mining type.
   */
  public void setAttributeToCategorical(Range[] ranges) {
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      // Range upper limits are inclusive; for example, a range with limits 2 and 4 visits rows 2,
      // 3 and 4.
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1; rowIndex++) {

        // Cannot set participant with dependency spec to categorical
        if ((null == ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.COMPLEX_ATTRIBUTE,
            rowIndex))
            &&
            (((String) ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex)).equals(
                "CHAR")
             ||
             ((String) ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex)).equals(
                 "VARCHAR2")||
                  ((String) ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex))
                 .equals("FLOAT")||
            ((String) ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex)).equals(
                 "NUMBER"))){
          ( (LDSDataSource)getLDSDataSource()).setData(LDSDataSource.MINING_TYPE, rowIndex,
              "categorical");
        }
      }
    }
    // The step is marked DIRTY even when no row qualified for the change.
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Changes each attribute within the rows specified in ranges
   * to a numerical mining type.
   */
  public void setAttributeToNumerical(Range[] ranges) {
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1;
           rowIndex++) {
        // Cannot set participant with dependency spec to numerical
        // Cannot set char attribute to numerical
        if ( (null == ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.COMPLEX_ATTRIBUTE,
            rowIndex))
            && !((String) ( (LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex)).
            equals("CHAR")
            &&

            !((String) ( (LDSDataSource) getLDSDataSource()).getData(LDSDataSource.DATA_TYPE, rowIndex)).
            equals("VARCHAR2")) {
          ((LDSDataSource) getLDSDataSource()).setData(LDSDataSource.MINING_TYPE, rowIndex, "numerical");
        }
      }
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Changes each attribute within the rows specified in ranges
   * to be an active column.
   */
  public void setAttributeToInclude(Range[] ranges) {
    LDSDataSource lds = (LDSDataSource) getLDSDataSource();
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1;
           rowIndex++) {
        lds.setData(LDSDataSource.INCLUDE, rowIndex, new Boolean(true));
      }
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Changes each attribute within the rows specified in ranges
   * to be an inactive column, excepting targets.
   */
  public void setAttributeToExclude(Range[] ranges) {
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1;
           rowIndex++) {
        // Cannot set target to inactive
        if (!((String) ( (LDSDataSource)getLDSDataSource()).getData(LDSDataSource.USAGE_TYPE, rowIndex)).
            equals("target")) {
          ((LDSDataSource)getLDSDataSource()).setData(LDSDataSource.INCLUDE, rowIndex, new Boolean(false));
        }
      }
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Changes all attributes to their default states.
   */
  public void restoreAttributeToDefault() {
    // For non-target rows, column 5 is restored from column 7 and the active flag is restored from
    // column 8. Column 3 is restored from column 6 for every row, targets included.
    for (int rowIndex = 0; rowIndex < ( (LDSDataSource)getLDSDataSource()).getRowCount(); rowIndex++) {
      // Cannot change target usages
      if (!((String) ( (LDSDataSource)getLDSDataSource()).getData(LDSDataSource.USAGE_TYPE, rowIndex)).
          equals("target")) {
        (( (LDSDataSource)getLDSDataSource())).setData(LDSDataSource.USAGE_TYPE, rowIndex,
                                             (String) ((LDSDataSource)getLDSDataSource()).getData(LDSDataSource.DEFAULT_USAGE_TYPE,
            rowIndex));
        ( (LDSDataSource)getLDSDataSource()).setData(LDSDataSource.INCLUDE, rowIndex,
                                           (Boolean)( (LDSDataSource) getLDSDataSource()).getData(LDSDataSource.DEFAULT_INCLUDE, rowIndex));
      }
      ( (LDSDataSource) getLDSDataSource()).setData(LDSDataSource.MINING_TYPE, rowIndex,
                                          (String) ((LDSDataSource) getLDSDataSource()).getData(LDSDataSource.DEFAULT_MINING_TYPE, rowIndex));
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * refreshNew
   *
   * @exception Exception
   */
  protected void refreshNew() throws Exception {
    setDataUsageListener(true);
  }

  /**
   * refreshOld
   *
   * @exception Exception
   */
  protected void refreshOld() throws Exception {
    setDataUsageListener(false);
  }

  /**
   * loadOld
   *
   * @exception Exception
   */
  protected void loadOld() throws Exception {
    setDataUsageListener(false);
  }

  /**
   * This method is called before this step is transitioned to.
   * @exception Exception determines whether this step is loaded or not.
   */
  public boolean preload() throws Exception {
    return true;
  }

  /**
   * Builds or updates the numeric and categoric discretization models.
   */
  public boolean postValidate(Vector errors) throws Exception {
    boolean bValidated = false;
    DiscretizationViewNameState viewNameState = (DiscretizationViewNameState)
        getparentWizardState().getStep(StepType.NAME_STEP);
    DiscretizeDataState dataModel = (DiscretizeDataState) (
        getparentWizardState()).getStep(StepType.DATA_STEP);

    BrowserContext browserContext = null;
    String attNameMappingCL = null;
    String valueMappingCL = null;
    String sequentIDCL = null;
    String tableNameCL = null;
    String schemaNameCL = null;

    Connection conn = null;

    bValidated = true;

    try {
      conn = DM4JConnectionManager.getDbConnection();

      // reuse the existing models if the case format has not changed
      if (m_numericModel != null && m_categoricModel != null  && m_numericModel.isTransactional()==dataModel.isMultipleRecordCaseFormat()) {
         ( getparentWizardState()).getDM4JWizardDialog().
             setDialogBusy(true);

         //unload the settings steps
         ((DiscretizationSettingsState)getparentWizardState().getStep(StepType.
             SETTING_STEP_1)).setState(StepStateType.UNLOADED);
         ((CategoricalDiscretizationSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP_2)).setState(StepStateType.UNLOADED);

         // The mining type of each attribute returned by getNonUniqueAttributes is collected into
         // a table keyed by attribute name. Both models are synchronized against that same table
         // before being augmented, so the two always see one consistent set of mining types.
         DiscretizationLDSDataSource lds  = getLDSDataSource();
         Vector uniqueAttr = lds.getNonUniqueAttributes();
         Hashtable miningtypeTabel = new Hashtable(uniqueAttr.size());
         for (int counter = 0;counter < uniqueAttr.size(); counter++) {
           String attrName = (String)uniqueAttr.elementAt(counter);
           miningtypeTabel.put(attrName,lds.getMiningType(attrName));
         }

         // Synchronization runs before augmentDataSource, so the models are brought into line with
         // the current mining types before any data is added for them.
         DiscretizeDataSource.synchronize(m_numericModel ,miningtypeTabel);
         DiscretizeDataSource.synchronize(m_categoricModel,miningtypeTabel);
         m_numericModel.augmentDataSource( conn, miningtypeTabel,lds);
         m_categoricModel.augmentDataSource(conn,miningtypeTabel,lds);

      // Activity step options are only picked up when the wizard was launched from the activity
      // guide and the options object is a DiscretizationStepOptions. Any other launch point, or
      // any other options type, leaves discOptions null and the options are not applied.
      DiscretizationStepOptions discOptions = null;
      BrowserContext bc = this.getparentWizardState().getBrowserContext();
       if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
         if (bc.getOptions() instanceof DiscretizationStepOptions)
         discOptions = (DiscretizationStepOptions) bc.getOptions();
       }

      if (discOptions !=null) {

      //apply the activity step options to both models
      m_numericModel.setDiscretizationStepOptions(discOptions);
      m_categoricModel.setDiscretizationStepOptions(discOptions);

      }

      //perform default treatment
      m_numericModel.performDefaultTreatment();
      m_categoricModel.performDefaultTreatment();

      m_numericModel.refreshAllColumnList();
      m_categoricModel.refreshAllColumnList();
      ( getparentWizardState()).getDM4JWizardDialog().
          setDialogBusy(false);
        // Returning from inside the try still runs the finally block, so the connection is closed
        // and the dialog is marked not busy on this path too.
        return true;
      }

      browserContext = ( getparentWizardState()).
          getBrowserContext();
      attNameMappingCL = dataModel.getAttributeNameMapping();
      valueMappingCL = dataModel.getValueMapping();
      sequentIDCL = dataModel.getSequenceIDMapping();
      tableNameCL = dataModel.getSelectedTableName();
      schemaNameCL =dataModel.getSelectedSchemaName();

      // Which numeric model is built depends first on the case format and then on the launch
      // point. Multiple-record data uses the mapping-column constructor even when launched from
      // the activity guide, which means the categoric model and the numeric model can then be of
      // different families.
      if (dataModel.isMultipleRecordCaseFormat()) {
        m_numericModel = new DiscretizeDataSource(conn,
                                              getLDSDataSource(),
                                              tableNameCL,schemaNameCL,
                                              DM4JConnectionManager.getUser(),

                                              viewNameState.getViewName(),
                                              attNameMappingCL,
                                              valueMappingCL,
                                              sequentIDCL,
                                              dataModel.isSingleMetric());
      }
      else if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
        {
         // The activity-guide variant is given the sampled view name as well as the view name.
         m_numericModel = new CDSDiscretizeDataSource(conn,
                                                  getLDSDataSource(),
                                                  DM4JConnectionManager.getUser(),
                                                  viewNameState.getSampledViewName(),
                                                  viewNameState.getViewName());
        }

     else {
       m_numericModel = new DiscretizeDataSource(conn,
                                             getLDSDataSource(),
                                             tableNameCL,
                                             schemaNameCL,
                                             DM4JConnectionManager.getUser(),
                                             viewNameState.getViewName());
     }

     m_numericModel.setBrowserContext(browserContext);
      // The categoric model type follows the launch point only, and is independent of the case
      // format.
      if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
        m_categoricModel = new CDSCategoricDiscretizeDataSource(conn);
      else
        m_categoricModel = new CategoricDiscretizeDataSource(conn);


      // The numeric model is linked to the categoric model here. This happens before the progress
      // bar starts, so the stats run that follows can reach both models.
      m_numericModel.setAdditionalSource(m_categoricModel);

      DiscretizationStepOptions discOptions = null;
      BrowserContext bc = this.getparentWizardState().getBrowserContext();
       if (bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
         if (bc.getOptions() instanceof DiscretizationStepOptions)
         discOptions = (DiscretizationStepOptions) bc.getOptions();
       }

      // When step options are supplied, default processing is switched off during the stats run.
      // Default treatment is then applied explicitly afterwards, but only to the activity-guide
      // model classes.
      if (discOptions !=null) {

      //apply the activity step options and turn off default processing
      m_numericModel.setDiscretizationStepOptions(discOptions);
      m_categoricModel.setDiscretizationStepOptions(discOptions);
      m_numericModel.setDefaultProcessing(false);
      m_categoricModel.setDefaultProcessing(false);
      }

     ProgressBar progress = null;
      // On the activity-guide path, the code blocks until the progress bar finishes, and any
      // exception recorded by the model is rethrown. That rethrow lands in the catch below, which
      // returns false.
      if(browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
       {
       progress = new ProgressBar(BrowserFrame.getMainFrame(),
                                              "",
                                              m_numericModel, true,true);
       m_numericModel.setProgressBar(progress);
       progress.start("", "");
       progress.waitUntilDone();
       if (m_numericModel.getException() != null) {
     throw m_numericModel.getException();
       }

       }
       else{
      progress = new ProgressBar(BrowserFrame.getMainFrame(),
          ResourceUtilities.getUILabel("CALCULATING_STATS_DIALOG_TITLE"),
                                              m_numericModel, true);

      m_numericModel.setProgressBar(progress);
      progress.start(ResourceUtilities.getUILabel(
                               "CALCULATING_STATS_DIALOG_TITLE"), "");

      // On the ordinary path no wait is shown after start. An exception recorded by the model
      // aborts the wizard through doAbortCancel, and a user cancel leaves the step DIRTY. In both
      // cases the method returns false.
      if (m_numericModel.getException() != null) {
        this.setState(StepStateType.DIRTY);
        bValidated = false;
        getparentWizardState().doAbortCancel(m_numericModel.getException());
        abortCleanUp();
      }
      else if (progress.hasUserCancelled())

      {
        this.setState(StepStateType.DIRTY);
        bValidated = false;
        abortCleanUp();
      }
       }
      //re-apply default treatmetn in the case of wizard
       if (discOptions!=null) {
         // Default treatment is applied only to the activity-guide model classes, because these
         // were built with default processing turned off.
         if (true == m_numericModel instanceof CDSDiscretizeDataSource)
         m_numericModel.performDefaultTreatment();
         if(true == m_categoricModel instanceof CDSCategoricDiscretizeDataSource)
          m_categoricModel.performDefaultTreatment();

      m_numericModel.refreshAllColumnList();
      m_categoricModel.refreshAllColumnList();
      ( getparentWizardState()).getDM4JWizardDialog().
          setDialogBusy(false);
        return true;
      }
    }
    catch (Exception ex) {
      // Any failure, including a rethrown model exception, is reported only through the false
      // return value. The stack trace is printed only when DiscretizeDataSource debugging is on.
      bValidated = false;
      abortCleanUp();
      if (DiscretizeDataSource.isDebug())
        ex.printStackTrace();
    } finally {

      // release all dbms resources
      ( getparentWizardState()).getDM4JWizardDialog().
          setDialogBusy(false);

      try {
        if (conn != null)
          conn.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return bValidated;
  }

  public DiscretizeDataSource getNumericModel() {
    return m_numericModel;
  }

  public CategoricDiscretizeDataSource getCategoricModel() {
    return m_categoricModel;
  }

  public void setNumericModel(DiscretizeDataSource model) {
    m_numericModel = model;
  }

  public void setCategoricModel(CategoricDiscretizeDataSource model) {
    m_categoricModel = model;
  }

  public String getNumeriBinBoundatyTableName(){
    return m_numericModel.getNumericBinBoundatyTableName();
  }

  public String getCategoricBinBoundatyTableName(){
   // The categoric table name is read from the numeric model, not from m_categoricModel. All three
   // of these accessors need postValidate or setNumericModel to have run first.
   return m_numericModel.getCategoricBinBoundatyTableName();
 }
 public String getUserSchemaName(){

   return m_numericModel.getUserSchemaName();
 }
  public void setHistogramNumeric(boolean b){
    m_bNumericHistogram = b;
  }

  public boolean isHistogramNumeric (){
    return m_bNumericHistogram;
  }

  public void setClickfromLDSTable(boolean b){
    m_bClickfromLDSTable = b;
  }

  public boolean isClickfromLDSTable(){
    return m_bClickfromLDSTable;
  }

  /**
   * The numeric model is released with abortCleanUp, while the categoric model uses the same
   * cleanUp call in both abort and finish. Both fields are nulled afterwards, so a later
   * postValidate rebuilds the models instead of reusing them.
   */
  public void abortCleanUp(){
    if (m_numericModel!=null) {
      m_numericModel.abortCleanUp();
      m_numericModel = null;
    }

    if (m_categoricModel !=null) {
      m_categoricModel.cleanUp();
      m_categoricModel = null;
    }
  }
  public void finishCleanUp(){
    if (m_numericModel !=null) {
      m_numericModel.finishCleanUp();
      m_numericModel = null;
    }

    if (m_categoricModel !=null) {
      m_categoricModel.cleanUp();
      m_categoricModel = null;
    }
  }

  public void setAttributeToUnique(Range[] ranges) {

    LDSDataSource lds = (LDSDataSource) getLDSDataSource();
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1;
           rowIndex++) {
        lds.setData(LDSDataSource.UNIQUE, rowIndex, new Boolean(true));
      }
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Rows whose column 5 is "target" keep their current column 15 value.
   */
  public void setAttributeToNonUnique(Range[] ranges) {
    for (int rangeCtr = 0; rangeCtr < ranges.length; rangeCtr++) {
      for (int rowIndex = ranges[rangeCtr].getLowerLimit();
           rowIndex < ranges[rangeCtr].getUpperLimit() + 1;
           rowIndex++) {
        // Targets are left unchanged
        if (!((String) ( (LDSDataSource)getLDSDataSource()).getData(LDSDataSource.USAGE_TYPE, rowIndex)).
            equals("target")) {
          ((LDSDataSource)getLDSDataSource()).setData(LDSDataSource.UNIQUE, rowIndex, new Boolean(false));
        }
      }
    }
    this.setState(StepStateType.DIRTY);
  }

  /**
   * Listener which marks this step dirty or inconsistent when the
   * underlying data source changes.
   *
   */
  private class CheckForDataSourceChanges extends TwoDModelAdapter {
    private boolean m_newWizard;

    /**
     * Designates whether the wizard is being refreshed or created new.
     *
     * @param newWizard true for a newly created wizard
     **/
    public CheckForDataSourceChanges(boolean newWizard) {
      m_newWizard = newWizard;
    }

    /**
     * invalidateCells
     *
     * @param twoDModelEvent TwoDModelEvent
     */
    public void invalidateCells(TwoDModelEvent twoDModelEvent) {
      // Once a step has been validated, a change to the data source marks it DIRTY for a new
      // wizard and INCONSISTENT for an existing one. A step in any other state is left as it is.
      if (m_newWizard) {
        if (getState() == StepStateType.VALIDATED) {
          setState(StepStateType.DIRTY);
        }
      }
      else {
        if (getState() == StepStateType.VALIDATED) {
          setState(StepStateType.INCONSISTENT);
        }
      }
    }

  }  // End inner class

}
