/*
 * Runs the sample transformation wizard in one of three modes, picked by the constructor:
 * interactive, headless, or code generation. In interactive mode, init starts a progress bar whose
 * task is this object's run method; run builds the dialog and its five pages, and init then opens
 * the dialog. The headless and code-generation paths build no pages. They register four step
 * states in the shared SampleState, then load and validate them in a fixed order, stopping at the
 * first stage that leaves an error and storing the validation list on the state. The headless path
 * then executes the transformation, while code generation calls the state's code-generation
 * builder instead.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.SampleState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SampleSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SampleDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SampleSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TableViewNamePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Used for all the sample transforms wizard. Creates and handles the pages for wizard including what
 * happens between wizard page transitions.
 */
public class SampleWizard extends DM4JWizard implements Runnable {
  // Used when the wizard is launched
  public static final String LEFT_IMAGE_OF_WIZARD = "transform_sample.gif";
  /**
   * Shared state, set by both build methods before anything else runs; pages and step states all
   * read and write through it.
   */
  SampleState m_state;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_SettingPage;
  ImageWizardPage m_FinishPage;
  /**
   * True selects the interactive path; run clears it on failure so that init does not open a
   * half-built dialog.
   */
  boolean m_displayUI = true;

  /**
   * Created by init with this wizard as its task; run marks it done in its finally block, which
   * releases init's waitUntilDone.
   */
  ProgressBar progressDlg;
  /**
   * Carries a failure out of run, which cannot throw checked exceptions, back to init, which
   * rethrows it on the calling thread.
   */
  Exception m_runException;

  // Identifies if this wizard has been told to skip the Welcome page from here on out.
  static final String g_skipNextTimeID = "TRANSFORMSAMPLE";

  /**
   * Use this constructor when bringing up the UI for the sample wizard.
   *
   * @param state state information
   */
  public SampleWizard(SampleState state) throws Exception {
    // Delegates with displayUI set to true, so this constructor always takes the interactive path.
    this(state, true);
  }

  /**
   * Use this constructor when calling it programmatically and show the UI if displayUI is true.
   *
   * @param state state information
   * @param displayUI boolean displayUI
   */
  public SampleWizard(SampleState state, boolean displayUI) throws Exception {
    super(state, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;
    // Copied onto the state before buildWizard so that steps and pages created afterwards can see
    // whether a UI is shown.
    state.setDisplayUI(m_displayUI);
    buildWizard(state);
  }

  /**
   * Use this constructor when generating code
   *
   * @param state state information
   */
  public SampleWizard(SampleState state, boolean displayUI, boolean codeGen) throws Exception {
    // Ignores both boolean arguments and passes an empty image name; generateCode turns the
    // state's displayUI off itself.
    super(state, "");
    buildWizardForCodeGen(state);
  }

  /** Construct the wizard. Does not alter the state input, merely sets it for internal use. */
  private void buildWizard(SampleState state) throws Exception {
    try {
      m_state = state;
      // init builds and opens the dialog; autoRun performs the whole transformation without
      // showing any page.
      if (m_displayUI) init();
      else autoRun();
    } catch (Exception e) {
      throw e;
    }
  }

  private void autoRun() {
    BrowserContext context = m_state.getBrowserContext();
    // The descriptor returned here is discarded.
    context.getInputDataDescriptor();
    // Every stage appends its results to this one vector from the browser context, and the same
    // vector is stored back on the state.
    Vector validations = context.getValidations();

    try {
      // All four steps are registered under their StepType before any of them is loaded, so each
      // is already reachable through m_state.
      CaseCountDataState dataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      m_state.addStep(StepType.DATA_STEP, dataState);
      TableViewNameState tableViewNameState =
          new TableViewNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
      m_state.addStep(StepType.NAME_STEP, tableViewNameState);
      SampleSettingsState settingsState =
          new SampleSettingsState(m_state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
      m_state.addStep(StepType.SETTING_STEP, settingsState);
      FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
      m_state.addStep(StepType.FINISH_STEP, finishState);

      // Each stage is checked before the next runs, so once an error is present no later step is
      // loaded or validated.
      dataState.load();
      dataState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }
      dataState.postValidate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }

      // The name step is loaded but never validated on this path.
      tableViewNameState.load();
      settingsState.load();
      settingsState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }
      finishState.load();
      finishState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }

