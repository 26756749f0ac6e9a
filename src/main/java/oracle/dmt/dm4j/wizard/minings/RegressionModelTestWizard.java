package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelTestState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTestDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTestNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.RegressionModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * This is the main class for the RegressionModelTest wizard.
 */
public class RegressionModelTestWizard extends DM4JWizard implements Runnable {

  // The image to be used for a common wizard frame
  public static final String LEFT_IMAGE_OF_WIZARD = "regression_test.gif";

  RegressionModelTestState m_state;
  /**
   * When true, and the wizard is not run from the activity guide, the pages are preloaded from the
   * state.
   */
  boolean m_copy = false;

  DM4JWizardDialog m_wDialog;
  // keep track of the current wizard page
  ImageWizardPage m_currentPage;

  // The wizard pages.
  DM4JWelcomePage m_WelcomePage; // initial page displayed
  ImageWizardPage m_NamePage; // asks user for the test name
  ImageWizardPage m_ModelPage; // asks user for which model to test
  ImageWizardPage m_TestPage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_FinishPage; // displayed last

  /**
   * Whether the wizard GUI is shown. When false, the wizard runs without
   * launching any dialogs.
   */
  boolean m_displayUI = true;

  /**
   * Assigned only in init(). It is used in run()'s finally block.
   */
  ProgressBar progressDlg;

  /* Exception raised while preparing the wizard pages in run() */
  Exception m_runException;

  /* ID of the welcome page's "show next time" setting */
  final static String g_showNextTimeID = "WelcomeRegressModelTest";

