/*
 * Prepares and runs the steps for applying a clustering model to a data table, either through an
 * interactive wizard dialog or unattended. The constructors store the state and the copy flag,
 * then buildWizard picks init when m_displayUI is set, or autoRun when it is not. init runs run()
 * on this object under a non-cancelable progress bar. run builds the dialog and its pages, fills
 * step states when needed and records any exception, which init then rethrows before showing the
 * dialog. autoRun fills the step states straight from the browser context, runs attribute
 * extraction and the mining builder under progress bars, and reports the result through m_state's
 * validations instead of throwing.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelApplyState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClusteringApplyOutputOptionPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClusteringModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelApplyDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init's progress bar can execute run() as the work it waits on.
 */
public class ClusteringModelApplyWizard extends DM4JWizard implements Runnable
{
  final public static String LEFT_IMAGE_OF_WIZARD  = "clustering_apply.gif";

  ClusteringModelApplyState   m_state;
  /**
   * When true, and the wizard was not launched from the activity guide, run() calls load() on
   * every page after the welcome page.
   */
  boolean         m_copy = false;

  DM4JWizardDialog           m_wDialog;
  ImageWizardPage            m_currentPage;

  DM4JWelcomePage            m_WelcomePage;
  ImageWizardPage            m_NamePage,
                             m_ModelPage,
                             m_DataPage,
                             m_SeqIdPage,
                             m_ApplyIDPage,
                             m_ApplyOptionPage,
                             m_AppliedOutputPage,
                             m_FinishPage;
  /**
   * Chooses between init and autoRun in buildWizard; run() also clears it on failure so that init
   * skips showing the dialog.
   */
  boolean                    m_displayUI     = true;
  /**
   * Created by init; run's finally block calls setDoneStatus on it, so run() must only execute
   * through init.
   */
  ProgressBar                progressDlg;
  /**
   * Exception caught in run(), kept so that init can rethrow it on its own thread once the
   * progress bar is done.
   */
  Exception                  m_runException;

  /**
   * Passed to the welcome page as the key for its "show next time" setting.
   */
  static final String        g_showNextTimeID = "WelcomeClustModelApply";

  /**
   * m_displayUI keeps its default of true here, so this constructor always takes the interactive
   * path through init.
   */
  public ClusteringModelApplyWizard(ClusteringModelApplyState state, boolean copy) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    try
    {
      buildWizard(state, copy);
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  public ClusteringModelApplyWizard(ClusteringModelApplyState state, boolean copy, boolean displayUI) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;
    buildWizard(state, copy);
  }