      // no errors so continue
      m_state.construct();

      // Built from the state's connection after construct has prepared the state; it is the task
      // the progress bar runs.
      ExecuteTransformationProcess etp =
          new ExecuteTransformationProcess(m_state.getConnection(), m_state);
      // A local bar, separate from the progressDlg field; it only wraps the transformation task.
      ProgressBar progressDlg =
          new ProgressBar(BrowserFrame.getMainFrame(), "", etp,
              true, true);
      etp.setProgressBar(progressDlg);

      progressDlg.start("", ""); // this will do the actual work
      // Blocks until the task finishes, so the exception check below sees the final outcome.
      progressDlg.waitUntilDone();

      // A failure inside the task is kept on etp rather than thrown; rethrowing it sends it to the
      // catch below, where it becomes a validation.
      if (etp.getException() != null) {
        throw etp.getException();
      }
      m_state.setValidations(validations);
      // Reached only when every stage passed and the transformation raised nothing.
      m_state.setWizardFinished();

    } catch (Exception ex) {
      try {
        // Appended to the same vector, so any earlier validations are kept alongside the
        // abnormal-failure entry.
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
        m_state.setValidations(validations);
      } catch (Exception ex1) {
        // If recording the failure fails too, it is only printed, and autoRun still returns
        // normally.
        System.out.println("Error: " + ex1.getMessage());
        ex1.printStackTrace();
      }
    } catch (Throwable t) {
      throw t;
    }
  }

  /**
   * This is the main method to load the wizard UI.
   */
  public void run() {
    try {
      BrowserContext bc = m_state.getBrowserContext();

      ComplexDataStructure inputData = bc.getInputDataDescriptor();

      // True only when launched from the activity guide; that case reuses the schema and table
      // already known to the browser context.
      boolean launchingInContext =
          bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

      // The finally block below restores the default cursor on success and on failure.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // A fixed 600 by 500 dialog, stored on the state so pages can reach it.
      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(600, 500));
      m_state.setDM4JWizardDialog(m_wDialog);

      // Set the wizard pages
      setMustFinish(true); // you have to "finish" the wizard to get the wizard state in case
      // info has changed

      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("SAMPLE_TRANSFORM_WIZARD_NAME"));

      // Adds an additional screen right before the finish screen.
      m_wDialog.setFinishPageIncluded(true);

      // Wizard changes must be placed in wizardFinished
      addWizardListener(this);
      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      // If started in context (from the Activity Guide), then skip this page
      // and automatically validate the information as "loaded" into the wizard state
      m_DataPage = new SampleDataPage(m_state, StepType.DATA_STEP);
      // When launched in context the data page is hidden and disabled, because its values are
      // filled in from the input descriptor further down.
      m_DataPage.setEnabled(!launchingInContext);
      m_DataPage.setVisible(!launchingInContext);

      addPage(m_DataPage);

      m_NamePage = new TableViewNamePage(m_state, StepType.NAME_STEP);

      addPage(m_NamePage);

      m_SettingPage = new SampleSettingsPage(m_state, StepType.SETTING_STEP);

      addPage(m_SettingPage);

      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);

      // Prep the data state if rolling in with prior information
      if (launchingInContext) {
        // The data page's own step state is cast and filled with the case schema and table from
        // the input descriptor. postValidate gets a throwaway vector, so any messages it adds are
        // discarded.
        CaseCountDataState dataState = (CaseCountDataState) ((DM4JPage) m_DataPage).getWizardStepState();
        dataState.setSelectedSchemaName(inputData.getCaseSchema());
        dataState.setSelectedTableName(inputData.getCaseTable());
        dataState.postValidate(new Vector());
      }
    } catch (Exception ex) {
      // Clearing the flag keeps init from opening the dialog; the exception is stashed for init to
      // rethrow.
      m_displayUI = false;
      m_runException = ex;
    } finally {
      // Always marks the bar done, even after a failure, so init's waitUntilDone returns.
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private void init() throws Exception {
    // Passing this as the task makes the bar call run, which is where the dialog and pages are
    // built.
    progressDlg =
        new ProgressBar(BrowserFrame.getMainFrame(),
            (ResourceUtilities.getUILabel("SAMPLE_TRANSFORM_WIZARD_NAME")), this,
            true);
    // Not cancelable, so run always completes before init goes on.
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),
        "");
    progressDlg.waitUntilDone();
    // Rethrows a failure from run on the caller's thread, before any dialog is shown.
    if (m_runException != null)
      throw m_runException;
    // Opens the dialog only if run succeeded and left the flag set.
    if (m_displayUI) m_wDialog.runDialog();
  }

  private DM4JWelcomePage createWelcomePage() throws Exception {
    try {
      // Intro line
      String introText = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SAMPLE_INTRO");

      // Builds two newlines, LINE1 and LINE2 joined by a space, two newlines, the closer, two
      // newlines, the click-next label and a final newline; with labels A, B, C and N that gives
      // "\n\nA B\n\nC\n\nN\n".
      StringBuffer message = new StringBuffer("\n");
      // General message

      message.append("\n");
      message.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SAMPLE_LINE1"));
      message.append(" ");
      message.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SAMPLE_LINE2"));
      message.append("\n\n");
      message.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SAMPLE_CLOSER"));
      message.append("\n\n");
      message.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      message.append("\n");

      DM4JWelcomePage wp =
          new DM4JWelcomePage(m_state.getImage(), introText, message.toString(),
                              g_skipNextTimeID);
      // Ties the welcome page's content to its help topic.
      DM4JWizardHelp.registerTopic(wp.getContent(),
                                                   "dm4j_xform_sample_welcome_html");
      return wp;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /** Construct the wizard. Does not alter the state input, merely sets it for internal use. */
  private void buildWizardForCodeGen(SampleState state) throws Exception {
    try {
      m_state = state;
      // Code generation uses the step-by-step pipeline of autoRun, with no dialog and no progress
      // bar.
      generateCode();
    } catch (Exception e) {
      throw e;
    }
  }

  private void generateCode() {
    BrowserContext context = m_state.getBrowserContext();
    Vector validations = context.getValidations();

    // Forced off regardless of the constructor arguments, so no step shows UI during generation.
    m_state.setDisplayUI(false);

    try {
      CaseCountDataState dataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      m_state.addStep(StepType.DATA_STEP, dataState);
      TableViewNameState tableViewNameState =
          new TableViewNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
      m_state.addStep(StepType.NAME_STEP, tableViewNameState);
      SampleSettingsState settingsState =
          new SampleSettingsState(m_state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
      m_state.addStep(StepType.SETTING_STEP, settingsState);
      FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
      m_state.addStep(StepType.FINISH_STEP, finishState);

      // Same load and validate order and the same early returns as autoRun.
      dataState.load();
      dataState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }
      dataState.postValidate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }

      tableViewNameState.load();
      settingsState.load();
      settingsState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }
      finishState.load();
      finishState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        m_state.setValidations(validations);
        return;
      }

      // no errors so continue
      m_state.constructCodGen();
      // Marked finished right after constructCodGen, with no transformation executed and no
      // connection used.
      m_state.setWizardFinished();

    } catch (Exception ex) {
      try {
        // Failures become an abnormal-failure validation on the shared vector, exactly as in
        // autoRun.
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
        m_state.setValidations(validations);
      } catch (Exception ex1) {
        System.out.println("Error: " + ex1.getMessage());
        ex1.printStackTrace();
      }
    } catch (Throwable t) {
      throw t;
    }
  }

}
