/*
 * Builds the classification test-metrics (lift) wizard, either as an interactive dialog or
 * headless from the browser context's saved options. In interactive mode the constructor calls
 * init(), which starts a non-cancelable ProgressBar with this Runnable and blocks while run() adds
 * the pages and constructs the shared state. run() never throws; it stores any failure in
 * m_runException and clears m_displayUI, and init() then rethrows the failure or opens the dialog.
 * In headless mode autoRun() fills each step state directly, runs attribute extraction and the
 * mining builder through progress bars, and reports the outcome only through the state's
 * validations.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationTestMetricsOptionsPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelLiftDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelLiftNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TestTargetValuePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * This is the Classification Model Lift wizard and is
 * based on the DM4JWizard class. This class
 * is responsible for adding all the pages/steps for the
 * task. It uses a ClassificationModelLiftState instance
 * to hold all the information relevant to the overall
 * task. The run method defines each of the pages and
 * adds them as steps for the task.
 */

public class ClassificationModelLiftWizard
  extends DM4JWizard
  implements Runnable
{
  /**
   * The constructors pass this same file name to the superclass as a literal rather than through
   * this constant.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "classification_lift.gif";

  public static final int NAME_STEP = 0; // Step ID constants
  public static final int MODEL_STEP = 1;
  public static final int DATA_STEP = 2;
  public static final int TARGET_VALUE_STEP = 3;

  /**
   * Shared with every page and step state; both modes add their steps here and record results
   * through setValidations.
   */
  ClassificationModelLiftState m_state;
  /**
   * When true and the wizard was not launched from the activity guide, run() reloads every page
   * after the welcome page from the state.
   */
  boolean m_copy = false;
  /**
   * Created in run() and registered with the state; init() shows it only if run() left m_displayUI
   * true.
   */
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;

  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_TMOptionsPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_ModelPage;
  ImageWizardPage m_TargetValuePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_FinishPage;

  // Indicates whether the wizard UI should be displayed
  boolean m_displayUI = true;

  // The exception raised while building the wizard pages, if any
  Exception m_runException;

  // The ProgressBar used while initializing the wizard pages
  ProgressBar progressDlg;

  /**
   * The flag used to set the "Do not show this dialog again"
   * checkbox.
   */

  static final String g_showNextTimeID = "WelcomeClassModelTestMetrics";

  /**
   * The constructor. It receives a ClassificationModelLiftState
   * instance.
   *
   * @param state an instance of ClassificationModelLiftState
   * @exception Exception
   */
  public ClassificationModelLiftWizard(ClassificationModelLiftState state, boolean copy
                                      ) throws Exception
  {
    // Passes displayUI as true, so buildWizard takes the interactive init() path.
    this(state, copy, true);
  }

  /**
   * The constructor. It receives a ClassificationModelLiftState
   * instance.
   *
   * @param state an instance of ClassificationModelLiftState
   * @exception Exception
   */
  public ClassificationModelLiftWizard(ClassificationModelLiftState state, boolean copy, boolean displayUI) throws Exception
  {

    // m_displayUI must be assigned before buildWizard, because buildWizard chooses between init()
    // and autoRun() from it.
    super(state, "classification_lift.gif");
    m_displayUI = displayUI;
    buildWizard(state, copy);
  }

  /**
   * The method that constructs the wizard.
   *
   * @param state an instance of ClassificationModelLiftState
   * @exception Exception
   */
  private void buildWizard(ClassificationModelLiftState state, boolean copy)
    throws Exception
  {
    try
    {
      m_state = state;
      m_copy = copy;

      // init() rethrows any page-building failure, so construction fails; autoRun() catches its
      // own failures and the constructor returns normally.
      if (m_displayUI)
      {
        init();
      }
      else
      {
        autoRun();
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * The method that constructs the wizard without displaying it.
   */
  private void autoRun()
  {
    // These reads sit outside autoRun's try block, so a failure here, such as a ClassCastException
    // from the options cast, leaves the constructor as an exception instead of becoming a
    // validation.
    BrowserContext browserContext = m_state.getBrowserContext();
    ClassificationTestMetricStepOptions tmOptions = (ClassificationTestMetricStepOptions)browserContext.getOptions();
    // Caps the default name prefix before uniquing; for example "DM4J$" plus a case table
    // CUSTOMERS_TEST gives 19 characters, cut to "DM4J$CUSTOMER".
    int maxlen = 13;
    // Schema and table of the test-metric step's output case data, later set as the data step's
    // source.
    String schema = browserContext.
                    getActivity().
                    findTestMetricStep().
                    getOutputDataDescriptor().
                    getCaseSchema();
    String table = browserContext.
                   getActivity().
                   findTestMetricStep().
                   getOutputDataDescriptor().
                   getCaseTable();
    String model = browserContext.getMiningObjectName();
    // name is still null here, so the default-name block below always runs.
    String name = null;
    String seq = browserContext.getActivity().getCaseColumn().getName();        
    Vector validations = browserContext.getValidations();
    String curTargetValue = tmOptions.getCurTargetValue();
    boolean ws = tmOptions.isCurWeightedScore();
    boolean cm = tmOptions.isGenConfusionMatrix();
    boolean roc = tmOptions.isGenROC();    
    boolean lift = tmOptions.isGenLift(); 
    Integer qtiles = tmOptions.getNumLiftQuantiles();            
    
    try
    {
      if (name == null)
      {
        String defName = "DM4J$" + browserContext.getActivity().getCaseTable().getName();
        if (defName.length() > maxlen)
          defName = defName.substring(0, maxlen);
        
        // The truncated prefix, the connection and "_TM" go to createUniqueJDMObjectName to
        // produce the name.
        name = ValidationUtil.createUniqueJDMObjectName(defName,
                                                        m_state.getConnection(),
                                                        "_TM");
      }

      // Names that fail the unquoted database-name check are wrapped in double quotes.
      if (!ValidationUtil.isValidNonQuotedDBObjectName(name))
      {
        name = DM4JStringUtils.addDoubleQuotes(name);
      }

      // The state is constructed before any step state is added to it.
      m_state.construct();
      
      ClassificationTestMetricsOptionsState optionsState = 
            new ClassificationTestMetricsOptionsState(m_state,
              "DATA_STEP_NAME", StepType.TM_OPTIONS_STEP);
      
      optionsState.setGenerateTest(cm);
      optionsState.setGenerateROC(roc);
      optionsState.setGenerateLift(lift);
      // The quantile count is set only when lift generation is requested.
      if (lift)
      {
          optionsState.setNumLiftQuantile(qtiles);
      }
      m_state.addStep(StepType.TM_OPTIONS_STEP, optionsState);      

      ClassificationModelState modelState =
        new ClassificationModelState(m_state,
          "MODEL_STEP_NAME", StepType.MODEL_STEP);
      // The model is the mining object selected in the browser.
      modelState.setSelectedModelName(model);
      m_state.addStep(StepType.MODEL_STEP, modelState);

      ModelDataState stepState9 =
        new ModelDataState(m_state,
          "DATA_STEP_NAME", StepType.DATA_STEP);

      stepState9.setSelectedSchemaName(schema);
      stepState9.setSelectedTableName(table);
      // Besides schema and table, the data step keeps the browser's input data descriptor.
      stepState9.setInputCDS(browserContext.getInputDataDescriptor());
      m_state.addStep(StepType.DATA_STEP, stepState9);

        // Extraction runs under its own ProgressBar, and waitUntilDone blocks until it ends; a
        // stored exception is rethrown so the catch below records it, and the sequence, target,
        // name and finish steps are not added.
        AttributeExtractProcess aep = new AttributeExtractProcess(stepState9);
        ProgressBar progressDlg =
          new ProgressBar(BrowserFrame.getMainFrame(), "", aep, true, true);
        aep.setProgressBar(progressDlg);
        progressDlg.start("", "");
        progressDlg.waitUntilDone();
        
        if (aep.getException() != null)
        {
          throw aep.getException();
        }

      SequenceAttributeState stepState10 =
        new SequenceAttributeState(m_state,
          "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
      // The activity's case column serves as the sequence attribute.
      stepState10.setSequenceAttribute(seq);
      m_state.addStep(StepType.SEQ_ID_STEP, stepState10);

      TestTargetValueState stepState11 =
        new TestTargetValueState(m_state,
          "TARGET_VALUE_STEP_NAME", StepType.TARGET_VALUE_STEP);
          
      stepState11.setSelectedTargetValue(curTargetValue);
      // With weighted scoring on, the cost matrix from the options is attached; otherwise only the
      // target value is set.
      if (ws)
      {
        TargetValueCostMatrixDataSource matrixDS = tmOptions.getCostMatrixDS();
        stepState11.setWeightedScoreIndicator(true);
        stepState11.setTargetValueCostMatrix(matrixDS);
      }
      m_state.addStep(StepType.TARGET_VALUE_STEP, stepState11);

      ModelLiftNameState stepState1 =
        new ModelLiftNameState(m_state,
          "NAME_STEP_NAME", StepType.NAME_STEP);
      stepState1.setTestMetricName(name);
      // Validation appends to the same vector the browser context supplied, so any earlier entries
      // in it also count in the error check below.
      stepState1.validate(validations);

      // Only an error-free name step leads to the finish step and the model build; with errors the
      // validations are stored and the wizard is not marked finished.
      if (!ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.addStep(StepType.NAME_STEP, stepState1);

        FinishState stepState12 =
          new FinishState(m_state,
            "FINISH_STEP_NAME", StepType.FINISH_STEP);
        stepState12.loadDefault();
        m_state.addStep(StepType.FINISH_STEP, stepState12);
        
        // The mining builder runs under a ProgressBar, and waitUntilDone blocks until it ends; its
        // stored exception is rethrown here.
        ProgressBar builderDlg =
            new ProgressBar(BrowserFrame.getMainFrame(),
                            "",
                            m_state.getMiningBuilder(),
                            true,
                            true);
        
        m_state.getMiningBuilder().setProgressBar(builderDlg);
        builderDlg.start("", "");
        builderDlg.waitUntilDone();
        
        if (m_state.getMiningBuilder().getException() != null)
        {
          throw m_state.getMiningBuilder().getException();
        }

        m_state.setValidations(validations);
        // Marked finished only after the builder completed without an exception.
        m_state.setWizardFinished();
      }
      else
      {
        m_state.setValidations(validations);
      }
    }
    catch (Exception e)
    {
      // Any failure is appended as ABNORMAL_FAILURE and saved in the state; if even that fails, it
      // is only printed.
      try
      {
        validations.add
          (new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        m_state.setValidations(validations);
      }
      catch (Exception e1)
      {
        System.out.println("Error: " + e1.getMessage());
        e1.printStackTrace();
      }
    }
  }
  
  /**
   * The method that runs the wizard.
   */
  public void run()
  {
    try
    {
      BrowserContext browserContext = m_state.getBrowserContext();
      // From the activity guide, the model, data and sequence pages are disabled and hidden, and
      // their states are filled from the browser context instead.
      boolean calledFromActGuide =
        browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

      // The wait cursor is restored in the finally block, on success or failure.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
                                       new Dimension(650, 550));

      m_state.setDM4JWizardDialog(m_wDialog);

      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel
                               ("CLASSIFICATION_LIFT_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);

      // The welcome page is page 0; the copy loop below starts at index 1 to skip it.
      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      m_TMOptionsPage =
          new ClassificationTestMetricsOptionsPage(m_state,
            StepType.TM_OPTIONS_STEP);      
      addPage(m_TMOptionsPage);

      m_ModelPage = new ClassificationModelPage(m_state, StepType.MODEL_STEP);
      m_ModelPage.setEnabled(!calledFromActGuide);
      m_ModelPage.setVisible(!calledFromActGuide);
      addPage(m_ModelPage);

      m_DataPage = new ModelLiftDataPage(m_state, StepType.DATA_STEP);
      m_DataPage.setEnabled(!calledFromActGuide);
      m_DataPage.setVisible(!calledFromActGuide);
      addPage(m_DataPage);

      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      m_SeqIdPage.setEnabled(!calledFromActGuide);
      m_SeqIdPage.setVisible(!calledFromActGuide);
      addPage(m_SeqIdPage);

      m_TargetValuePage = new TestTargetValuePage(m_state, StepType.TARGET_VALUE_STEP);
      addPage(m_TargetValuePage);

      m_NamePage = new ModelLiftNamePage(m_state, StepType.NAME_STEP);
      addPage(m_NamePage);

      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);
      
      // Runs after every page is added; the activity-guide branch then reads the step states
      // through the pages.
      m_state.construct();

      if (calledFromActGuide)
      {
        ModelState stepState3 = (ModelState)((DM4JPage)m_ModelPage).
                                 getWizardStepState();
        stepState3.setSelectedModelName
          (browserContext.getMiningObjectName());
        // postValidate gets a fresh Vector that is discarded, so its messages are not kept.
        stepState3.postValidate(new Vector());

        ModelTestDataState stepState5 = (ModelTestDataState)((DM4JPage)
                                        m_DataPage).
                                        getWizardStepState();
        stepState5.setSelectedSchemaName
          (browserContext.getActivity().findTestMetricStep().
           getOutputDataDescriptor().getCaseSchema());
        stepState5.setSelectedTableName
          (browserContext.getActivity().findTestMetricStep().
           getOutputDataDescriptor().getCaseTable());
        
        stepState5.setInputCDS(browserContext.getInputDataDescriptor());

        // Same extraction as in autoRun, blocking until it ends and rethrowing its exception.
        AttributeExtractProcess aep = new AttributeExtractProcess(stepState5);
        ProgressBar progressDlg =
          new ProgressBar(BrowserFrame.getMainFrame(), "", aep, true, true);
        aep.setProgressBar(progressDlg);
        progressDlg.start("", "");
        progressDlg.waitUntilDone();

        if (aep.getException() != null)
        {
          throw aep.getException();
        }

        SequenceAttributeState stepState6 = (SequenceAttributeState)((DM4JPage)
                                            m_SeqIdPage).
                                            getWizardStepState();
        // In this mode the case id is required and used as the sequence attribute.
        stepState6.setCaseIdOptional(false);
        stepState6.setUseCaseId(true);
        stepState6.setSequenceAttribute
          (browserContext.getActivity().getCaseColumn().getName());
      }
      else if (m_copy)
      {
        // With the eight pages added above, tot is 8 and pages 1 to 7 are loaded.
        int tot = getPageCount();

        for (int i = 1; i < tot; i++) // Don't load the welcome page
        {
          ((DM4JPage)getPageAt(i)).load();
        }
      }
    }
    catch (Exception e)
    {
      // A failure turns off displayUI, so init() does not open the dialog. The exception
      // is kept so init() can rethrow it to the caller.
      m_displayUI = false;
      m_runException = e;
    }
    finally
    {
      // Marks init()'s progress dialog as done on both success and failure, so init() continues
      // past waitUntilDone.
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * The method that initializes the wizard pages.
   *
   * @exception Exception
   */
  private void init() throws Exception
  {
    // Build the wizard pages while showing the
    // "please wait" dialog
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                  ResourceUtilities.getUILabel
                                  ("MODEL_REBUILD_DIALOG_TITLE"),
                                  this, true);
    // The dialog is given this wizard as its task, so start runs run(); it cannot be cancelled
    // while the pages are built.
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel
                      ("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();

    // A failure recorded by run() reaches the constructor's caller here, before any dialog is
    // shown.
    if (m_runException != null)
      throw m_runException;

    // run() clears m_displayUI on failure, so the dialog opens only after a successful build.
    if (m_displayUI)
      m_wDialog.runDialog();
  }

  /**
   * This method creates the welcome page as the
   * first page on the wizard.
   *
   * @return DM4JWelcomePage.
   * @exception Exception
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String title = ResourceUtilities.getUILabel
                     ("WELCOME_CLASSIFICATION_LIFT_INTRO");

      StringBuffer intro = new StringBuffer("\n");
      intro.append("\n");
      intro.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_LIFT_LINE1"));
      intro.append(" ");
      intro.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_LIFT_LINE2"));
      intro.append("\n\n");
      intro.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      intro.append("\n\n");
      intro.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      intro.append("\n");

      // g_showNextTimeID is the key for the "Do not show this dialog again" checkbox.
      DM4JWelcomePage wpage = new DM4JWelcomePage(m_state.getImage(), title,
        intro.toString(),
        g_showNextTimeID);

      // Attaches the welcome help topic to the page content.
      DM4JWizardHelp.registerTopic(wpage.getContent(),
                                   "dm4j_class_testmetrics_welcome_html");
      return wpage;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
}
