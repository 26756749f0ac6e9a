/*
 * Runs a discretization transform either through a wizard dialog or without any UI. With displayUI
 * set, the constructor calls init(), which starts a non-cancelable progress bar whose worker calls
 * run() to build the dialog and pages against the shared DiscretizeState, then opens the dialog
 * once loading ends and no exception was stored. Without UI, autoRun() fills the same state from
 * the browser context and its DiscretizationStepOptions, runs the data sources and the
 * transformation under progress bars, and reports problems through the state's validation list
 * instead of throwing. Both paths register step states on m_state keyed by StepType.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Date;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSCategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.CDSDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizePredefinedCategoricTreatment;
import oracle.dmt.dm4j.datasources.DiscretizePredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CDSCategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationViewNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CategoricalDiscretizationSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizationDataUsagePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizationFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizationSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizationViewNamePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizeDataPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so init() can hand this object to a ProgressBar, whose worker thread then
 * calls run() to build the pages.
 */
public class DiscretizeWizard extends DM4JWizard implements Runnable {
  // Wizard labels, strings, and descriptions 
  public static final String LEFT_IMAGE_OF_WIZARD="transform_discretize.gif";


  // Members
  DiscretizeState m_state;

  /**
   * Created in run() and also handed to m_state; it may be null or half built if run() fails,
   * which is why init() only opens it while m_displayUI is still true.
   */
  DM4JWizardDialog m_wDialog;

  ImageWizardPage m_currentPage;

  // Pages in Wizard

  DM4JWelcomePage m_WelcomePage;

  /**
   * The data, name and data usage pages are created only when the launch point is not the activity
   * guide; otherwise these fields stay null and run() fills the matching step states directly.
   */
  ImageWizardPage m_DataPage;

  ImageWizardPage m_NamePage;
  
  ImageWizardPage m_DataUsagePage;
  
  /**
   * Numeric settings use StepType.SETTING_STEP_1 and categorical settings use SETTING_STEP_2;
   * run() creates both pages on every launch point.
   */
  ImageWizardPage m_NumDiscretizationSettingPage;
  ImageWizardPage m_CatDiscretizationSettingPage;
  
  
  /**
   * Created on every launch point and registered under StepType.FINISH_STEP.
   */
  ImageWizardPage m_FinishPage;


  /**
   * Chosen by the constructor, and set back to false by run() when building the pages fails, so
   * init() then skips runDialog().
   */
  boolean m_displayUI = true;

  /**
   * Assigned in init() before start(), so run()'s finally block can call setDoneStatus on it;
   * run() depends on being started through init() for this field to be set.
   */
  ProgressBar progressDlg;
  /**
   * Written by run() on the progress bar's worker thread and read by init() only after
   * waitUntilDone, which orders the write before the read.
   */
  Exception m_runException;

  /**
   * Key passed to the welcome page together with its intro and sections text.
   */
  static final String g_skipNextTimeID = "WelcomeDiscretize";
  