  /**
   * Default constructor for the wizard
   * 
   * @param state state to run wizard
   * @param copy copy existing model
   * @throws Exception
   */
  public RegressionModelTestWizard(RegressionModelTestState state, boolean copy) throws Exception {
    // m_displayUI keeps its default of true, so this constructor always takes the UI path.
    super(state, LEFT_IMAGE_OF_WIZARD);
    try {
      buildWizard(state, copy);
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Constructor for the wizard
   * 
   * @param state state to run wizard
   * @param copy copy model
   * @param displayUI display UI
   * @throws Exception
   */
  public RegressionModelTestWizard(RegressionModelTestState state, boolean copy,
      boolean displayUI) throws Exception {
    super(state, LEFT_IMAGE_OF_WIZARD);
    // This must be set before buildWizard, which picks the UI path or the autoRun path from it.
    m_displayUI = displayUI;
    buildWizard(state, copy);
  }

  /**
   * Preparation work for running the wizard
   * 
   * @param state
   * @param copy
   * @throws Exception
   */
  private void buildWizard(RegressionModelTestState state, boolean copy) throws Exception {
    try {
      m_state = state;
      m_copy = copy;
      if (m_displayUI) {
        this.init();
      } else {
        this.autoRun();
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Invoke the wizard in the absence of any GUI dialog(s). This is useful when the wizard needs
   * to be auto-invoked consequent to another wizard that still requires the GUI.
   */
  public void autoRun() {

    // These lookups sit outside the try, so a failure here is not turned into a validation error.
    BrowserContext bc = this.m_state.getBrowserContext();
    // Limit for the default test name before the unique suffix is added. For example, "DM4J$" plus
    // "CUSTOMERS_TEST" gives 19 characters, which is cut to "DM4J$CUSTOMER" (13).
    int max = 13;
    String schemaName = bc.getActivity().findTestMetricStep().getOutputDataDescriptor().getCaseSchema();
    String tableName = bc.getActivity().findTestMetricStep().getOutputDataDescriptor().getCaseTable();
    String modelName = bc.getMiningObjectName();
    String testName = null;
    String caseAttributeName = bc.getActivity().getCaseColumn().getName();
    Vector v = bc.getValidations();

    try {
      // -----------------------------
      // derive a test name
      // -----------------------------
      if (testName == null) {
        String defaultTestName = "DM4J$" + bc.getActivity().getCaseTable().getName();

        if (defaultTestName.length() > max) {
          defaultTestName = defaultTestName.substring(0, max);
        }
        testName = ValidationUtil.createUniqueJDMObjectName(defaultTestName,
            this.m_state.getConnection(), "_TM");
      }
      // A name that is not a valid unquoted database object name is wrapped in double quotes, so
      // it is kept exactly as written.
      if (!ValidationUtil.isValidNonQuotedDBObjectName(testName)) {
        testName = DM4JStringUtils.addDoubleQuotes(testName);
      }
      // Have the wizard build any mining wizard specific objects that need
      // to be built. This should be done just before the steps start to be
      // added
      this.m_state.construct();

      // ---------------------------
      // model-based steps
      // ---------------------------

      // what regression model parts are required?
      RegressionModelState ms = new RegressionModelState(this.m_state, "MODEL_STEP_NAME",
          StepType.MODEL_STEP);

      // do any initialization for the RegressionModelState
      ms.setSelectedModelName(modelName);
      this.m_state.addStep(StepType.MODEL_STEP, ms);

      // what data parts are required?
      ModelDataState ds = new ModelDataState(this.m_state, "DATA_STEP_NAME", StepType.DATA_STEP);

      // do any initialization for the ModelDataState
      ds.setSelectedSchemaName(schemaName);
      ds.setSelectedTableName(tableName);
      ds.setInputCDS(bc.getInputDataDescriptor());
      this.m_state.addStep(StepType.DATA_STEP, ds);

      // take care of type and attribute data.
      // run this in the background so we can pick up any DM4J exceptions
      // and handle them uniformly (e.g., jdmExcpetions)
      AttributeExtractProcess ep = new AttributeExtractProcess(ds);
      // The attribute extraction must run after the data step is added and before the sequence
      // step. It blocks until done, and its exception is rethrown so that the catch below records
      // it.
      ProgressBar dlg = new ProgressBar(BrowserFrame.getMainFrame(), "", ep, true, true);
      ep.setProgressBar(dlg);
      dlg.start("", "");
      dlg.waitUntilDone();

      if (ep.getException() != null) {
        throw ep.getException();
      }

      // what seqId parts are required? User must have already
      // identified this in the activity object
      SequenceAttributeState ss = new SequenceAttributeState(this.m_state, "SEQUENCEID_STEP_NAME",
          StepType.SEQ_ID_STEP);
      ss.setSequenceAttribute(caseAttributeName);
      this.m_state.addStep(StepType.SEQ_ID_STEP, ss);

      // ---------------------------
      // Name step
      // ---------------------------
      ModelTestNameState nme = new ModelTestNameState(this.m_state, "NAME_STEP_NAME",
          StepType.NAME_STEP);
      nme.setModelTestName(testName);
      nme.validate(v);

      // validations contain no errors?
      if (!ValidationUtil.validationsContainsErrors(v)) {

        // Make the parts available
        m_state.addStep(StepType.NAME_STEP, nme);

        // ---------------------------
        // FINISH step
        // ---------------------------

        // this step is always included
        FinishState fs = new FinishState(this.m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
        fs.loadDefault();
        this.m_state.addStep(StepType.FINISH_STEP, fs);

        // Run the mining builder with a progress bar
        dlg = new ProgressBar(BrowserFrame.getMainFrame(), "", m_state.getMiningBuilder(), true,
            true);
        m_state.getMiningBuilder().setProgressBar(dlg);
        dlg.start("", "");
        dlg.waitUntilDone();

        // A build failure is rethrown and ends up as an ABNORMAL_FAILURE validation, so
        // setWizardFinished is skipped.
        if (m_state.getMiningBuilder().getException() != null) {
          throw m_state.getMiningBuilder().getException();
        }

        this.m_state.setValidations(v);
        this.m_state.setWizardFinished();
      } else {
        this.m_state.setValidations(v);
      }
    } catch (Exception e) {
      // Any failure inside the try is reported through the state's validations, not thrown to the
      // caller.
      try {
        // handle situation where error occurs while getting the Model data
        // panel
        v.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        this.m_state.setValidations(v);
      } catch (Exception ex) {
        // Handle situations where setValidations fails
        System.out.println("Error: " + ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  /**
   * run() is used when we need to present the wizard user an interface. If we can construct
   * everything invisibly, we use the autoRun method above.
   */
  public void run() {

    if (!m_displayUI) {
      autoRun();
      return;
    }

    try {

      // Defaults for whether a component should be enabled.
      // Different depending on the state at the time of the wizard
      // starting execution.
      BrowserContext bc = this.m_state.getBrowserContext();
      // From the activity guide, the model, data and sequence values come from the activity. Their
      // pages are hidden and disabled, and only the name and finish pages are shown.
      boolean runFromAG = bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      //
      // Set the DM4JWizardDialog into the state.
      // The optional steps will set up some of their parts
      // in the Dialog GUI later
      //
      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 550));
      m_state.setDM4JWizardDialog(m_wDialog);

      // initialize wizard dialog
      this.setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("REGRESSION_TEST_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);

      // Create wizard pages and add them to Wizard Dialog
      // Make sure to set the right value into enabling the pages below
      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      // Model page
      m_ModelPage = new RegressionModelPage(m_state, StepType.MODEL_STEP);
      // Pages are added in order: welcome, model, data, sequence, name, finish. The copy branch
      // below relies on the welcome page being at index 0.
      m_ModelPage.setEnabled(!runFromAG);
      m_ModelPage.setVisible(!runFromAG);
      addPage(m_ModelPage);

      // Data page
      m_DataPage = new ModelTestDataPage(m_state, StepType.DATA_STEP);
      m_DataPage.setEnabled(!runFromAG);
      m_DataPage.setVisible(!runFromAG);
      addPage(m_DataPage);

      // SeqID page
      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      m_SeqIdPage.setEnabled(!runFromAG);
      m_SeqIdPage.setVisible(!runFromAG);
      addPage(m_SeqIdPage);

      // Name is always hit
      m_NamePage = new ModelTestNamePage(m_state, StepType.NAME_STEP);
      addPage(m_NamePage);

      // FINISH PAGE
      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);

      // the wizard will create the parts that it needs
      this.m_state.construct();

      // These values are filled in after construct(), so each page's step state already exists.
      if (runFromAG) {
        // Model Page
        ModelState modelState = (ModelState) ((DM4JPage) m_ModelPage).getWizardStepState();
        modelState.setSelectedModelName(bc.getMiningObjectName());
        // The validation results go into a throwaway vector and are not kept.
        modelState.postValidate(new Vector<>());

        // Data Page
        ModelTestDataState dataState = (ModelTestDataState) ((DM4JPage) m_DataPage)
            .getWizardStepState();
        dataState.setSelectedSchemaName(bc.getActivity().findTestMetricStep()
            .getOutputDataDescriptor().getCaseSchema());
        dataState.setSelectedTableName(bc.getActivity().findTestMetricStep()
            .getOutputDataDescriptor().getCaseTable());
        dataState.setInputCDS(bc.getInputDataDescriptor());

        // take care of type and attribute data.
        // run this in the background so we can pick up any DM4J exceptions
        // and handle them uniformly (e.g., jdmExcpetions)
        AttributeExtractProcess ep = new AttributeExtractProcess(dataState);
        ProgressBar dlg = new ProgressBar(BrowserFrame.getMainFrame(), "", ep, true, true);
        ep.setProgressBar(dlg);
        dlg.start("", "");
        dlg.waitUntilDone();

        if (ep.getException() != null) {
          throw ep.getException();
        }

        // SeqId Page
        SequenceAttributeState sequenceAttributeState = (SequenceAttributeState) ((DM4JPage) m_SeqIdPage)
            .getWizardStepState();
        // The case column is always used as the sequence attribute when launched from the activity
        // guide.
        sequenceAttributeState.setCaseIdOptional(false);
        sequenceAttributeState.setUseCaseId(true);
        sequenceAttributeState.setSequenceAttribute(bc.getActivity().getCaseColumn().getName());

      } else if (m_copy) {
        // Ask all pages except the welcome page to load their information.
        // The welcome page is not a DM4JPage.
        for (int i = 1; i < this.getPageCount(); i++) {
          ((DM4JPage) this.getPageAt(i)).load();
        }
      }
    } catch (Exception e) {
      // Any setup failure is kept and the UI is switched off, so init() rethrows it and never
      // opens the wizard dialog.
      m_runException = e;
      m_displayUI = false;
    } finally {
      // This runs on both success and failure, so the progress dialog started in init() is always
      // marked done and the wait cursor is always cleared.
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

  }

  /**
   * Initialize method - called to get dialog ready for presentation
   * 
   * @throws Exception
   */
  private void init() throws Exception {
    String title = ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE");
    String message = ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC");
    // The progress bar runs this object's run() and waits for it, so all page setup happens under
    // the progress dialog. run() depends on progressDlg being assigned here, because its finally
    // block calls setDoneStatus on it.
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), title, this, true);
    progressDlg.setCancelable(false);
    progressDlg.start(message, "");
    progressDlg.waitUntilDone();
    if (m_runException != null)
      throw m_runException;
    if (m_displayUI)
      m_wDialog.runDialog();
  }

  /**
   * Create welcome page of wizard
   */
  private DM4JWelcomePage createWelcomePage() throws Exception {
    try {
      String aboutDesc = ResourceUtilities.getUILabel("WELCOME_REGRESSION_MODEL_TEST_INTRO");

      // The message starts with two blank lines, and blank lines separate the intro, the closer
      // and the "click next" lines.
      StringBuffer welcomeMsg = new StringBuffer("\n");
      welcomeMsg.append("\n");
      welcomeMsg.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_TEST_LINE1"));
      welcomeMsg.append(" ");
      welcomeMsg.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_TEST_LINE2"));
      welcomeMsg.append("\n");
      welcomeMsg.append("\n");
      welcomeMsg.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      welcomeMsg.append("\n");
      welcomeMsg.append("\n");
      welcomeMsg.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      welcomeMsg.append("\n");

      DM4JWelcomePage wp = new DM4JWelcomePage(m_state.getImage(), aboutDesc,
          welcomeMsg.toString(), g_showNextTimeID);
      // Ties the welcome page content to its help topic.
      DM4JWizardHelp.registerTopic(wp.getContent(), "dm4j_regress_test_welcome_html");

      return wp;
    } catch (Exception ex) {
      throw ex;
    }
  }

}
