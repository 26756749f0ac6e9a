/*
 * Runs a normalize or numeric transform, either as an interactive wizard or with no UI from the
 * constructor. With UI, init starts a progress bar whose task is this object's run(), which builds
 * the pages. Any failure in run() is stored and rethrown by init once the bar is done, and only
 * then does the dialog open. Without UI, autoRun builds the data, name, settings and finish steps
 * from the browser context and step options, validates them and executes the transformation, and
 * reports any failure through the state's validations. Cancelling or finishing the wizard drops
 * the data step's sample view.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Date;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSNormalizeDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.NormalizationFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.NormalizeDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.NormalizeSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ViewNamePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class NormalizeWizard extends DM4JWizard implements Runnable
{
  /**
   * Image name handed to the DM4JWizard constructor for the wizard's side panel.
   */
  public final static String      LEFT_IMAGE_OF_WIZARD                    = "transform_numeric.gif";
  /**
   * Shared state holding every step; buildWizard assigns it before init or autoRun, and both read
   * it.
   */
  NormalizeState                  m_state;
  DM4JWizardDialog                m_wDialog;
  ImageWizardPage                 m_currentPage;
  DM4JWelcomePage                 m_WelcomePage;
  ImageWizardPage                 m_DataPage;
  ImageWizardPage                 m_NamePage;
  ImageWizardPage                 m_SettingsPage;
  ImageWizardPage                 m_FinishPage;
  /**
   * Chooses between the interactive path and autoRun; run() clears it on failure so init skips
   * opening the dialog.
   */
  boolean                         m_displayUI                             = true;
  /**
   * Created in init; run() must mark it done in its finally block, or init would block in
   * waitUntilDone.
   */
  ProgressBar                     progressDlg;
  /**
   * Carries an exception out of run(), which the progress bar executes, so that init can rethrow
   * it on the caller's side.
   */
  Exception                       m_runException;

  /**
   * Skip-next-time IDs for the welcome page; createWelcomePage picks the normalize one when the
   * state is normalized and the numeric one otherwise.
   */
  final static String             g_skipNumericNextTimeID                 = "WelcomeNumeric";
  final static String             g_skipNormalizeNextTimeID               = "WelcomeNormalize";

  public NormalizeWizard(NormalizeState normalizeState) throws Exception
  {
    this(normalizeState, true);
  }
  
  /**
   * With displayUI false the whole transform runs inside this constructor, and errors end up in
   * the state's validations rather than being thrown.
   */
  public NormalizeWizard(NormalizeState normalizeState, boolean displayUI) throws Exception
  {
    super(normalizeState, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;
    buildWizard(normalizeState);
  }
  
  private void buildWizard(NormalizeState normalizeState) throws Exception
  {
    try
    {
      // The state must be stored first, because init (through run) and autoRun both read m_state.
      m_state = normalizeState;
      if (m_displayUI)
        init();
      else
        autoRun();
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Builds and runs the transform with no pages, mirroring the activity-guide setup in run() and
   * then adding settings and finish steps. Exceptions are caught and recorded as an
   * ABNORMAL_FAILURE validation instead of propagating.
   */
  private void autoRun()
  {
    BrowserContext browserContext = m_state.getBrowserContext();
    NormalizeStepOptions stepOptions = (NormalizeStepOptions) browserContext.getOptions();
    //Initialize the schema and table variables to the values from the genaric object
    ComplexDataStructure complexDataStructure = browserContext.getSampledInputDataDescriptor();
    // Prefer the sampled descriptor and fall back to the full input when there is none; schema and
    // sampledTable come from whichever is chosen, while table always comes from the full input.
    if (complexDataStructure == null)
      complexDataStructure = browserContext.getInputDataDescriptor();
    
    String schema = complexDataStructure.getCaseSchema();
    String sampledTable = complexDataStructure.getCaseTable();
    String table = browserContext.getInputDataDescriptor().getCaseTable();
    Date startTime = null;
    // In debug mode, prints the input lineage and records the start time used by the elapsed-time
    // message in the finally block.
    if (DiscretizeDataSource.isDebug())
    {
      System.out.println("Normalize step: ");
      System.out.println("======================");
      System.out.println("\tInput data");
      ActivityUtils.printLineage(m_state.getConnection(), complexDataStructure, browserContext.getInputDataDescriptor(), sampledTable, table);
      startTime = new Date();
      
    }
    //Initialize the dataCase variables to the defualt ones
    String selectedCaseId = browserContext.getSequenceID();
    String datasetAttribute = browserContext.getSequenceAttribute();
    String datasetValue = browserContext.getSequenceValue();
    boolean isDataSourse = browserContext.isDataSourceTransaction();
    
    //Initialize the view variables to the default ones
    String viewName = null;
    String sampledViewName = null;


    //Initialize validation array
    Vector validations = browserContext.getValidations();

    boolean isMinMaxScheme = stepOptions.isMinMaxScheme();
    boolean isLinScaleScheme = stepOptions.isLinScaleScheme();
    float minValue = stepOptions.getMinValue();
    float maxValue = stepOptions.getMaxValue();
    NormalizeDataState dataState = null;

    try
    {
      //Get unique view and sampled view names
      if (viewName == null)
        viewName = ValidationUtil.createUniqueTableName(table, m_state.getConnection(), "");
      // The "_S" suffix keeps the sampled view name apart from the main view name; both names
      // start null here, so both are always generated.
      if (sampledViewName == null)
        sampledViewName = ValidationUtil.createUniqueTableName(sampledTable, m_state.getConnection(), "_S");

      //Set the Data step value 
      dataState = new NormalizeDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      dataState.setSelectedSchemaName(schema);
      dataState.setSelectedTableName(table);
      dataState.setMultipleRecordCaseFormat(isDataSourse);
      dataState.setSequenceIDMapping(selectedCaseId);
      dataState.setAttributeNameMapping(datasetAttribute);
      dataState.setValueMapping(datasetValue);
      m_state.addStep(StepType.DATA_STEP, dataState);

      //Set the data name state
      TableViewNameState nameState = new TableViewNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
      // The view comment is built from a template filled with the transform title, schema and
      // source table.
      nameState.setCreateTable(true);
      nameState.setViewName(viewName);
      nameState.setSampledViewName(sampledViewName);
      String transformTitle = ResourceUtilities.getUILabel("NORMALIZE_TRANSFORM_WIZARD_NAME");
      nameState.setViewComment(ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", new String[] { transformTitle, schema, table }));
      m_state.addStep(StepType.NAME_STEP, nameState);
      
      // The model reads attribute information using the sampled and final view names. It runs
      // under a progress bar, so its failure is read back through getException after waitUntilDone
      // rather than thrown directly.
      NormalizeDataSource model = new CDSNormalizeDataSource(m_state.getConnection(), browserContext.getActivity(), complexDataStructure, browserContext.getInputDataDescriptor(), nameState.getSampledViewName(), nameState.getViewName());
      ProgressBar progressDialog = new ProgressBar(BrowserFrame.getMainFrame(), "",model,true,true);
      model.setProgressBar(progressDialog);
      progressDialog.start("","");
      progressDialog.waitUntilDone();
      if (model.getException() != null)
        throw model.getException();
      
      // The data state keeps the loaded model, and the settings step below reads it back from
      // here.
      dataState.setModel(model);
      
      //Set the setting step values
      NormalizeSettingsState stepState = new NormalizeSettingsState(m_state, "NORMALIZE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
      NormalizeDataSource modelLocal = dataState.getModel();
      NormalizeScheme scheme;
      // Assigns one scheme per attribute row. For a sparse attribute, SPARSE_SCALE is set only
      // when linear scaling is chosen; otherwise the new scheme is stored without setScheme being
      // called. For a dense attribute, min-max gives SCALE with the configured bounds, e.g. min 0
      // and max 1 give SCALE(0, 1); any other choice gives ZSCORE.
      int attrubutesArraySize = modelLocal.getRowCount();
      for (int i = 0; i < attrubutesArraySize; i++)
      {
        Boolean isSparsed = modelLocal.getSparsityAttribute(i);
        scheme = new NormalizeScheme();
        if (isSparsed)
        {
          if (isLinScaleScheme)
          {
            scheme.setScheme(NormalizeScheme.SPARSE_SCALE, 0, 0);
          }
        }
        else
        {
          if (isMinMaxScheme)
          {
            scheme.setScheme(NormalizeScheme.SCALE, minValue, maxValue);
          }
          else
          {
            scheme.setScheme(NormalizeScheme.ZSCORE, 0, 0);
          }
        }
        modelLocal.setScheme(i, scheme);
      }

      // Validation appends to the shared vector. On any error, the validations are stored and the
      // method returns before the settings and finish steps are added, so nothing executes; the
      // finally block still drops the sample view.
      stepState.validate(validations);

      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }

      m_state.addStep(StepType.SETTING_STEP, stepState);

      FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
      m_state.addStep(StepType.FINISH_STEP, finishState);
      
      // construct must come after all four steps are added and before ExecuteTransformationProcess
      // reads the state.
      m_state.construct();

      ExecuteTransformationProcess modelSettingsStep = new ExecuteTransformationProcess(m_state.getConnection(), m_state);
      
      // Runs the transformation under a second blocking progress bar; its exception, if any, is
      // rethrown here and handled by the catch below.
      ProgressBar modelProgressDialog = new ProgressBar(BrowserFrame.getMainFrame(), "", modelSettingsStep, true, true);
      modelSettingsStep.setProgressBar(modelProgressDialog);
      modelProgressDialog.start("", "");
      modelProgressDialog.waitUntilDone();
      if (modelSettingsStep.getException() != null)
        throw modelSettingsStep.getException();
      
      m_state.setValidations(validations);
      // Reached only after a successful execution, so the finished flag is set only when no
      // exception occurred.
      m_state.setWizardFinished();
    }
    catch (Exception e)
    {
      // Records the failure in the same validations vector the caller inspects; if even that
      // fails, the error is only printed.
      try
      {
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        m_state.setValidations(validations);
      }
      catch (Exception e1)
        {
          System.out.println("Error: " + e1.getMessage());
          e1.printStackTrace();
        }
      
    }
    finally
    {
      if (DiscretizeDataSource.isDebug())
       {
           Date endTime = new Date();
           // Elapsed time uses integer division, so for example 4500 ms is printed as 4 sec.
           System.out.println("Normalize step completed in:" + (endTime.getTime()-startTime.getTime())/1000 + " sec");
       }
       // The sample view is dropped on success, on a validation return and on an exception,
       // whenever the data state was created.
       if (dataState != null)
         dataState.dropSampleView();
    }
  }

  /**
   * Executed by the progress bar started in init. Outside the activity guide, the data and name
   * pages are shown. Inside it, the data and name states are filled from the browser context as
   * autoRun does, and only the welcome, settings and finish pages are shown.
   */
  public void run()
  {
    try
    {
      BrowserContext browserContext = m_state.getBrowserContext();
      boolean isActivityGuide = browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

      // The wait cursor is reset to the default in the finally block, whatever the outcome.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 500));
      m_state.setDM4JWizardDialog(m_wDialog);
      
      setMustFinish(true);
      
      // The title and welcome text both switch on isNormalized, so one class serves both the
      // normalize and the numeric transform.
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel(m_state.isNormalized() ? "NORMALIZE_TRANSFORM_WIZARD_NAME" : "NUMERIC_TRANSFORM_WIZARD_NAME"));

      m_wDialog.setFinishPageIncluded(true);

      addWizardListener(this);

      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      NormalizeDataState dataState = null;
      if (!isActivityGuide)
      {
        m_DataPage = new NormalizeDataPage(m_state, StepType.DATA_STEP);
        m_DataPage.setEnabled(!isActivityGuide);
        m_DataPage.setVisible(!isActivityGuide);
        addPage(m_DataPage);

        m_NamePage = new ViewNamePage(m_state, StepType.NAME_STEP);
        addPage(m_NamePage);
      }
      else
      {
        //Initialize the schema and table variables to the values from the genaric object
        ComplexDataStructure complexDataStructure = browserContext.getSampledInputDataDescriptor();
        if (complexDataStructure == null)
          complexDataStructure = browserContext.getInputDataDescriptor();
        String schema = complexDataStructure.getCaseSchema();
        String sampledTable = complexDataStructure.getCaseTable();
        String table = browserContext.getInputDataDescriptor().getCaseTable();
        
        // In this branch the view names are generated once, up front, since there is no name page
        // for the user to fill in.
        String viewName = ValidationUtil.createUniqueTableName(table, m_state.getConnection(), "");

        //Initialize the dataCase variables to the defualt ones
        String selectedCaseId = browserContext.getSequenceID();
        String datasetAttribute = browserContext.getSequenceAttribute();
        String datasetValue = browserContext.getSequenceValue();
        boolean isDataSourse = browserContext.isDataSourceTransaction();
        
        //Initialize the data view variables to the default ones
        String sampledViewName = ValidationUtil.createUniqueTableName(sampledTable, m_state.getConnection(), "_S");

        //Set the Data step value 
        dataState = new NormalizeDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
        dataState.setSelectedSchemaName(schema);
        dataState.setSelectedTableName(table);
        dataState.setMultipleRecordCaseFormat(isDataSourse);
        dataState.setSequenceIDMapping(selectedCaseId);
        dataState.setAttributeNameMapping(datasetAttribute);
        dataState.setValueMapping(datasetValue);
        m_state.addStep(StepType.DATA_STEP, dataState);
        
        //Set the data name state
        TableViewNameState viewNameState = new TableViewNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
        viewNameState.setCreateTable(true);
        viewNameState.setViewName(viewName);
        viewNameState.setSampledViewName(sampledViewName);
        String transformTitle = ResourceUtilities.getUILabel("NORMALIZE_TRANSFORM_WIZARD_NAME");
        viewNameState.setViewComment(ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", new String[] { transformTitle, schema, table }));
        m_state.addStep(StepType.NAME_STEP, viewNameState);
      }
      m_SettingsPage = new NormalizeSettingsPage(m_state, StepType.SETTING_STEP);
      addPage(m_SettingsPage);

      m_FinishPage = new NormalizationFinishPage(m_state, StepType.FINISH_STEP, "FINISH_STEP_DESCRIPTION");
      addPage(m_FinishPage);
      
      // dataState is assigned only in the activity-guide branch, which is the only case this line
      // runs; post-validation is given an empty vector.
      if ( isActivityGuide )
    	  dataState.postValidate(new Vector());
    }
    catch (Exception e)
    {
      // On failure the dialog is not opened, and init rethrows the stored exception.
      m_displayUI = false;
      m_runException = e;
    }
    finally
    {
      // Releases waitUntilDone in init; it must run even when page building fails.
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

  }

  /**
   * The order matters: start the bar, which runs run(), wait for it, rethrow any stored failure,
   * and only then show the dialog. The bar cannot be cancelled, so run() always completes.
   */
  private void init() throws Exception
  {
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
                      ResourceUtilities.getUILabel("NORMALIZE_TRANSFORM_WIZARD_NAME"),
                      this, true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();
    if (m_runException != null)
      throw m_runException;
    
    if (m_displayUI)
      m_wDialog.runDialog();

  }

  /**
   * The description is the intro lines joined by a space, then the closing text and the click-next
   * prompt, separated by blank lines; the help topic is chosen the same way as the text.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String title = ResourceUtilities.getUILabel(m_state.isNormalized() ? "WELCOME_TRANSFORMATION_NORMALIZE_INTRO" : "WELCOME_TRANSFORMATION_NUMERIC_INTRO");
      StringBuffer description = new StringBuffer("\n");
      description.append("\n");
      description.append(ResourceUtilities.getUILabel(m_state.isNormalized() ? "WELCOME_TRANSFORMATION_NORMALIZE_LINE1" : "WELCOME_TRANSFORMATION_NUMERIC_LINE1"));
      description.append(" ");
      description.append(ResourceUtilities.getUILabel(m_state.isNormalized() ? "WELCOME_TRANSFORMATION_NORMALIZE_LINE2" : "WELCOME_TRANSFORMATION_NUMERIC_LINE2"));
      description.append("\n\n");
      description.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER"));
      description.append("\n\n");
      description.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      description.append("\n");

      DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), title, description.toString(), m_state.isNormalized() ? g_skipNormalizeNextTimeID : g_skipNumericNextTimeID);
      DM4JWizardHelp.registerTopic(welcomePage.getContent(), m_state.isNormalized() ? "dm4j_xform_normalize_welcome_html" : "dm4j_xform_numeric_welcome_html");
      return welcomePage;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  @Override
  public void wizardCanceled(WizardEvent wizardEvent)
  {
    // The sample view is dropped before the base class handles the cancel.
    cleanup();
    super.wizardCanceled(wizardEvent);
  }
  
  @Override
  public void wizardFinished(WizardEvent wizardEvent)
  {
    // The sample view is dropped before the base class completes the finish.
    cleanup();
    super.wizardFinished(wizardEvent);
  }


  /**
   * Looks up the data step registered in the shared state and drops its sample view.
   */
  private void cleanup()
  {
    // Drop the sample view of the data step
    NormalizeDataState dataState = (NormalizeDataState) m_state.getStep(StepType.DATA_STEP);
    dataState.dropSampleView();
  }



}
