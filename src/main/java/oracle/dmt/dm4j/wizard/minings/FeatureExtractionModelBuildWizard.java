/*
 * Sets up the feature extraction (NMF) model build wizard in one of two modes, chosen at
 * construction. With the UI, init shows a blocking progress bar whose task is this object's run().
 * run() builds the dialog and its pages and constructs the state. It then either presets the data
 * and sequence-id steps for an activity-guide launch or reloads every page for a copy, and the
 * dialog is shown only if run left m_displayUI true. Without the UI, autoRun fills each step state
 * from the browser context, validates it, and runs attribute extraction and the model build behind
 * hidden progress bars. It records the outcome in the state's validations. Both paths share
 * m_state, on which construct() runs before any step state is attached.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NMFAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FeatureExtractionAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init can hand this object to a ProgressBar as the task it waits on.
 */
public class FeatureExtractionModelBuildWizard
           extends DM4JWizard
          implements Runnable
{

  /**
   * The image displayed on the left of each wizard page.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "feature_build.gif";

  /**
   * Shared by every page and by autoRun; the non-UI path reports its results and errors only
   * through this state's validations.
   */
  FeatureExtractionModelBuildState m_state;
  /**
   * When true and the wizard is not launched from the activity guide, run() reloads every page
   * after the welcome page so they show this state's settings.
   */
  boolean m_copy = false;

  /**
   * Created in run(); init shows it only after the progress bar has finished.
   */
  DM4JWizardDialog m_wDialog;

  ImageWizardPage m_currentPage;


  // Pages
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_NamePage;
  /**
   * The data and sequence-id pages are hidden and disabled when launched from the activity guide;
   * their states are filled in by code instead.
   */
  ImageWizardPage m_DataPage;
  ImageWizardPage m_DataUsagePage;
  ImageWizardPage m_AlgorithmPage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_FinishPage;

  /**
   * Selects the interactive path (true) or autoRun (false); run() clears it on any setup
   * exception, which makes init skip the dialog.
   */
  boolean m_displayUI = true;

  /**
   * Created only in init, so it exists only on the UI path; run()'s finally block marks it done,
   * releasing init's wait.
   */
  ProgressBar progressDlg;

  /**
   * Passed to the welcome page together with its heading and message.
   */
  static final String g_showNextTimeID = "WelcomeFeatureExtractionModelBuild";

  // ----------------------------------------------------------------------
  // CONSTRUCTORS
  // ----------------------------------------------------------------------


  public FeatureExtractionModelBuildWizard(FeatureExtractionModelBuildState s, boolean copy)
                       throws Exception
  {
    // Defaults displayUI to true, so this form always takes the interactive path.
    this(s, copy, true);
  }


  public FeatureExtractionModelBuildWizard(FeatureExtractionModelBuildState s, boolean copy,
                                           boolean displayUI)
                       throws Exception
  {
    // buildWizard runs inside the constructor, so the whole set-up, or on the non-UI path the
    // whole build, happens during construction.
    super(s, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;

    buildWizard(s, copy);
  }

  /**
   * Builds this wizard with the given state, either showing it or building the model directly.
   *
   * @param state            the wizard's state.
   * @param copy             whether the wizard's state should be copied.
   * @throws Exception       if the given wizard's state cannot be copied as required.
   */
  private void buildWizard(FeatureExtractionModelBuildState state, boolean copy) throws Exception
  {
    try
    {
      // Both fields must be set before init or autoRun, because both read them.
      m_state = state;
      m_copy = copy;

      if (m_displayUI)
      {
        init();
      }
      else
      {
       autoRun();
      }
    }
    catch( Exception ex)
    {
      throw ex;
    }
  }

private void autoRun() {
    BrowserContext context = m_state.getBrowserContext();
    // The context options must be NMFBuildStepOptions; otherwise the cast fails outside autoRun's
    // try block and the exception leaves the constructor.
    NMFBuildStepOptions options = (NMFBuildStepOptions)context.getOptions();
    // Schema and table come from the activity's build step output, so the model uses the data that
    // step produced.
    String inputSchema = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
    String inputTable = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();
    options.getNumOfFeatures();
    options.getMaxNumberOfIterations();
    options.getMinConvergenceTolerance();
    options.getRandomSeed();
    // The activity's case column name later becomes the sequence attribute.
    String selectedCaseIDName = context.getActivity().getCaseColumn().getName();
    // One vector collects the entries from every step's validate call and is finally stored on the
    // state.
    Vector validations = context.getValidations();

    try {
      String selectedModelName = null;
      
      if (selectedModelName == null) {
            // Derives a model name from the case table name with the "_NF" suffix, made unique
            // against the state's connection.
            selectedModelName = ValidationUtil.createUniqueModelName(context.getActivity().getCaseTable().getName(),
                 m_state.getConnection(), "_NF");
        }
        // Must precede step creation; the algorithm step state depends on the constructed state.
        m_state.construct();
      //Data      
      ModelDataState dataState = new ModelDataState(m_state, "DATA_STEP_NAME",
                                        StepType.DATA_STEP);
      dataState.setSelectedSchemaName(inputSchema);
      dataState.setSelectedTableName(inputTable);
      dataState.setInputCDS(context.getSampledInputDataDescriptor());
      m_state.addStep(StepType.DATA_STEP, dataState);
      
      // Attribute extraction runs behind a hidden progress bar, and waitUntilDone blocks until it
      // ends. An exception it captured is rethrown so that the outer catch records it.
      AttributeExtractProcess process =
            new AttributeExtractProcess(dataState, true, true);
        ProgressBar hiddenProgressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", process, true, true);
        process.setProgressBar(hiddenProgressBar);
        hiddenProgressBar.start("", "");
        hiddenProgressBar.waitUntilDone();
        if(process.getException()!=null){
          throw process.getException();
        }
        
      //Algorithm
      //m_state.construct() must have been called.
      FeatureExtractionAlgorithmState algoState =
        new FeatureExtractionAlgorithmState(m_state, "ALGORITHM_STEP_NAME",
                                         StepType.ALGORITHM_STEP);
      // NMF is the only algorithm configured and selected on this path.
      algoState.setNMFAlgorithm(new NMFAlgorithmState(algoState));
      algoState.setNMFSelected(true);
      algoState.validate(validations);
      // On any error, the state receives the list and autoRun returns before adding this step, so
      // later steps and the build are skipped.
      if (ValidationUtil.validationsContainsErrors(validations))
        {
          m_state.setValidations(validations);
          return;
        }
      m_state.addStep(StepType.ALGORITHM_STEP, algoState);
      
      //Sequence ID
      SequenceAttributeState seqIdState =
        new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME",
                                StepType.SEQ_ID_STEP);
      // Uses the case column as the sequence attribute.
      seqIdState.setSequenceAttribute(selectedCaseIDName);
      m_state.addStep(StepType.SEQ_ID_STEP, seqIdState);

      //Data Usage
      DataUsageState dataUsageState =new DataUsageState(m_state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
      // The data usage step is validated with its default settings, since nothing is set on it
      // here.
      dataUsageState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageState);

      //Model Name
      ModelNameState nameState =
        new ModelNameState(m_state, "NAME_STEP_NAME",
                           StepType.NAME_STEP);
      // Gives the generated unique name to the name step, which then validates it.
      nameState.setModelName(selectedModelName);
      nameState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      m_state.addStep(StepType.NAME_STEP, nameState);
      
      //Finish
      FinishState finishState =
        new FinishState(m_state, "FINISH_STEP_NAME",
                        StepType.FINISH_STEP);
      // The finish step takes its defaults rather than user choices.
      finishState.loadDefault();
      m_state.addStep(StepType.FINISH_STEP, finishState);
      
      //Build
      ProgressBar hiddenProgressBar1 = new ProgressBar(BrowserFrame.getMainFrame(), "", m_state.getMiningBuilder(), true, true);
      m_state.getMiningBuilder().setProgressBar(hiddenProgressBar1);
      hiddenProgressBar1.start("", "");
      hiddenProgressBar1.waitUntilDone();
      if(m_state.getMiningBuilder().getException()!=null){
        throw m_state.getMiningBuilder().getException();
      }
      // Validations are stored on success too, so non-error entries gathered along the way reach
      // the caller before the wizard is marked finished.
      m_state.setValidations(validations);
      m_state.setWizardFinished();
    }
    catch (Exception ex)
    {
      try
      {
        // Any exception from the steps becomes an ABNORMAL_FAILURE validation on the state. If
        // recording it fails as well, it is printed and autoRun still returns normally.
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
        m_state.setValidations(validations);
        return;
      }
      catch
      (Exception ex2)
      {
        System.out.println("Error: " + ex2.getMessage());
        ex2.printStackTrace();
        return;
      }
    }
}

  
    /**
     * Initialize the wizard's state and pages.
     */
    public void run()
    {
      try
      {
        BrowserContext context = m_state.getBrowserContext();
        // An activity-guide launch hides the data and sequence-id pages and presets their states
        // after construct().
        boolean isActivityGuide =
            context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

        // The dialog has a fixed size of 650 by 550 pixels.
        Dimension fixedDim = new Dimension(650, 550);
        // The wait cursor is restored in the finally block, whether setup succeeds or fails.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        m_wDialog = new DM4JWizardDialog(this, oracle.dmt.dm4j.browser.BrowserFrame.getMainFrame(),
                                         fixedDim);

        // The state keeps a reference to the dialog it is shown in.
        m_state.setDM4JWizardDialog(m_wDialog);

        // Create the wizard's pages and add them to the wizard
        setMustFinish(true);

        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("NMF_BUILD_WIZARD_NAME"));
        m_wDialog.setFinishPageIncluded(true);

        addWizardListener(this);

        // Welcome Page
        m_WelcomePage = createWelcomePage();
        // The welcome page sits at index 0; the copy reload loop starts at index 1, so this page
        // is never cast to DM4JPage.
        addPage(m_WelcomePage);
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);


        // Data Page
        m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
        // Same visibility rule as the sequence-id page below.
        m_DataPage.setEnabled(!isActivityGuide);
        m_DataPage.setVisible(!isActivityGuide);
        addPage(m_DataPage);

        //Algorithm Page
        m_AlgorithmPage = new FeatureExtractionAlgorithmPage(m_state, StepType.ALGORITHM_STEP);
        addPage(m_AlgorithmPage);

       // SequenceId Page
        m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
        m_SeqIdPage.setEnabled(!isActivityGuide);
        m_SeqIdPage.setVisible(!isActivityGuide);
        addPage(m_SeqIdPage);

        //Data Usage Page
        m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
        addPage(m_DataUsagePage);

       //Model Naming Page
        m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
        addPage(m_NamePage);

        //Finish  Page
        m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
        addPage(m_FinishPage);

        // creates the datastructures for the state
        m_state.construct();

        // Runs after construct(), because each page's step state is read back from the page
        // object.
        if (isActivityGuide)
        {
          ModelDataState dataState =
            (ModelDataState)((DM4JPage)m_DataPage).
            getWizardStepState();
          dataState.setSelectedSchemaName(context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema());
          dataState.setSelectedTableName(context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable());
          dataState.setInputCDS(context.getSampledInputDataDescriptor());
          // Post-validation gets a throwaway vector, so its entries are not kept.
          dataState.postValidate(new Vector());

          SequenceAttributeState seqIdState=(SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
          // The case id is made mandatory and used, with the case column as the sequence
          // attribute.
          seqIdState.setCaseIdOptional(false);
          seqIdState.setUseCaseId(true);
          seqIdState.setSequenceAttribute(context.getActivity().getCaseColumn().getName());
        }
        else if (m_copy)
        {
          // going through all pages one by one so that the wizard pages can load acc to newly state set by user
          for (int i = 1; i < getPageCount(); i++)
            ((DM4JPage)getPageAt(i)).load();
        }

      }
      catch (Exception ex)
      {
        // A setup failure only suppresses the dialog; the exception is not passed on, so init
        // returns without showing anything.
        m_displayUI = false;
      }
      finally
      {
        // Runs on both success and failure, so init's waitUntilDone always returns.
        progressDlg.setDoneStatus();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

  /**
  * Run this wizard.  This method will show the progress dialog until
  * the state is fully initialized with all information from the logical model.
  * Once the progress dialog is dismissed, the wizard is invoked.
  */
  private void init() throws Exception
  {

    // This wizard is the progress bar's task, and the progress bar is not cancelable, so run()
    // always completes before init continues.
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();

    // Read after run() has finished, since run() may have cleared it.
    if(m_displayUI)
    {
      m_wDialog.runDialog();
    }
  }

  /**
   * Builds and returns the welcome page of this wizard.
   *
   * @return the wizard's welcome page.
   * @throws Exception               if the wizard's welcome page cannot be created as needed.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String heading = ResourceUtilities.getUILabel("WELCOME_NMF_MODEL_BUILD_INTRO");
      StringBuffer message = new StringBuffer("\n");

      message.append("\n");
      message.append(ResourceUtilities.getUILabel("WELCOME_NMF_BUILD_LINE1"));
      message.append(" ");
      message.append(ResourceUtilities.getUILabel("WELCOME_NMF_BUILD_LINE2"));
      message.append("\n\n");
      message.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      message.append("\n\n");
      message.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      message.append("\n");
      DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), heading,
                                                        message.toString(), g_showNextTimeID);
      // Attaches the welcome help topic to the page content.
      DM4JWizardHelp.registerTopic(welcomePage.getContent(),
                                   "dm4j_feature_extract_build_welcome_html");
      return welcomePage;
    }
    catch (Exception errw)
    {
      // Rethrows unchanged, so a page creation error aborts run().
      throw errw;
    }
  }

}
