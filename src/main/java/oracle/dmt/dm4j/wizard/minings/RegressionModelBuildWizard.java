/*
 * Builds a regression model, SVM or GLM, either through an interactive multi-page wizard dialog or
 * headlessly from the activity in the browser context. The constructors store the build state and
 * choose the path. With UI, init shows a progress dialog around run, which assembles the pages;
 * when launched from the activity guide, run also prefills and hides the data, case-id and target
 * steps. Without UI, autoRun creates each step state itself, validates it, and then runs attribute
 * extraction and the model build under blocking progress bars. Both paths share m_state, which
 * holds step states, validations and the mining builder, and each path calls m_state.construct()
 * before it fills step states.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.RegressionAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TargetPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Runnable so the same object can be handed to a ProgressBar in init; run then either assembles
 * the dialog or falls back to autoRun.
 */
public class RegressionModelBuildWizard extends DM4JWizard
  implements Runnable
{
  /**
   * Same name as the literal both constructors pass to the superclass as the wizard's image.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = 
    "regression_build.gif";

  /**
   * Shared build state: step states are registered on it, and validations and the finished flag
   * are reported through it.
   */
  RegressionModelBuildState m_state = null;

  /**
   * When true and the wizard was not launched from the activity guide, run reloads every page
   * after the welcome page.
   */
  boolean m_copy = false;

  /**
   * Created in run and handed to m_state; init shows it only if run ended without an exception.
   */
  DM4JWizardDialog m_wDialog = null;

  ImageWizardPage m_currentPage = null;

  DM4JWelcomePage m_WelcomePage = null;
  ImageWizardPage m_NamePage = null;
  ImageWizardPage m_DataPage = null;
  ImageWizardPage m_DataPrepPage = null;

  ImageWizardPage m_TargetPage = null;
  ImageWizardPage m_DataUsagePage = null;
  ImageWizardPage m_TargetValuePage = null;
  ImageWizardPage m_AlgorithmPage = null;
  ImageWizardPage m_SeqIdPage = null;
  ImageWizardPage m_FinishPage = null;

  /**
   * Chooses between the interactive path (init) and autoRun; run also sets it false on failure so
   * that init skips showing the dialog.
   */
  boolean m_displayUI = true;

  /**
   * Created only in init; run's finally block calls it, which works when run is reached after init
   * has set it.
   */
  ProgressBar progressDlg = null;
  /**
   * Matches the id that createWelcomePage passes to the welcome page.
   */
  static final String g_showNextTimeID = "WelcomeRegressModelBuild";

  /**
   * Always takes the interactive path, since m_displayUI keeps its default of true.
   */
  public RegressionModelBuildWizard(RegressionModelBuildState state, boolean copy)
    throws Exception
  {
    super(state, "regression_build.gif");

    try
    {
      buildWizard(state, copy);
      return;
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * With displayUI false, construction itself runs the whole headless build through autoRun before
   * returning.
   */
  public RegressionModelBuildWizard(RegressionModelBuildState state, boolean copy, boolean displayUI)
    throws Exception
  {
    super(state, "regression_build.gif");

    this.m_displayUI = displayUI;

    buildWizard(state, copy);
  }

  /**
   * The fields are set before init or autoRun because both read m_state, and run reads m_copy.
   */
  private void buildWizard(RegressionModelBuildState state, boolean copy) throws Exception
  {
    try
    {
      this.m_state = state;
      this.m_copy = copy;

      if (this.m_displayUI)
        init();
      else
        autoRun();
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * Runs synchronously, since each ProgressBar's waitUntilDone blocks until its task ends. The
   * outcome is reported only through m_state: a validation error stops the build before the
   * failing step is added, while any exception inside the try becomes an ABNORMAL_FAILURE entry.
   */
  public void autoRun()
  {
    BrowserContext browserContext = this.m_state.getBrowserContext();

    boolean isSVM = browserContext.getActivity() instanceof SVMRegressionActivity;

    boolean isGLM = browserContext.getActivity() instanceof GLMRegressionActivity;

    String caseSchema = browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();

    String caseTable = browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();

    String modelName = null;

    String caseColumnName = browserContext.getActivity().getCaseColumn().getName();

    String targetAlias = browserContext.getActivity().getTargetColumn().getAlias();

    // This is the browser context's own vector, so validation results and failures are appended to
    // it, and the same vector is stored on m_state.
    Vector validations = browserContext.getValidations();

    try
    {
      // modelName starts null, so a unique name is always generated from the activity's case
      // table; an activity that is neither SVM nor GLM gets an empty suffix.
      if (modelName == null) {
        // suffix marks the algorithm in the generated model name
        String suffix = "";
        if (isSVM)
          suffix = "_SV";
        else if (isGLM) {
          suffix = "_GL";
        }
        modelName = ValidationUtil.createUniqueModelName(browserContext.getActivity().getCaseTable().getName(), this.m_state.getConnection(), suffix);
      }

      // Prepares m_state before any step is added to it.
      this.m_state.construct();

      ModelDataState modelDataState = new ModelDataState(this.m_state, "DATA_STEP_NAME", StepType.DATA_STEP);

      modelDataState.setSelectedSchemaName(caseSchema);
      modelDataState.setSelectedTableName(caseTable);

      modelDataState.setInputCDS(browserContext.getSampledInputDataDescriptor());

      this.m_state.addStep(StepType.DATA_STEP, modelDataState);

      // Extraction runs under its own progress bar; its exception is kept on the process and
      // rethrown here so that it lands in the catch below.
      AttributeExtractProcess extractProcess = new AttributeExtractProcess(modelDataState, true, true);

      ProgressBar extractProgressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", extractProcess, true, true);

      extractProcess.setProgressBar(extractProgressBar);
      extractProgressBar.start("", "");
      extractProgressBar.waitUntilDone();
      if (extractProcess.getException() != null) {
        throw extractProcess.getException();
      }

      RegressionAlgorithmState algorithmState = new RegressionAlgorithmState(this.m_state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);

      // The options are cast to the type that matches the activity; a mismatch throws
      // ClassCastException, which is reported as an abnormal failure.
      if (isSVM) {
        SVMRBuildStepOptions svmOptions = (SVMRBuildStepOptions)browserContext.getOptions();

        KernelFunction kernelFunction = svmOptions.getKernelFunction();

        Double tolerance = svmOptions.getTolerance();
        Double std = svmOptions.getStd();
        Double complexityFactor = svmOptions.getComplexityFactor();
        Integer kernelCacheSize = svmOptions.getKernelCacheSize();
        Double epsilon = svmOptions.getEpsilon();

        algorithmState.setSupportVectorMachineAlgorithm(new SupportVectorMachineAlgorithmState(algorithmState, kernelFunction, tolerance, std, complexityFactor, kernelCacheSize, epsilon, true));

        algorithmState.setSupportVectorMachineSelected(true);
      }
      else if (isGLM) {
        GLMRBuildStepOptions glmOptions = (GLMRBuildStepOptions)browserContext.getOptions();

        algorithmState.setGeneralizedLinearModelAlgorithm(new GeneralizedLinearModelAlgorithmState(algorithmState, glmOptions.getConfidenceLevel(), glmOptions.isDiagnosticsTableEnabled(), glmOptions.isRidgeRegressionEnabled(), glmOptions.getRidgeValue(), glmOptions.isRidgeVIFEnabled()));

        algorithmState.setGeneralizedLinearModelSelected(true);
      }

      // On an error the method returns before the algorithm step is added, leaving the errors on
      // m_state and the wizard unfinished.
      algorithmState.validate(validations);

      if (ValidationUtil.validationsContainsErrors(validations)) {
        this.m_state.setValidations(validations);
        return;
      }

      this.m_state.addStep(StepType.ALGORITHM_STEP, algorithmState);

      // The activity's case column becomes the sequence attribute.
      SequenceAttributeState sequenceAttributeState = new SequenceAttributeState(this.m_state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);

      sequenceAttributeState.setSequenceAttribute(caseColumnName);

      this.m_state.addStep(StepType.SEQ_ID_STEP, sequenceAttributeState);

      // The target is set by column alias, while the case column above is set by name.
      TargetState targetState = new TargetState(this.m_state, "TARGET_STEP_NAME", StepType.TARGET_STEP);

      targetState.setTargetAttribute(targetAlias);

      this.m_state.addStep(StepType.TARGET_STEP, targetState);

      // Data usage is validated with its defaults, since nothing is set on it first.
      DataUsageState dataUsageState = new DataUsageState(this.m_state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);

      dataUsageState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        this.m_state.setValidations(validations);
        return;
      }

      this.m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageState);

      // Third and last validation gate; an error here returns before the name, finish and build
      // steps.
      ModelNameState modelNameState = new ModelNameState(this.m_state, "NAME_STEP_NAME", StepType.NAME_STEP);

      modelNameState.setModelName(modelName);
      modelNameState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations)) {
        this.m_state.setValidations(validations);
        return;
      }

      this.m_state.addStep(StepType.NAME_STEP, modelNameState);

      FinishState finishState = new FinishState(this.m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);

      // Default finish settings are used because no user chooses them on this path.
      finishState.loadDefault();

      this.m_state.addStep(StepType.FINISH_STEP, finishState);

      // The mining builder from m_state is the progress task, so the build runs only after every
      // step has been registered.
      ProgressBar buildProgressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", this.m_state.getMiningBuilder(), true, true);

      this.m_state.getMiningBuilder().setProgressBar(buildProgressBar);
      buildProgressBar.start("", "");
      buildProgressBar.waitUntilDone();
      if (this.m_state.getMiningBuilder().getException() != null) {
        throw this.m_state.getMiningBuilder().getException();
      }
      this.m_state.setValidations(validations);
      // Reached only when neither the extraction nor the build recorded an exception.
      this.m_state.setWizardFinished();
    }
    catch (Exception e) {
      // Reporting can fail too; that second error is only printed, so nothing escapes from this
      // handler.
      try {
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        this.m_state.setValidations(validations);
      }
      catch (Exception e1) {
        System.out.println("Error: " + e1.getMessage());
        e1.printStackTrace();
      }
    }
  }

  /**
   * The interactive branch adds the pages in display order: welcome, data, algorithm, case id,
   * target, data usage, name, finish.
   */
  public void run()
  {
    if (!this.m_displayUI)
      autoRun();
    else
      try
      {
        BrowserContext browserContext = this.m_state.getBrowserContext();

        // From the activity guide, the data, case-id and target pages are hidden and disabled, and
        // their states are filled from the activity instead.
        boolean fromActivityGuide = browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        this.m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 550));

        this.m_state.setDM4JWizardDialog(this.m_wDialog);

        setMustFinish(true);

        this.m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("REGRESSION_BUILD_WIZARD_NAME"));

        this.m_wDialog.setFinishPageIncluded(true);

        addWizardListener(this);

        this.m_WelcomePage = createWelcomePage();
        addPage(this.m_WelcomePage);

        this.m_wDialog.setWelcomeWizardPage(this.m_WelcomePage);

        this.m_DataPage = new ModelDataPage(this.m_state, StepType.DATA_STEP);

        this.m_DataPage.setEnabled(!fromActivityGuide);
        this.m_DataPage.setVisible(!fromActivityGuide);
        addPage(this.m_DataPage);

        this.m_AlgorithmPage = new RegressionAlgorithmPage(this.m_state, StepType.ALGORITHM_STEP);

        addPage(this.m_AlgorithmPage);

        this.m_SeqIdPage = new SequenceAttributePage(this.m_state, StepType.SEQ_ID_STEP);

        this.m_SeqIdPage.setEnabled(!fromActivityGuide);
        this.m_SeqIdPage.setVisible(!fromActivityGuide);
        addPage(this.m_SeqIdPage);

        this.m_TargetPage = new TargetPage(this.m_state, StepType.TARGET_STEP);

        this.m_TargetPage.setEnabled(!fromActivityGuide);
        this.m_TargetPage.setVisible(!fromActivityGuide);
        addPage(this.m_TargetPage);
        this.m_DataUsagePage = new DataUsagePage(this.m_state, StepType.DATA_USAGE_STEP);

        addPage(this.m_DataUsagePage);

        this.m_NamePage = new ModelNamePage(this.m_state, StepType.NAME_STEP);

        addPage(this.m_NamePage);

        this.m_FinishPage = new FinishPage(this.m_state, StepType.FINISH_STEP);

        addPage(this.m_FinishPage);

        // The state is constructed after all pages are added and before any page's step state is
        // filled below.
        this.m_state.construct();

        if (fromActivityGuide) {
          ModelDataState modelDataState = (ModelDataState)((DM4JPage)this.m_DataPage).getWizardStepState();

          modelDataState.setSelectedSchemaName(browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema());

          modelDataState.setSelectedTableName(browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable());

          modelDataState.setInputCDS(browserContext.getSampledInputDataDescriptor());

          // Post-validation of the data step writes its results into a local vector that is not
          // passed on.
          Vector postValidations = new Vector();
          modelDataState.postValidate(postValidations);

          SequenceAttributeState sequenceAttributeState = (SequenceAttributeState)((DM4JPage)this.m_SeqIdPage).getWizardStepState();

          // The case id is made mandatory and switched on, so the activity's case column is always
          // used.
          sequenceAttributeState.setCaseIdOptional(false);
          sequenceAttributeState.setUseCaseId(true);

          sequenceAttributeState.setSequenceAttribute(browserContext.getActivity().getCaseColumn().getName());

          TargetState targetState = (TargetState)((DM4JPage)this.m_TargetPage).getWizardStepState();

          targetState.setTargetAttribute(browserContext.getActivity().getTargetColumn().getAlias());
        }
        else if (this.m_copy) {
          // Starts at 1 to skip the welcome page, which was added first; each remaining page
          // reloads its values.
          for (int i = 1; i < getPageCount(); i++)
            ((DM4JPage)getPageAt(i)).load();
        }
      }
      catch (Exception e)
      {
        // Keeps init from opening a partly built dialog; the exception itself is not reported
        // further.
        this.m_displayUI = false;
      } finally {
        // Runs on success and on failure, so the progress dialog that init waits on is always
        // marked done.
        this.progressDlg.setDoneStatus();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
  }

  /**
   * Blocks in waitUntilDone while this wizard, passed as the progress task, is prepared; cancel is
   * disabled for that dialog.
   */
  private void init()
    throws Exception
  {
    this.progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);

    this.progressDlg.setCancelable(false);

    this.progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");

    this.progressDlg.waitUntilDone();

    // m_displayUI is read again here because run sets it false on failure.
    if (this.m_displayUI)
      this.m_wDialog.runDialog();
  }

  /**
   * The body is two blank lines, then LINE1 and LINE2 joined by a space, a blank line, the closer,
   * a blank line, the click-next prompt and a final newline; the page content is also registered
   * for help.
   */
  private DM4JWelcomePage createWelcomePage()
    throws Exception
  {
    try
    {
      String intro = ResourceUtilities.getUILabel("WELCOME_REGRESSION_MODEL_BUILD_INTRO");

      StringBuffer buffer = new StringBuffer("\n");
      buffer.append("\n");
      buffer.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_BUILD_LINE1"));

      buffer.append(" ");
      buffer.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_BUILD_LINE2"));

      buffer.append("\n\n");
      buffer.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));

      buffer.append("\n\n");
      buffer.append(ResourceUtilities.getUILabel("CLICK_NEXT"));

      buffer.append("\n");
      DM4JWelcomePage welcomePage = new DM4JWelcomePage(this.m_state.getImage(), intro, buffer.toString(), "WelcomeRegressModelBuild");

      DM4JWizardHelp.registerTopic(welcomePage.getContent(), "dm4j_regress_build_welcome_html");

      return welcomePage;
    }
    catch (Exception e) {
      throw e;
    }
  }
}
