/*
 * Builds a clustering model either headlessly or through a multi-page wizard, chosen by the
 * display flag passed to the constructor. With no UI, autoRun creates each step state (data,
 * algorithm, sequence id, data usage, name, finish) straight from the browser context, validating
 * as it goes, then runs the state's mining builder under a progress bar. With UI, init starts a
 * progress bar whose work is this object's run method, which creates the dialog and pages and
 * prefills or reloads step states; init then shows the dialog if that setup did not fail. Headless
 * outcomes are reported through the state's validations and finished flag.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.OClusterActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.KMeansAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OClusterAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClusteringAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * The clustering model build wizard.
 */
public class ClusteringModelBuildWizard extends DM4JWizard implements Runnable
{
  /////////////////////////////////////////////////////////////////////////
  // Constants
  /////////////////////////////////////////////////////////////////////////

  public static final String LEFT_IMAGE_OF_WIZARD = "clustering_build.gif";

  /////////////////////////////////////////////////////////////////////////
  // Wizard members
  /////////////////////////////////////////////////////////////////////////

  ClusteringModelBuildState m_state;
  /**
   * When true and not launched from the activity guide, run reloads every page after the welcome
   * page from the state.
   */
  boolean m_copy = false;

  /**
   * Created in run during the progress-bar work, and shown by init only if m_displayUI is still
   * true afterwards.
   */
  DM4JWizardDialog      m_wDialog;
  ImageWizardPage       m_currentPage;

  /** The various wizard pages */
  DM4JWelcomePage     m_WelcomePage;
  ImageWizardPage     m_NamePage;
  ImageWizardPage     m_DataPage;
  ImageWizardPage     m_DataPrepPage;
  ImageWizardPage     m_DataUsagePage;
  ImageWizardPage     m_SeqIdPage;
  ImageWizardPage     m_AlgorithmPage;
  ImageWizardPage     m_FinishPage;

  /** flag to track if this wizard should be displayed */
  boolean m_displayUI = true;

  /**
   * Created in init before start; run's finally block calls setDoneStatus on it, so run depends on
   * init having set it first.
   */
  ProgressBar progressDlg;

  /** id for storing show next time properties */
  static final String g_showNextTimeID = "WelcomeClusteringModelBuild";
  ////////////////////////////////////////////////////////////////////////////
  // Wizard Methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an instance of clustering build wizard.
   * 
   * @param state
   *          - the wizard state
   * @param copy
   *          - copy mode
   * @throws Exception
   */
  public ClusteringModelBuildWizard(ClusteringModelBuildState state, boolean copy) throws Exception
  {
    // Defaults to showing the UI, so construction goes through init rather than autoRun.
    this(state, copy, true);
  }