  private void buildWizard(ClusteringModelApplyState state, boolean copy) throws Exception
  {
    try
    {
      m_state = state;
	    m_copy = copy;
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
   * Builds every step state without any dialog, using the model, data, case column and apply
   * options taken from the browser context. The output table is created only if no validation
   * errors are found, and success marks the wizard finished.
   */
  public void autoRun()
  {
    BrowserContext browserContext = m_state.getBrowserContext();

    AbstractApplyActivity anActivity = (AbstractApplyActivity)browserContext.getActivity();
    AbstractMiningStep modelStep = anActivity.findApplyStep();
    Table inputTable = modelStep.getOutputDataUsageView();

    String     selectedSchemaName = null;
	  String     selectedTableName = null;

    // Uses the apply step's data usage view when it has one, otherwise the case schema and table
    // from its output data descriptor.
    if (inputTable == null)
    {
      selectedSchemaName = modelStep.getOutputDataDescriptor().getCaseSchema();
      selectedTableName = modelStep.getOutputDataDescriptor().getCaseTable();
    }
    else
    {
      selectedSchemaName = inputTable.getSchema();
      selectedTableName = inputTable.getName();
    }
    String selectedModelName = browserContext.getMiningObjectName();
    String outputApplyTableName = null;
    String sequenceAttribute =  browserContext.getActivity().getCaseColumn().getName();

    Vector validations = browserContext.getValidations();

    try
    {
      // The name is built from the activity's case table name with the suffix "_A", made unique
      // against m_state's connection.
      if (outputApplyTableName == null)
        outputApplyTableName = ValidationUtil.createUniqueTableName(browserContext.getActivity().getCaseTable().getName(),
                                            m_state.getConnection(), "_A");

      // A name that fails the unquoted database identifier check is wrapped in double quotes so it
      // can still be used.
      if (!ValidationUtil.isValidNonQuotedDBObjectName(outputApplyTableName))
      {
        outputApplyTableName = DM4JStringUtils.addDoubleQuotes(outputApplyTableName);
      }
      // The state is constructed before any step is added to it.
      m_state.construct();
      ClusteringModelState aModelState = new ClusteringModelState(m_state, "MODEL_STEP_NAME",
                                                         StepType.MODEL_STEP);
      aModelState.setSelectedModelName(selectedModelName);
      m_state.addStep(StepType.MODEL_STEP,aModelState);
      ModelTestDataState aDataState = new ModelTestDataState(m_state, "DATA_STEP_NAME",
                                                             StepType.DATA_STEP);

      aDataState.setSelectedSchemaName(selectedSchemaName);
      aDataState.setSelectedTableName(selectedTableName);
      aDataState.setInputCDS(browserContext.getInputDataDescriptor());
      m_state.addStep(StepType.DATA_STEP, aDataState);
      // Attribute extraction for the data step runs under a progress bar; waitUntilDone blocks
      // until it ends, and any exception it stored is rethrown into the catch below.
      AttributeExtractProcess attributeProc = new AttributeExtractProcess(aDataState);
      ProgressBar aBar = new ProgressBar(BrowserFrame.getMainFrame(), "",
                                         attributeProc , true, true);
      attributeProc.setProgressBar(aBar);
      aBar.start("", "");
      aBar.waitUntilDone();

      if (attributeProc.getException() != null)
        throw (attributeProc.getException());

	    SequenceAttributeState aSeqIdState = new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME",
                                                         StepType.SEQ_ID_STEP);
	  	aSeqIdState.setSequenceAttribute(sequenceAttribute);
	  	m_state.addStep(StepType.SEQ_ID_STEP,aSeqIdState);

      ClusteringApplyStepOptions activityOptions = (ClusteringApplyStepOptions)browserContext.getOptions();

      ClusteringApplyOutputOptionState applyOptionState = new ClusteringApplyOutputOptionState(m_state, "APPLY_OPTION_STEP_NAME",
                                                         StepType.APPLY_OPTION_STEP);
      // Maps the activity option to the apply option state: the most probable target sets a count
      // of 1, top N copies the chosen count, and any other option selects specific cluster
      // numbers.
      if (activityOptions.getCurApplyOption().compareTo(
          ClusteringApplyStepOptions.PROBABLE_TARGET)==0)
      {
        applyOptionState.setMostProbable(true);
        applyOptionState.setNumberOfTopNPredictions(new Integer(1));
      }
      else if (activityOptions.getCurApplyOption().compareTo(
          ClusteringApplyStepOptions.TOPN_TARGETS)==0)
      {
        applyOptionState.setTopNPredictions(true);
        applyOptionState.setNumberOfTopNPredictions(activityOptions.getCurNumberOfTopNPredictions());
      }
      else
      {
        applyOptionState.setSpecificPredictions(true);
        applyOptionState.setClusterNumbers(activityOptions.getClusterNumbersDataSource());
      }

      // Validations already held by the browser context stop the run here, before the apply option
      // step is added, so the later steps are never added and no table is created.
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }

	  	m_state.addStep(StepType.APPLY_OPTION_STEP,applyOptionState);

      AppliedOutputTableState aTableState = new AppliedOutputTableState(m_state, "APPLIED_OUTPUT_STEP_NAME",
                                                         StepType.OUTPUT_DATA_STEP);
      aTableState.setOutputTableName(outputApplyTableName);
      // Checks the output table name and appends any problems to the same validations vector.
      aTableState.validate(validations);

      if (!ValidationUtil.validationsContainsErrors(validations))
      {
	  	  m_state.addStep(StepType.OUTPUT_DATA_STEP,aTableState);
        FinishState aFinishState = new FinishState(m_state, "FINISH_STEP_NAME",
                                                             StepType.FINISH_STEP);

        aFinishState.loadDefault();
        m_state.addStep(StepType.FINISH_STEP, aFinishState);

        // Model Apply output table creation starts here!
        aBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                           "", m_state.getMiningBuilder(), true, true);
        // The mining builder creates the apply output table under a second blocking progress bar,
        // and any exception it stored is rethrown.
        m_state.getMiningBuilder().setProgressBar(aBar);
        aBar.start("", "");
        aBar.waitUntilDone();

        if (m_state.getMiningBuilder().getException() != null)
          throw (m_state.getMiningBuilder().getException());

        m_state.setValidations(validations);
        // Reached only when the table was created without an exception.
        m_state.setWizardFinished();
      }
      else
      {
        m_state.setValidations(validations);
      }
    }
    catch (Exception e)
    {
      try
      {
        // A failure from any step is recorded as an abnormal-failure validation on the state; if
        // even that fails, it is only printed.
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        m_state.setValidations(validations);
      }
      catch (Exception aException)
      {
        System.out.println("Error: " + aException.getMessage());
        aException.printStackTrace();
      }
    }
  }


  /**
   * Runs on the progress bar started by init(). Any exception switches m_displayUI off and is kept
   * for init() to rethrow instead of showing the dialog, while finally always closes the progress
   * bar and restores the cursor.
   */
  public void run()
  {
    try
    {
	    BrowserContext browserContext = m_state.getBrowserContext();
      // An activity guide launch decides below whether the model, data and sequence pages are
      // shown and how their states are filled.
      boolean isLaunchFromActivityGuide = (browserContext.getLaunchPoint()).equals(
          LaunchPoint.ACTIVITY_GUIDE);
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      m_wDialog = new DM4JWizardDialog(this,
                                   BrowserFrame.getMainFrame(),new Dimension(650, 550));
      m_state.setDM4JWizardDialog(m_wDialog);

      // The wizard must be completed through its finish page.
      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel(
        "CLUSTERING_APPLY_WIZARD_NAME"));

      m_wDialog.setFinishPageIncluded(true);


      addWizardListener(this);

      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      m_ModelPage = new ClusteringModelPage(m_state, StepType.MODEL_STEP);
      // From the activity guide these three pages are disabled and hidden, because their states
      // are filled from the activity further down.
      m_ModelPage.setEnabled(!isLaunchFromActivityGuide); // launch from activity guide, should be disabled.
      m_ModelPage.setVisible(!isLaunchFromActivityGuide);
      addPage(m_ModelPage);

      m_DataPage = new ModelApplyDataPage(m_state, StepType.DATA_STEP);
      m_DataPage.setEnabled(!isLaunchFromActivityGuide); // launch from activity guide, should be disabled.
      m_DataPage.setVisible(!isLaunchFromActivityGuide);
      addPage(m_DataPage);

      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      m_SeqIdPage.setEnabled(!isLaunchFromActivityGuide); // launch from activity guide, should be disabled.
      m_SeqIdPage.setVisible(!isLaunchFromActivityGuide);
      addPage(m_SeqIdPage);

      m_ApplyOptionPage = new ClusteringApplyOutputOptionPage (m_state, StepType.APPLY_OPTION_STEP);
      addPage(m_ApplyOptionPage);

      m_AppliedOutputPage  = new AppliedOutputTablePage(m_state, StepType.OUTPUT_DATA_STEP);
      addPage(m_AppliedOutputPage);

      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);

      // Asks the data step state whether the data uses the multiple-record case format.
      if (removeApplyIDPage())
        removePage(m_ApplyIDPage);

      // The state is constructed after all pages are added and before their step states are filled
      // below.
      m_state.construct();

      if (isLaunchFromActivityGuide)
      {
        AbstractApplyActivity activity = (AbstractApplyActivity) browserContext.getActivity();

        // preload data for modelStateTable
        ModelState modelTable = (ModelState)((DM4JPage)m_ModelPage).getWizardStepState();
        modelTable.setSelectedModelName(activity.getModelName());
        Vector validations = new Vector();
        modelTable.postValidate(validations);

        // preload data for dataState
        ModelTestDataState dataState = (ModelTestDataState)((DM4JPage)m_DataPage).getWizardStepState();
        AbstractMiningStep anApplyStep = (AbstractMiningStep)activity .findApplyStep();
        Table adminView = anApplyStep.getOutputDataUsageView();
        String schema = null;
        String table = null;
        // Same choice as in autoRun: the usage view if present, otherwise the descriptor's case
        // schema and table.
        if (adminView == null)
        {
          schema = anApplyStep.getOutputDataDescriptor().getCaseSchema();
          table = anApplyStep.getOutputDataDescriptor().getCaseTable();
        }
        else
        {
          schema = adminView.getSchema();
          table = adminView.getName();
        }
        dataState.setSelectedSchemaName(schema);
        dataState.setSelectedTableName(table);
        dataState.setInputCDS(browserContext.getInputDataDescriptor());

        // Attribute extraction for the preset table runs under its own blocking progress bar, and
        // its exception goes to the catch below.
        AttributeExtractProcess dataProc = new AttributeExtractProcess(dataState);
        ProgressBar aBar = new ProgressBar(BrowserFrame.getMainFrame(), "", dataProc, true, true);
        dataProc.setProgressBar(aBar);
        aBar.start("", "");
        aBar.waitUntilDone();

        if (dataProc.getException() != null)
          throw (dataProc.getException());

        // preload data for seqState
        SequenceAttributeState seqState = (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
        // The case id is made required and used, with the activity's case column as the sequence
        // attribute.
        seqState.setCaseIdOptional(false);
        seqState.setUseCaseId(true);
        seqState.setSequenceAttribute(activity.getCaseColumn().getName());
      }
      else if (m_copy) // preload all the information
      {
        // Starts at index 1 to skip the welcome page, which was added first.
        for (int pageIndex=1; pageIndex<getPageCount(); pageIndex++)
        {
           ((DM4JPage)getPageAt(pageIndex)).load();
        }
      }
    }
    catch (Exception e)
    {
      m_displayUI = false;
      m_runException = e;
    }
    finally
    {
      // Releases init's waitUntilDone and restores the cursor whether or not building succeeded.
      progressDlg.setDoneStatus();
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Runs run() under a modal progress bar, then either rethrows what run() recorded or opens the
   * built dialog.
   */
  private void init()  throws Exception
  {
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                  ResourceUtilities.getUILabel(
      "MODEL_REBUILD_DIALOG_TITLE"), this, true);
    // Cancelling is turned off so that run() always finishes building the dialog before init goes
    // on.
    progressDlg.setCancelable(false);

    progressDlg.start(
        ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");

    progressDlg.waitUntilDone();
    // A stored exception is rethrown here, so the dialog is never shown after a failed build.
    if (m_runException != null)
      throw m_runException;

    if (m_displayUI)
      m_wDialog.runDialog();
  }

  /**
   * This method loads the welcome page.
   * @return WelcomePage a welcome page object
   */
  private DM4JWelcomePage createWelcomePage()  throws Exception
  {
    DM4JWelcomePage welcomePage = null;
    try
    {
      String title = ResourceUtilities.getUILabel(
        "WELCOME_CLUSTERING_APPLY_INTRO");
      // The text opens with two newlines, joins the two intro lines with a space, and sets the
      // closing and "click next" lines apart with blank lines.
      StringBuffer description = new StringBuffer("\n");
      description.append(
          "\n");
      description.append(ResourceUtilities.getUILabel(
         "WELCOME_CLUSTERING_APPLY_LINE1"));
      description.append(" ");
      description.append(ResourceUtilities.getUILabel(
         "WELCOME_CLUSTERING_APPLY_LINE2"));
      description.append("\n\n");
      description.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      description.append("\n\n");
      description.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      description.append("\n");

      welcomePage = new DM4JWelcomePage(m_state.getImage(),
                                        title, description.toString(), g_showNextTimeID);

      // Ties the welcome page content to its help topic.
      DM4JWizardHelp.registerTopic(
        welcomePage.getContent(),
        "dm4j_clus_apply_welcome_html");
    }
    catch (Exception e)
    {
      throw e;
    }
    return welcomePage;
  }


  /**
   * Returns the data step state's multiple-record case format flag; run() removes m_ApplyIDPage
   * when it is true.
   */
  protected boolean removeApplyIDPage()
  {
    boolean isSet = false;
    ModelTestDataState aDataState =(ModelTestDataState) m_state.getStep(StepType.DATA_STEP);
    isSet = aDataState.isMultipleRecordCaseFormat();
    return isSet;
  }

}