  /**
   * Localized labels resolved once at class load; autoRun() compares the option strings against
   * them case-insensitively, so an option only matches when it carries the same localized text.
   */
  static String QUANTILE_BINNING = ResourceUtilities.getUILabel("QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String EQUAL_WIDTH_BINNING = ResourceUtilities.getUILabel("EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String TOPN_BINNING = ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION");
  static String NONE = ResourceUtilities.getUILabel("NONE");
  


  /**
   * Constructor 
   * @param state DiscretizeState 
   * @throws Exception Thrown when an error occurs in super class or in buildWizard().
   */
  public DiscretizeWizard(DiscretizeState state) throws Exception {
    // Delegates with displayUI true, so this form always goes through init() and the dialog.
    this(state, true);
  }


  /**
   * Constructor
   * @param state DiscretizeState 
   * @param displayUI boolean 
   * @throws Exception Thrown when an error occurs in super class or in buildWizard().
   */
  public DiscretizeWizard(DiscretizeState state, boolean displayUI) throws Exception {
    // The superclass receives the state and the left-hand image name before this class stores
    // anything.
    super(state, LEFT_IMAGE_OF_WIZARD);
    // Must be set before buildWizard, which reads it to choose between init() and autoRun().
    m_displayUI = displayUI;
    // The whole flow runs inside construction: init() or autoRun() is called synchronously from
    // here.
    buildWizard(state);
  }


  /**
   * Stores the state, then calls autoRun() when m_displayUI is false, otherwise init()
   * @param state DiscretizeState
   * @throws Exception Thrown when an error has occurred.
   */
  private void buildWizard(DiscretizeState state) throws Exception {
    // Stores the state first because both init() and autoRun() read m_state.
    try {        
      m_state = state;
      if (m_displayUI) {
        init();
      } else {
        autoRun();
      }
    } catch (Exception e) {
      // Rethrows unchanged, so the caller sees the original exception from init().
      throw e;
    }
  }
  
  
  /**
   * Builds every wizard step state without pages, in the order data, name, data usage, numeric
   * settings, categorical settings, finish, then constructs and executes the transformation.
   * Failures become an ABNORMAL_FAILURE entry in the validation list stored on m_state, and
   * settings errors end the method early with the errors stored, so callers inspect m_state rather
   * than catching exceptions.
   */
  private void autoRun(){
      ProgressBar progressBar;
      BrowserContext browserContext = m_state.getBrowserContext();
      // The options must be DiscretizationStepOptions; this cast and the reads up to the try block
      // run outside it, so a failure here escapes to the constructor instead of becoming a
      // validation.
      DiscretizationStepOptions options = (DiscretizationStepOptions) browserContext.getOptions();
      ComplexDataStructure sampledInputDataDescriptor = browserContext.getSampledInputDataDescriptor();

      // Without a sampled descriptor the full input descriptor serves as both sampled and input
      // source.
      if (sampledInputDataDescriptor == null) {
          sampledInputDataDescriptor = browserContext.getInputDataDescriptor();
        }  
      String caseSchema = sampledInputDataDescriptor.getCaseSchema();
      String caseTable = sampledInputDataDescriptor.getCaseTable();
      // Always read from the unsampled descriptor; it names the output view and appears in the
      // view comment.
      String inputCaseTable = browserContext.getInputDataDescriptor().getCaseTable();  

      
      Date startTime = null;
      // In debug mode the lineage is printed and startTime recorded; the finally block reads
      // startTime under the same check.
      if (DiscretizeDataSource.isDebug()) {
          System.out.println("Discretize step:");
          System.out.println("======================");
          System.out.println("\tInput data");          
          ActivityUtils.printLineage(m_state.getConnection(),sampledInputDataDescriptor,
              browserContext.getInputDataDescriptor(),caseTable,inputCaseTable);
          
          startTime = new Date();
      }
      
      // Data Screen 
      String sequenceID = browserContext.getSequenceID();
      String sequenceAttribute = browserContext.getSequenceAttribute();
      String sequenceValue = browserContext.getSequenceValue();
      // Selects the multi-record data source below and is also stored on the data state.
      boolean isMultiRecord = browserContext.isDataSourceTransaction();
      
      String outputCaseTable = null;
      String outputSampledCaseTable = null;
      Vector vals = browserContext.getValidations();
      
      String numericalDiscretizeSettings = options.getNumericalDiscretizeTreatment();
      String categoricalDiscretizeSettings = options.getCategoricalDiscretizeTreatment();

      DiscretizationDataUsageState discretizationDataUsageState = null;
      DiscretizeDataSource discretizeDataSource = null;
      CDSLDSDataSource lds = null;

      try {
          
          
          // Both output names are generated from the input tables on the current connection: an
          // empty suffix for the full view and "_S" for the sampled view.
          if (outputCaseTable == null) {
              outputCaseTable = ValidationUtil.createUniqueTableName(inputCaseTable
                                                                     , m_state.getConnection(), "");
          }
          if (outputSampledCaseTable == null) {
              outputSampledCaseTable = 
                      ValidationUtil.createUniqueTableName(caseTable, 
                                                           m_state.getConnection(), "_S"); 
          }
          
          
          // Fills the same fields the data page would collect, taken from the browser context.
          DiscretizeDataState dataState = 
                      new DiscretizeDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
              dataState.setSelectedSchemaName(caseSchema);
              dataState.setSelectedTableName(caseTable);
              dataState.setMultipleRecordCaseFormat(isMultiRecord);
              dataState.setSequenceIDMapping(sequenceID);
              dataState.setAttributeNameMapping(sequenceAttribute);
              dataState.setValueMapping(sequenceValue);              
              m_state.addStep(StepType.DATA_STEP, dataState);
              
              
            // Construct the LDS data source model  
              lds = 
                    new CDSLDSDataSource(DM4JConnectionManager.getDbConnection(), 
                                         dataState, 
                                         browserContext.getActivity(),
                                         sampledInputDataDescriptor, 
                                         browserContext.getInputDataDescriptor(), 
                                         false, true);                   
              // Each data source runs under its own ProgressBar and waitUntilDone blocks until it
              // finishes; failures are kept on the source, so getException is checked and rethrown
              // into the catch below.
              progressBar = 
                      new ProgressBar(BrowserFrame.getMainFrame(), "",
                                      lds, true, true);
              lds.setProgressBar(progressBar);
              progressBar.start("", "");
              progressBar.waitUntilDone();
              if (lds.getException() != null) {
                    throw lds.getException();
              }
              // The LDS source is attached to the data state only after it loaded without an
              // exception.
              dataState.setLDSDataSource(lds);
              
              
              
              
              // Carries the two generated names; the single-record data source below reads them
              // back from here.
              DiscretizationViewNameState viewNameState = 
                      new DiscretizationViewNameState(m_state, "VIEW_NAME_STEP_NAME", 
                                                      StepType.NAME_STEP);              
              viewNameState.setViewName(outputCaseTable);
              viewNameState.setSampledViewName(outputSampledCaseTable);
              String wizardName = 
                  ResourceUtilities.getUILabel("DISCRETIZE_TRANSFORM_WIZARD_NAME");
              // The comment template is filled with the wizard name, the case schema and the
              // unsampled input table.
              viewNameState.setViewComment(ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", 
                                                          new String[]{wizardName,caseSchema,inputCaseTable}));            
              m_state.addStep(StepType.NAME_STEP, viewNameState); 
              
              
              // Created before any data source so the finally block can call finishCleanUp on it
              // even when loading fails.
              discretizationDataUsageState = 
                      new DiscretizationDataUsageState(m_state, "DISCRETIZE_DATA_USAGE_TITLE", 
                                                       StepType.DATA_USAGE_STEP);
              
              m_state.addStep(StepType.DATA_USAGE_STEP, discretizationDataUsageState);
                          
           

              //create the numeric discretization data source
              if(isMultiRecord){
                  // Multi-record data uses the sequence ID, attribute and value columns and writes
                  // to outputCaseTable directly; single-record data goes through
                  // CDSDiscretizeDataSource with the sampled and full view names.
                  discretizeDataSource = 
                          new DiscretizeDataSource(m_state.getConnection(), lds,
                                        caseTable, caseSchema, caseSchema,
                                        outputCaseTable, sequenceAttribute, sequenceValue, sequenceID, false);
              } else {
                  discretizeDataSource = 
                          new CDSDiscretizeDataSource(m_state.getConnection(), lds, caseSchema,
                                        viewNameState.getSampledViewName(), viewNameState.getViewName(), true); 
              }

              discretizeDataSource.setBrowserContext(browserContext);
              // The categorical source is attached to the numeric one before the numeric source
              // runs under its progress bar.
              CategoricDiscretizeDataSource catDiscretizeDataSource =
                      new CDSCategoricDiscretizeDataSource(m_state.getConnection(), true);
              discretizeDataSource.setAdditionalSource(catDiscretizeDataSource);

              progressBar =
                  new ProgressBar(BrowserFrame.getMainFrame(), "", discretizeDataSource,
                                  true, true);
              discretizeDataSource.setProgressBar(progressBar);
              progressBar.start("", "");
              progressBar.waitUntilDone();
              // As with the LDS source, a stored exception aborts the remaining steps through the
              // catch block.
              if (discretizeDataSource.getException() != null) {
                  throw discretizeDataSource.getException();
              }
              
              // Both sources receive the step options only after loading, then become the numeric
              // and categorical models of the data usage state.
              discretizeDataSource.setDiscretizationStepOptions(options);
              catDiscretizeDataSource.setDiscretizationStepOptions(options);
              
              discretizationDataUsageState.setNumericModel(discretizeDataSource);
              discretizationDataUsageState.setCategoricModel(catDiscretizeDataSource);
          

              //Numerical Discretization Settings
              DiscretizationSettingsState discretizationSettingsState =
                  new DiscretizationSettingsState(m_state, "MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME",
                                                  StepType.SETTING_STEP_1);
              
              // Picks the numeric treatment from the option text: a match for QUANTILE_BINNING
              // calls quantile with the activity type, EQUAL_WIDTH_BINNING calls equalWidth, and
              // NONE, null or any unmatched text calls unbinAll.
              DiscretizePredefinedNumericTreatment numericPredefinedTreatment = 
                  new DiscretizePredefinedNumericTreatment(discretizeDataSource);
              
                if(numericalDiscretizeSettings != null && 
                   numericalDiscretizeSettings.equalsIgnoreCase(QUANTILE_BINNING)){                    
                    numericPredefinedTreatment.quantile(browserContext.getActivity().getType());                                                
                } else if(numericalDiscretizeSettings != null && 
                   numericalDiscretizeSettings.equalsIgnoreCase(EQUAL_WIDTH_BINNING)){
                    numericPredefinedTreatment.equalWidth(browserContext.getActivity().getType());                                                                    
                } else if(numericalDiscretizeSettings != null && 
                   numericalDiscretizeSettings.equalsIgnoreCase(NONE)){
                    numericPredefinedTreatment.unbinAll();;
                } else { //Default will be NONE
                    numericPredefinedTreatment.unbinAll();
                }                
                           
                //Validate
                discretizationSettingsState.validate(vals);
                // On errors the validations are stored and the method returns; SETTING_STEP_1 is
                // then never registered, and the finally block still cleans up the data usage
                // state.
                if(ValidationUtil.validationsContainsErrors(vals)){
                   m_state.setValidations(vals);
                   return;
                }         
                
                //Categorical Discretization Settings
                m_state.addStep(StepType.SETTING_STEP_1, discretizationSettingsState); 
                
                // Built only after the numeric settings passed validation and were added as
                // SETTING_STEP_1.
                CDSCategoricalDiscretizationSettingsState catDiscretizationSettingsState = 
                  new CDSCategoricalDiscretizationSettingsState(m_state, "MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME",
                                                  StepType.SETTING_STEP_2);

                DiscretizePredefinedCategoricTreatment catDiscretizationPredefinedTreatment = 
                    new DiscretizePredefinedCategoricTreatment(catDiscretizeDataSource);
                                              
                // TOPN_BINNING bins the top N values, N being the default bin count for the
                // activity type; NONE, null or unmatched text leaves every categorical column
                // unbinned.
                if(categoricalDiscretizeSettings != null && 
                    categoricalDiscretizeSettings.equalsIgnoreCase(TOPN_BINNING)){
                    int bin = catDiscretizationPredefinedTreatment.getDefaultBinNumber(
                                      browserContext.getActivity().getType());
                    catDiscretizationPredefinedTreatment.topN(bin);  //bins the top n with default values                                                
                } else if(categoricalDiscretizeSettings != null && 
                    categoricalDiscretizeSettings.equalsIgnoreCase(NONE)){
                    catDiscretizationPredefinedTreatment.unbinAll();
                } else { //Default is NONE
                    catDiscretizationPredefinedTreatment.unbinAll();
                } 
                           
                 //Validate
                catDiscretizationSettingsState.validate(vals);        
                // Same early exit as for the numeric settings: the categorical state and the
                // finish state stay unregistered.
                if(ValidationUtil.validationsContainsErrors(vals)){
                   m_state.setValidations(vals);
                   return;
                }    
                
                          
                
                //Finish  
                m_state.addStep(StepType.SETTING_STEP_2, catDiscretizationSettingsState); 

                // Registered only after both settings steps validated, so construct() below sees a
                // complete step list.
                FinishState finishState = 
                    new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
                m_state.addStep(StepType.FINISH_STEP, finishState);
                
                
                //postValidation of the numerical and categorical settings
                discretizationSettingsState.postValidate(vals);
                catDiscretizationSettingsState.autoRunpostValidate(vals);

                // Validations are complete. Construct the state parameters and run the 
                // transformation. 
                m_state.construct(); 
                
                    // Construct the transformation process                                                  
                ExecuteTransformationProcess process = 
                    new ExecuteTransformationProcess(m_state.getConnection(), m_state);
                // The transformation runs under a progress bar like the data sources, and its
                // stored exception is rethrown into the catch.
                progressBar =                  
                        new ProgressBar(BrowserFrame.getMainFrame(), "", process, true, true);

                process.setProgressBar(progressBar);
                progressBar.start("", "");
                progressBar.waitUntilDone();
                if (process.getException() != null) {
                      throw process.getException();
                }           
                
                // Stores the accumulated list, which can hold the entries added by validation and
                // post-validation, before marking the wizard finished.
                m_state.setValidations(vals); 
                
                // Indicate that the wizard completed successfully if we made it this far.                 
                m_state.setWizardFinished();

              
      } catch (Exception e) { 
              
            // Any failure is recorded as a GeneralError.ABNORMAL_FAILURE validation on m_state; if
            // recording it fails too, the second exception is only printed.
            try {                
              vals.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));                            
              m_state.setValidations(vals);
              return;                  
            } catch (Exception ex) {
                System.out.println("Error: " + ex.getMessage());
                ex.printStackTrace();
                return;
            }
          } finally {              
              //Clean up the data usage state
              if(discretizationDataUsageState !=null){
                  // Runs on every exit, including the early returns after validation errors and
                  // the catch path.
                  discretizationDataUsageState.finishCleanUp();
              }
              if (DiscretizeDataSource.isDebug()) {
                  Date now = new Date();
                  // Elapsed time is truncated to whole seconds by integer division, e.g. 2500 ms
                  // gives 2 sec.
                  System.out.println("Discretize step completed in:" + (now.getTime()-
                                      startTime.getTime())/1000 + " sec");
              }
          }  
  }


  /**
   * Initialize dialog screen, called by worker thread.
   */
  public void run() {
    // Runs on the progress bar's worker thread and builds the dialog and its pages. From the
    // activity guide the data, name and data usage steps get prefilled states instead of pages;
    // otherwise those three pages are shown. Any exception is stored for init() instead of being
    // thrown.
    try {
      // Initialize the wizard state based on this launch point
      BrowserContext browserContext = m_state.getBrowserContext();
      LaunchPoint launchPoint = browserContext.getLaunchPoint();
      // Only the ACTIVITY_GUIDE launch point takes the prefilled path; every other launch point
      // shows the data, name and data usage pages.
      boolean isActivity = launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE);

      // The wait cursor is restored to the default in the finally block on every exit.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      // The dialog is fixed at 650 by 500 and registered on m_state so the step pages can reach
      // it.
      m_wDialog =
          new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 500));
      m_state.setDM4JWizardDialog(m_wDialog);
      // Marks the wizard as one that must be finished, and registers this wizard as its own
      // listener.
      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("DISCRETIZE_TRANSFORM_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);

      // Create all the pages in advance
      m_WelcomePage = createWelcomePage();
      // The welcome page is added first and also set as the dialog's welcome page.
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);


      DiscretizeDataState dataState = null;
      DiscretizationViewNameState nameState = null;
      DiscretizationDataUsageState dataUsageState = null;
      
      // The page constructors receive the shared state and the step type their page belongs to.
      if (!isActivity) {
        m_DataPage = new DiscretizeDataPage(m_state, StepType.DATA_STEP);
        addPage(m_DataPage);

        m_NamePage = new DiscretizationViewNamePage(m_state, StepType.NAME_STEP);
        addPage(m_NamePage);
        
        m_DataUsagePage = new DiscretizationDataUsagePage(m_state, StepType.DATA_USAGE_STEP);
        addPage(m_DataUsagePage);        
      }else {
        
        
          // Get needed data from the input data descriptors stored in browser context
          ComplexDataStructure sampledInputDataDescriptor =
              browserContext.getSampledInputDataDescriptor();

          // Same fallback as in autoRun(): the input descriptor stands in when no sample exists.
          if (sampledInputDataDescriptor == null) {
            sampledInputDataDescriptor = browserContext.getInputDataDescriptor();
          }
          
          String caseSchema = sampledInputDataDescriptor.getCaseSchema();
          String caseTable = sampledInputDataDescriptor.getCaseTable();
          String inputCaseTable = browserContext.getInputDataDescriptor().getCaseTable();  
          
          // Registered before its fields are set, unlike autoRun(); the data state is filled from
          // the browser context, so no data page is needed.
          dataState = new DiscretizeDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
          m_state.addStep(StepType.DATA_STEP, dataState);
          dataState.setSelectedSchemaName(caseSchema);
          dataState.setSelectedTableName(caseTable);
          dataState.setMultipleRecordCaseFormat(browserContext.isDataSourceTransaction());
          dataState.setSequenceIDMapping(browserContext.getSequenceID());
          dataState.setAttributeNameMapping(browserContext.getSequenceAttribute());
          dataState.setValueMapping(browserContext.getSequenceValue());
          
          nameState = new DiscretizationViewNameState(m_state, "NAME_STEP_NAME", 
                                                      StepType.NAME_STEP);
          // Same naming scheme as autoRun(): an empty suffix for the full view and "_S" for the
          // sampled view.
          nameState.setViewName(ValidationUtil.createUniqueTableName(inputCaseTable, m_state.getConnection(), ""));
          nameState.setSampledViewName(
          ValidationUtil.createUniqueTableName(caseTable, m_state.getConnection(), "_S")); 
          String wizardName =
              ResourceUtilities.getUILabel("DISCRETIZE_TRANSFORM_WIZARD_NAME");
          nameState.setViewComment(ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", 
                                                      new String[]{wizardName,caseSchema,inputCaseTable}));             
          m_state.addStep(StepType.NAME_STEP, nameState);         


          // Uses a different step name key than autoRun() but the same StepType.DATA_USAGE_STEP.
          dataUsageState =
                  new DiscretizationDataUsageState(m_state, "DISCRETIZATION_DATA_USAGE_STEP_NAME", 
                                                   StepType.DATA_USAGE_STEP);
          m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageState);
      }
        
        // The settings and finish pages are built after the optional pages, so their order in the
        // wizard follows the data steps.
        m_NumDiscretizationSettingPage = new DiscretizationSettingsPage(m_state, StepType.SETTING_STEP_1);
        addPage(m_NumDiscretizationSettingPage);
        
        m_CatDiscretizationSettingPage = new CategoricalDiscretizationSettingsPage(m_state, StepType.SETTING_STEP_2);
        addPage(m_CatDiscretizationSettingPage);
        
        
        m_FinishPage = new DiscretizationFinishPage(m_state, StepType.FINISH_STEP);
        // The finish page is added last.
        addPage(m_FinishPage);

        // Load the data page
        if(!isActivity){
            ((DiscretizeDataPage)m_DataPage).load();
        }
        
        // For the activity guide, the data state is post-validated first, and the data usage state
        // is post-validated only when that returns true, with the list cleared in between.
        if(isActivity){
            
          Vector vals = new Vector();
          boolean b = dataState.postValidate(vals);
          if(b){
              vals.clear();
              dataUsageState.postValidate(vals);
           }

        }
    } catch (Exception e) {
      // Any failure while building the pages is kept for init() to rethrow; clearing m_displayUI
      // keeps init() from opening the dialog, since m_wDialog may be null or half built.
      m_displayUI = false;
      // The exception is kept as thrown; init() rethrows it after waitUntilDone.
      m_runException = e;
      return;
    } finally {
      // Tell the progress bar loading is complete
      progressDlg.setDoneStatus();
      // Restores the default cursor whether the pages were built or run() failed.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * Initialize initializes a ProgressBar object, then start() shows a ProgressBar object
   * @throws Exception Thrown when an error has occurred.
   */
  private void init() throws Exception {
    // Passes this wizard as the progress bar's runnable, so starting the bar runs run() on a
    // worker thread.
    progressDlg =
        new ProgressBar(BrowserFrame.getMainFrame(), 
                        ResourceUtilities.getUILabel("DISCRETIZE_TRANSFORM_WIZARD_NAME"), this,
                        true);
    // Loading cannot be cancelled from the progress dialog.
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    // wait for progress dialog to finish
    progressDlg.waitUntilDone();
    // An exception stored by run() is rethrown here on the calling thread, before the dialog is
    // opened.
    if (m_runException != null)
      throw m_runException;
    // m_displayUI is false here only when run() failed, and that case has already thrown above.
    if (m_displayUI) {
        m_wDialog.runDialog();
    }

  }


  /**
   * Create the welcome page
   * @return DM4JWelcomePage
   * @throws Exception Thrown if an error has occurred.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception {
    // Builds the welcome text as two newlines, LINE1 and LINE2 joined by a space, a blank line,
    // the closer, a blank line, the click-next label and a final newline.
    try {
      //Intro        
      String intro = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_DISCRETIZE_INTRO");

      //Sections
      StringBuffer sectionsString = new StringBuffer("\n");
      sectionsString.append("\n");
      sectionsString.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_DISCRETIZE_LINE1"));
      sectionsString.append(" ");
      sectionsString.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_DISCRETIZE_LINE2"));
      sectionsString.append("\n\n");
      sectionsString.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER"));

      //Instructions
      sectionsString.append("\n\n");
      sectionsString.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      sectionsString.append("\n");

      // The page shows the state's image with the intro and sections text and receives the
      // g_skipNextTimeID key.
      DM4JWelcomePage wPage =
        new DM4JWelcomePage(m_state.getImage(), intro, sectionsString.toString(), 
                            g_skipNextTimeID);

      // Set the help
      String helpID = "dm4j_xform_discretize_welcome_html";
      // The help topic is registered on the page's content component.
      DM4JWizardHelp.registerTopic(wPage.getContent(), helpID);

      return wPage;
    } catch (Exception e) {
      // Rethrows unchanged, so run() stores the original exception for init().
      throw e;
    }
  }
}
