/*
 * Builds and runs the steps that apply a regression model to produce a residual plot, either
 * through a wizard dialog or, with no UI, by filling in every step itself. Each constructor calls
 * buildWizard. It picks init, which runs this class as a Runnable under a progress dialog and then
 * opens the wizard, or autoRun, which fills in the steps from the browser context and runs the
 * mining builder directly. The shared RegressionModelResidualPlotState holds the steps, their
 * validations and the finished flag that callers read afterwards.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.share.collection.Range;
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
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelResidualPlotState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ApplyIDPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTestDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.RegressionModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class RegressionModelResidualPlotWizard extends DM4JWizard
  implements Runnable
{
  public static final String LEFT_IMAGE_OF_WIZARD = "regression_apply.gif";
  RegressionModelResidualPlotState m_state;
  /**
   * When true, and the wizard was not launched from the activity guide, run makes each page after
   * the welcome page load its values from the state.
   */
  boolean m_copy = false;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_ModelPage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_ApplyIDPage;
  ImageWizardPage m_AppliedOutputPage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_FinishPage;
  /**
   * Chooses between the dialog path and the automatic path. run clears it on a setup failure, so
   * init then skips opening the dialog.
   */
  boolean m_displayUI = true;
  ProgressBar progressDlg;
  /**
   * Set by run on the progress dialog's thread and rethrown by init once the dialog reports done.
   */
  Exception m_runException;
  static final String g_showNextTimeID = "WelcomeRegressModelResidualPlot";

  public RegressionModelResidualPlotWizard(RegressionModelResidualPlotState state, boolean copy)
    throws Exception
  {
    super(state, "regression_apply.gif");
    try
    {
      buildWizard(state, copy);
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  public RegressionModelResidualPlotWizard(RegressionModelResidualPlotState state, boolean copy, boolean displayUI)
    throws Exception
  {
    super(state, "regression_apply.gif");
    // This must be set before buildWizard, because buildWizard reads it to choose between init and
    // autoRun.
    m_displayUI = displayUI;
    buildWizard(state, copy);
  }

  private void buildWizard(RegressionModelResidualPlotState state, boolean copy) throws Exception {
    try {
      this.m_state = state;
      this.m_copy = copy;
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

  public void autoRun()
  {
    try {
      BrowserContext browserContext = this.m_state.getBrowserContext();
      // The case table name is prefixed with "DM4J$" and cut to 18 characters before a unique-name
      // suffix is added. For example, CUSTOMER_SALES gives DM4J$CUSTOMER_SALES, which has 19
      // characters and becomes DM4J$CUSTOMER_SALE.
      int maxLength = 18;
      String appliedSchema = browserContext.getActivity().findResidualPlotStep().getOutputDataDescriptor().getCaseSchema();

      String appliedTable = browserContext.getActivity().findResidualPlotStep().getOutputDataDescriptor().getCaseTable();

      String modelName = browserContext.getMiningObjectName();
      String outputTable = null;
      String seqId = browserContext.getActivity().getCaseColumn().getName();
      Vector validations = browserContext.getValidations();
      try {
        if (outputTable == null)
        {
          outputTable = "DM4J$" + browserContext.getActivity().getCaseTable().getName();

          if (outputTable.length() > maxLength) {
            outputTable = outputTable.substring(0, maxLength);
          }
          // Passes the connection and the "_RP" suffix to ValidationUtil to get a table name not
          // already in use.
          outputTable = ValidationUtil.createUniqueTableName(outputTable, this.m_state.getConnection(), "_RP");
        }

        // A name that is not valid without quotes gets double quotes around it before being stored
        // as the output table.
        if (!ValidationUtil.isValidNonQuotedDBObjectName(outputTable)) {
          outputTable = DM4JStringUtils.addDoubleQuotes(outputTable);
        }

        // The state is constructed before any step is added to it. The steps are then added in the
        // order model, data, sequence ID, apply ID, output and finish.
        this.m_state.construct();

        RegressionModelState modelState = new RegressionModelState(this.m_state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
        modelState.setSelectedModelName(modelName);
        this.m_state.addStep(StepType.MODEL_STEP, modelState);

        ModelDataState dataState = new ModelDataState(this.m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
        dataState.setSelectedSchemaName(appliedSchema);
        dataState.setSelectedTableName(appliedTable);
        dataState.setInputCDS(browserContext.getInputDataDescriptor());
        this.m_state.addStep(StepType.DATA_STEP, dataState);

        // Attribute extraction on the data step runs under a progress bar and is waited on. The
        // apply-ID step reads dataState's data source only after it finishes. An exception raised
        // inside the process is rethrown here and recorded by the catch below.
        AttributeExtractProcess process = new AttributeExtractProcess(dataState);
        ProgressBar bar = new ProgressBar(BrowserFrame.getMainFrame(), "", process, true, true);
        process.setProgressBar(bar);
        bar.start("", "");
        bar.waitUntilDone();
        if (process.getException() != null) {
          throw process.getException();
        }

        SequenceAttributeState seqState = new SequenceAttributeState(this.m_state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);

        seqState.setSequenceAttribute(seqId);
        this.m_state.addStep(StepType.SEQ_ID_STEP, seqState);

        ApplyIDState applyIdState = new ApplyIDState(this.m_state, "APPLY_ID_STEP_NAME", StepType.APPLY_ID_STEP);

        // The target attribute's row becomes a one-row range, so only that attribute is included.
        // A row of 3 gives Range(3, 3).
        int colRow = applyIdState.getTargetAttributeRowID(dataState.getLDSDataSource());

        Range[] attrs = { new Range(colRow, colRow) };
        applyIdState.setAttributeToInclude(attrs);
        applyIdState.validate(validations);
        // On a validation error the validations are stored and the method returns before the step
        // is added. The wizard is never marked finished in that case.
        if (ValidationUtil.validationsContainsErrors(validations)) {
          this.m_state.setValidations(validations);
          return;
        }

        this.m_state.addStep(StepType.APPLY_ID_STEP, applyIdState);

        AppliedOutputTableState outputState = new AppliedOutputTableState(this.m_state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);

        outputState.setSelectedTableName(outputTable);

        outputState.validate(validations);
        if (ValidationUtil.validationsContainsErrors(validations))
        {
          this.m_state.setValidations(validations);
          return;
        }

        this.m_state.addStep(StepType.OUTPUT_DATA_STEP, outputState);

        FinishState finishState = new FinishState(this.m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);

        finishState.loadDefault();
        this.m_state.addStep(StepType.FINISH_STEP, finishState);

        // The mining builder runs under its own progress bar, and its exception, if any, is
        // rethrown. The state is marked finished only when both the validations and this build
        // succeed.
        ProgressBar bar1 = new ProgressBar(BrowserFrame.getMainFrame(), "", this.m_state.getMiningBuilder(), true, true);
        this.m_state.getMiningBuilder().setProgressBar(bar1);
        bar1.start("", "");
        bar1.waitUntilDone();
        if (this.m_state.getMiningBuilder().getException() != null) {
          throw this.m_state.getMiningBuilder().getException();
        }

        this.m_state.setValidations(validations);
        this.m_state.setWizardFinished();
      }
      catch (Exception e)
      {
        try {
          validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
          this.m_state.setValidations(validations);
        }
        catch (Exception e1)
        {
          System.out.println("Error: " + e1.getMessage());
          e1.printStackTrace();
        }
      }
    }
    catch (Throwable e)
    {
      throw e;
    }
  }

  /**
   * Runs on the progress dialog's thread started by init. It builds the wizard pages and, for an
   * activity-guide launch, fills the hidden steps from the browser context. The finally block
   * always marks the progress dialog done and restores the cursor, so init's wait returns even on
   * failure.
   */
  public void run()
  {
    if (!this.m_displayUI) {
      autoRun();
    }
    else
    try {
      BrowserContext browserContext = this.m_state.getBrowserContext();
      // An activity-guide launch hides and disables the model, data, sequence ID and apply-ID
      // pages. Only the welcome, output-table and finish pages stay visible.
      boolean isALG = browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      this.m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 550));

      this.m_state.setDM4JWizardDialog(this.m_wDialog);
      // Calling setMustFinish(true) marks the wizard as one that has to be finished.
      setMustFinish(true);
      this.m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("REGRESSION_RESIDUAL_PLOT_WIZARD_NAME"));

      this.m_wDialog.setFinishPageIncluded(true);

      addWizardListener(this);

      this.m_WelcomePage = createWelcomePage();
      addPage(this.m_WelcomePage);
      this.m_wDialog.setWelcomeWizardPage(this.m_WelcomePage);

      this.m_ModelPage = new RegressionModelPage(this.m_state, StepType.MODEL_STEP);
      this.m_ModelPage.setEnabled(!isALG);
      this.m_ModelPage.setVisible(!isALG);
      addPage(this.m_ModelPage);

      this.m_DataPage = new ModelTestDataPage(this.m_state, StepType.DATA_STEP);
      this.m_DataPage.setEnabled(!isALG);
      this.m_DataPage.setVisible(!isALG);
      addPage(this.m_DataPage);

      this.m_SeqIdPage = new SequenceAttributePage(this.m_state, StepType.SEQ_ID_STEP);
      this.m_SeqIdPage.setEnabled(!isALG);
      this.m_SeqIdPage.setVisible(!isALG);
      addPage(this.m_SeqIdPage);

      this.m_ApplyIDPage = new ApplyIDPage(this.m_state, StepType.APPLY_ID_STEP, true);

      this.m_ApplyIDPage.setEnabled(!isALG);
      this.m_ApplyIDPage.setVisible(!isALG);
      addPage(this.m_ApplyIDPage);

      this.m_AppliedOutputPage = new AppliedOutputTablePage(this.m_state, StepType.OUTPUT_DATA_STEP);

      addPage(this.m_AppliedOutputPage);
      this.m_FinishPage = new FinishPage(this.m_state, StepType.FINISH_STEP);

      addPage(this.m_FinishPage);

      // The apply-ID page is added and then taken out again when the data step uses a
      // multiple-record case format.
      if (removeApplyIDPage())
        removePage(this.m_ApplyIDPage);

      this.m_state.construct();
      ModelTestDataState dataState;
      if (isALG) {
        // Each hidden page's step state is taken from the page and filled with the values autoRun
        // uses, so the user never sets them.
        ModelState modelState = (ModelState)((DM4JPage)this.m_ModelPage).getWizardStepState();

        modelState.setSelectedModelName(browserContext.getMiningObjectName());
        // The validation messages go into a new vector that is not kept.
        modelState.postValidate(new Vector());
        dataState = (ModelTestDataState)((DM4JPage)this.m_DataPage).getWizardStepState();

        dataState.setSelectedSchemaName(browserContext.getActivity().findResidualPlotStep().getOutputDataDescriptor().getCaseSchema());

        dataState.setSelectedTableName(browserContext.getActivity().findResidualPlotStep().getOutputDataDescriptor().getCaseTable());

        dataState.setInputCDS(browserContext.getInputDataDescriptor());
        AttributeExtractProcess process = new AttributeExtractProcess(dataState);
        ProgressBar bar = new ProgressBar(BrowserFrame.getMainFrame(), "", process, true, true);
        process.setProgressBar(bar);
        bar.start("", "");
        bar.waitUntilDone();
        if (process.getException() != null) {
          throw process.getException();
        }

        SequenceAttributeState seqState = (SequenceAttributeState)((DM4JPage)this.m_SeqIdPage).getWizardStepState();

        // The case ID is made mandatory and used as the sequence attribute, taking the activity's
        // case column.
        seqState.setCaseIdOptional(false);
        seqState.setUseCaseId(true);
        seqState.setSequenceAttribute(browserContext.getActivity().getCaseColumn().getName());
        ApplyIDState applyIdState = (ApplyIDState)((DM4JPage)this.m_ApplyIDPage).getWizardStepState();

        int colRow = applyIdState.getTargetAttributeRowID(dataState.getLDSDataSource());

        Range[] attrs = { new Range(colRow, colRow) };
        applyIdState.setAttributeToInclude(attrs);
      }
      else if (this.m_copy)
      {
        // The loop starts at index 1 to skip the welcome page, which was added first and is not
        // reloaded.
        int pageCount = getPageCount();
        for (int i = 1; i < pageCount; i++) {
          DM4JPage page = (DM4JPage)getPageAt(i);
          page.load();
        }
      }
    }
    catch (Exception e)
    {
      // Clearing m_displayUI tells init not to open the wizard dialog after a setup failure; init
      // rethrows the failure instead.
      this.m_displayUI = false;
      this.m_runException = e;
      return;
    }
    finally
    {
      this.progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Opens a non-cancelable progress dialog that executes run and blocks until it is done. It
   * rethrows any exception run captured. It opens the wizard dialog only if run left m_displayUI
   * set.
   */
  private void init()
    throws Exception
  {
    this.progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);

    this.progressDlg.setCancelable(false);
    this.progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");

    this.progressDlg.waitUntilDone();
    if (this.m_runException != null)
      throw this.m_runException;

    if (this.m_displayUI)
      this.m_wDialog.runDialog();
  }

  /**
   * Builds the welcome text from resource labels: two leading newlines, the two intro lines joined
   * by a space, a blank line, then the click-next prompt. The page gets the state's image, the
   * show-next-time ID and a registered help topic. Exceptions propagate unchanged.
   */
  private DM4JWelcomePage createWelcomePage()
    throws Exception
  {
    try
    {
      String welcomePageTitle = ResourceUtilities.getUILabel("WELCOME_REGRESSION_MODEL_RESIDUAL_PLOT_INTRO");

      StringBuffer welcomePageText = new StringBuffer("\n");
      welcomePageText.append("\n");
      welcomePageText.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_RESIDUAL_PLOT_LINE1"));

      welcomePageText.append(" ");
      welcomePageText.append(ResourceUtilities.getUILabel("WELCOME_REGRESSION_RESIDUAL_PLOT_LINE2"));

      welcomePageText.append("\n\n");
      welcomePageText.append(ResourceUtilities.getUILabel("CLICK_NEXT"));

      welcomePageText.append("\n");

      DM4JWelcomePage welcomePage = new DM4JWelcomePage(this.m_state.getImage(), welcomePageTitle, welcomePageText.toString(), "WelcomeRegressModelResidualPlot");

      DM4JWizardHelp.registerTopic(welcomePage.getContent(), "dm4j_regress_residual_plot_welcome_html");

      return welcomePage;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Returns true when the data step's state reports a multiple-record case format, and the caller
   * then drops the apply-ID page. Subclasses can override this to change when the page is removed.
   */
  protected boolean removeApplyIDPage()
  {
    return ((ModelTestDataState)this.m_state.getStep(StepType.DATA_STEP)).isMultipleRecordCaseFormat();
  }
}