  /**
   * Constructor for the UI public builders.
   * @throws Exception
   */
  public ClusteringModelBuildWizard(ClusteringModelBuildState state,
                                   boolean copy, boolean displayUI) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);

    // Must be set before buildWizard, which picks autoRun or init from this flag.
    m_displayUI = displayUI;

    buildWizard(state, copy);
  }

  /**
   * Initializes the wizard set up the pages and show it.
   * 
   * @param state
   *          - the wizard state
   * @param copy
   *          - copy mode
   * 
   * @throws Exception
   */
  private void buildWizard(ClusteringModelBuildState state, boolean copy)
    throws Exception
  {
    try
    {
      m_state = state;
      m_copy = copy;

      
      // Without UI the whole build, mining builder included, finishes inside the constructor;
      // failures inside autoRun's try block are recorded in the state's validations instead of
      // being thrown.
      if ( m_displayUI == false )
      {
        autoRun();
      }
      else
      {
        // init blocks until the setup work in run completes, then shows the dialog.
        init();
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Run the model build in the background.
   */
  private void autoRun()
  {
    String targetSchema = null;
    String targetTable = null;
    String modelName = null;
    boolean gotModelName = false;

    Vector validations = null;
    
    BrowserContext browserContext = m_state.getBrowserContext();
    // The activity type picks the algorithm: an OClusterActivity yields O-Cluster, anything else
    // k-means.
    boolean isOClusterModel = browserContext.getActivity() instanceof OClusterActivity ;
    // Schema and table come from the build step's output descriptor, not from the activity's own
    // case table, which is used only for the model name.
    targetSchema = browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
    targetTable = browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();

    // The activity's case column becomes the sequence attribute for the SEQ_ID step.
    String seqId = browserContext.getActivity().getCaseColumn().getName();

    // This is the browser context's own vector, so entries already in it count toward every error
    // check below.
    validations = browserContext.getValidations();
    
    try
    {
      if ( gotModelName == false )
      {
        // The name is the case table name made unique against the connection with the _CL suffix;
        // ModelNameState validates it later.
        modelName = ValidationUtil.createUniqueModelName(
          browserContext.getActivity().getCaseTable().getName(), m_state.getConnection(), "_CL");
      }

      // construct it, initialize it
      m_state.construct();

      //***************
      //*   DATA STEP
      //***************

      ModelDataState dataState = new ModelDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      dataState.setSelectedSchemaName(targetSchema);
      dataState.setSelectedTableName(targetTable);
      dataState.setInputCDS(browserContext.getSampledInputDataDescriptor());
      
      m_state.addStep(StepType.DATA_STEP, dataState);

      
      
      // Extract attribute details
      AttributeExtractProcess aeProcess = new AttributeExtractProcess(dataState, true, true);
      // Extraction runs as the progress bar's work and waitUntilDone blocks until it ends; any
      // exception it recorded is rethrown into the catch below, which turns it into an
      // ABNORMAL_FAILURE validation.
      ProgressBar dlg = new ProgressBar(BrowserFrame.getMainFrame(), "", aeProcess, true, true);
      aeProcess.setProgressBar(dlg);
      dlg.start("","");
      dlg.waitUntilDone();

      // If any exception generated then propagate it.
      if (aeProcess.getException() != null)
        throw aeProcess.getException();

      //***************
      //* ALGORITHM STEP
      //***************
      ClusteringAlgorithmState algorithmState = new ClusteringAlgorithmState(m_state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
      
      // Exactly one algorithm substate is created and marked selected.
      if ( isOClusterModel )
      {
        algorithmState.setOCluster(new OClusterAlgorithmState(algorithmState));
        algorithmState.setOClusterSelected(true);
      }
      else
      {
        algorithmState.setKMeans(new KMeansAlgorithmState(algorithmState));
        algorithmState.setKMeansSelected(true);
      }

      // break if any errors
      algorithmState.validate(validations);
      // The vector is cumulative, so this check fails on any error gathered so far. On error the
      // remaining steps are not added and the state keeps the validations for the caller.
      if ( ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      
      // Added only after validation passes, whereas the data step is added before any check.
      m_state.addStep(StepType.ALGORITHM_STEP, algorithmState);

      //*******************
      // * SEQID STEP
      // *******************

      SequenceAttributeState seqIdState = new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
      seqIdState.setSequenceAttribute(seqId);
      m_state.addStep(StepType.SEQ_ID_STEP, seqIdState);

      //***************
      //* DATA USAGE STEP
      //***************

      DataUsageState dataUsageState = new DataUsageState(m_state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
      // Validated before being registered, the same as the algorithm step.
      dataUsageState.validate(validations);
      // break if any errors
      if(ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      
      m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageState);

      //******************
      //*  MODEL NAME STEP
      //******************
      ModelNameState nameState = new ModelNameState(m_state, "NAME_STEP_NAME", StepType.NAME_STEP);
      nameState.setModelName(modelName);
      // Only a name with no errors in the cumulative vector gets a NAME step.
      nameState.validate(validations);

      // break if any errors
      if(!ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.addStep(StepType.NAME_STEP, nameState);
      }
      else
      {
        m_state.setValidations(validations);
        return;
      }
      
      //****************
      // *  FINISH STEP
      //****************
      FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
      
     // Fills the finish step with its default settings, since no page supplies them in this mode.
     finishState.loadDefault();
     
     m_state.addStep(StepType.FINISH_STEP, finishState);
      
      //*******************
      // MINING BUILDER
      //*******************

      ProgressBar builderProgressDlg
        = new ProgressBar(BrowserFrame.getMainFrame(), "", m_state.getMiningBuilder(), true, true);
      // The builder is given its progress bar before start so it can report through it;
      // waitUntilDone makes the build synchronous.
      m_state.getMiningBuilder().setProgressBar(builderProgressDlg);
      builderProgressDlg.start("","");
      builderProgressDlg.waitUntilDone();
      // If any exception generated then propagate it.
      if (m_state.getMiningBuilder().getException() != null )
        throw m_state.getMiningBuilder().getException();

      m_state.setValidations(validations);
      // Reached only when every step validated and neither the extraction nor the builder raised
      // an exception.
      m_state.setWizardFinished();
    }
    catch (Exception e)
    {
      try
      {
        // Any exception from the steps, the extraction or the builder becomes a single
        // ABNORMAL_FAILURE entry holding that exception.
        validations.add(
          new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        m_state.setValidations(validations);
      }
      catch( Exception e1 )
      {
        // If recording the failure itself throws, the error is only printed and autoRun returns
        // normally.
        System.out.println("Error: " + e1.getMessage());
        e1.printStackTrace();
      }
      return;
    }
  }

  /**
   * Show the wizard UI.
   *
   * Set up wizard content and received informatino from 
   * user and save it in the state object before finishing wizard. 
   *
   * @see oracle.dmt.dm4j.wizard.DM4JWizard
   */
  public void run()
  {
    try
    {
      BrowserContext browserContext = m_state.getBrowserContext();
      // Launch from the activity guide hides the data and sequence pages and fills their states
      // from the browser context instead.
      boolean isActivityGuide = browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
      
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The dialog is fixed at 650 by 550 and registered with the state so steps can reach it.
      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
                                       new Dimension(650,550));
      m_state.setDM4JWizardDialog(m_wDialog);

      setMustFinish(true);

      m_wDialog.setWizardTitle(ResourceUtilities.
                               getUILabel("CLUSTERING_BUILD_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);

      addWizardListener(this);
      m_WelcomePage = createWelcomePage();
      // The welcome page is added first, at index 0; the copy loop below relies on that to skip
      // it.
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);
        
      //*******************
      // * DATA STEP
      // *******************
      m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
      // Disabled and hidden together so the user cannot reach a page whose values are set in code.
      m_DataPage.setEnabled(!isActivityGuide);
      m_DataPage.setVisible(!isActivityGuide);
      addPage(m_DataPage);
    
      //*******************
      // * ALGORITHM STEP
      // *******************
      m_AlgorithmPage = new ClusteringAlgorithmPage(m_state, StepType.ALGORITHM_STEP);
      addPage(m_AlgorithmPage);

      //*******************
      // * SEQID STEP
      // *******************
      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      // Hidden for the same reason as the data page; its state is filled below.
      m_SeqIdPage.setEnabled(!isActivityGuide);
      m_SeqIdPage.setVisible(!isActivityGuide);
      addPage(m_SeqIdPage);
    
      //*******************
      // * DATA USAGE STEP
      // *******************
      m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
      addPage(m_DataUsagePage);
        
      //*******************
      // * MODEL NAME STEP
      // *******************
      m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
 

      addPage(m_NamePage);

      //*******************
      // * FINISH STEP
      // *******************
      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      // The order of addPage calls fixes page order: welcome, data, algorithm, sequence id, data
      // usage, name, finish.
      addPage(m_FinishPage);

      // initialize steps and pages if all successful
      m_state.construct();
      // if it is the activity guide, then set the sequence
      // attribute to the case attribute

      if ( isActivityGuide )
      {
        // Reads the data step state back through its page and points it at the same schema, table
        // and sampled input that autoRun uses.
        ModelDataState dataState = (ModelDataState)((DM4JPage)m_DataPage).getWizardStepState();
        dataState.setSelectedSchemaName(browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema());
        dataState.setSelectedTableName(browserContext.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable());
        dataState.setInputCDS(browserContext.getSampledInputDataDescriptor());

        // postValidate runs on a throwaway vector, so its findings are not kept.
        dataState.postValidate(new Vector());
  
        SequenceAttributeState seqIdState = (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
        // Makes the case id mandatory and selected, with the activity's case column as the
        // sequence attribute.
        seqIdState.setCaseIdOptional(false);
        seqIdState.setUseCaseId(true);
        seqIdState.setSequenceAttribute(browserContext.getActivity().getCaseColumn().getName());
      }
      else if ( m_copy )
      {
        // Starts at 1 to skip the welcome page; every other page must be a DM4JPage, or the cast
        // throws and the catch below suppresses the dialog.
        for ( int i = 1; i < getPageCount(); i++ )
          ((DM4JPage)getPageAt(i)).load();
      }

    }
    catch (Exception e)
    {
       // make sure we don't show the user
      m_displayUI = false;
    }

    finally
    {
      // Runs whether or not setup succeeded, so the progress dialog is marked done even after a
      // failure.
      progressDlg.setDoneStatus();

      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Display the wizard after initialization.
   *
   * @throws Exception
   */
  private void init() throws Exception
  {
    // This wizard, a Runnable, is handed to the progress bar as its work, and waitUntilDone blocks
    // until that work has finished.
    progressDlg =
      new ProgressBar(BrowserFrame.getMainFrame(),
                      ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
    // Not cancellable, so the setup in run is not cut short by the user.
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();

    // False here means run caught an exception; the failure is not rethrown and no dialog appears.
    if ( m_displayUI )
    {
      m_wDialog.runDialog();
    }
  }
  /////////////////////////////////////////////////////////////////////////
  //
  //   PAGE DISPLAY METHODS
  //
  /////////////////////////////////////////////////////////////////////////

  /**
   * Create the welcome page.
   *
   * @return the welcome page
   * @throws Exception 
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String title = ResourceUtilities.getUILabel("WELCOME_CLUSTERING_MODEL_BUILD_INTRO");
      // The text starts with two newlines, joins the two intro lines with a space, and separates
      // the closer and the click-next prompt with blank lines.
      StringBuffer sb = new StringBuffer("\n");

      sb.append("\n");
      sb.append(ResourceUtilities.getUILabel("WELCOME_CLUSTERING_BUILD_LINE1"));
      sb.append(" ");
      sb.append(ResourceUtilities.getUILabel("WELCOME_CLUSTERING_BUILD_LINE2"));
      sb.append("\n\n");
      sb.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      sb.append("\n\n");
      sb.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      sb.append("\n");

      DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), title,
                                                            sb.toString(), g_showNextTimeID);
      // Links the welcome content to its help topic.
      DM4JWizardHelp.registerTopic(welcomePage.getContent(),
                                   "dm4j_clus_build_welcome_html");
      return welcomePage;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
}
