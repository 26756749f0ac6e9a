/*
 * Builds a classification mining model from a browser activity, either through an interactive
 * multi-page wizard or with no UI at all. On the interactive path, init() hands this object as a
 * Runnable to a progress bar. run() then creates the dialog and one page per step over the shared
 * ClassificationModelBuildState, preloading or loading page states as needed, and init() finally
 * shows the dialog. On the headless path, autoRun() builds each step state straight from the
 * activity's build options, validates as it goes, adds the steps to the same state in a fixed
 * order and runs the state's mining builder behind a progress bar. In the headless path, failures
 * end up as validations stored on the state rather than as thrown exceptions.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.AdaptiveBayesActivity;
import oracle.dmt.dm4j.activity.DecisionTreeActivity;
import oracle.dmt.dm4j.activity.GLMClassificationActivity;
import oracle.dmt.dm4j.activity.NaiveBayesActivity;
import oracle.dmt.dm4j.activity.SVMClassificationActivity;
import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.BuildStepOptions;
import oracle.dmt.dm4j.activity.steps.DecisionTreeBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.GLMCBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NaiveBayesBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AdaptiveBayesNetworkAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DecisionTreeAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NaiveBayesAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTargetValuePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TargetPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

/**
* This class implements classification model build wizard.
*/
public class ClassificationModelBuildWizard extends DM4JWizard implements Runnable
{
  /**
   * Image name handed to the DM4JWizard superclass constructor.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "classification_build.gif";
  /**
   * Shared state that every page and step state is built on; both run() and autoRun() add their
   * steps to it.
   */
  ClassificationModelBuildState m_state;
  /**
   * When true and the wizard is not launched from the activity guide, run() calls load() on every
   * page after the welcome page.
   */
  boolean m_copy = false;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_DataPrepPage;
  ImageWizardPage m_TargetPage;
  ImageWizardPage m_DataUsagePage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_TargetValuePage;
  ImageWizardPage m_AlgorithmPage;
  ImageWizardPage m_FinishPage;
  /**
   * Chooses between the dialog path (init) and the headless path (autoRun); run() also clears it
   * on failure so that init() skips showing the dialog.
   */
  boolean m_displayUI = true;
  /**
   * Progress dialog created by init(); run() reads it for cancellation and calls setDoneStatus on
   * it in its finally block.
   */
  ProgressBar progressDlg;

  /**
   * Identifier passed to DM4JWelcomePage together with the welcome title and text.
   */
  static final String g_showNextTimeID = "WelcomeClassModelBuild";

  public ClassificationModelBuildWizard(ClassificationModelBuildState inState,
                                        boolean copy)
    throws Exception
  {
    // Defaults displayUI to true, so this constructor always takes the interactive path.
    this(inState, copy, true);
  }

  public ClassificationModelBuildWizard(ClassificationModelBuildState inState,
                                        boolean copy, boolean displayUI)
    throws Exception
  {
    super(inState, LEFT_IMAGE_OF_WIZARD);

    // Must be set before buildWizard, since buildWizard reads it to pick the path.
    m_displayUI = displayUI;
    buildWizard(inState, copy);
  }


  /**
   * Stores the state and copy flag first, because init(), run() and autoRun() read the fields
   * rather than parameters; an exception from init() reaches the constructor's caller, while
   * autoRun() reports its own failures through validations.
   */
  private void buildWizard(ClassificationModelBuildState inState,
                           boolean copy) throws Exception
  {
    try
    {
      m_state = inState;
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
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * This method builds a model without involving the wizard UI.
   */
  @SuppressWarnings ("unchecked")
  private void autoRun()
  {
    // The activity decides everything below: the algorithm, the source schema and table, the case
    // column and the target column alias.
    BrowserContext context = m_state.getBrowserContext();
    // These flags are tested in a fixed order; an activity of none of these types gets an empty
    // name suffix and no algorithm-specific settings.
    boolean isDT = context.getActivity() instanceof DecisionTreeActivity;
    boolean isNB = context.getActivity() instanceof NaiveBayesActivity;
    boolean isAB = context.getActivity() instanceof AdaptiveBayesActivity;
    boolean isSVM = context.getActivity() instanceof SVMClassificationActivity;
    boolean isGLM = context.getActivity() instanceof GLMClassificationActivity;
    // Schema and table come from the build step's output data descriptor; the activity's case
    // table is used only to derive the model name.
    String schemaName = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
    String tableName = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();
    String outputModelName = null;
    String sequenceId = context.getActivity().getCaseColumn().getName();
    String attributeName = context.getActivity().getTargetColumn().getAlias();
    boolean targetValues = false;
    boolean targetWeighted = false;
    boolean weightedScore = false;
    BuildStepOptions options = null;

    // Errors from each validate() call accumulate in the context's vector, which is also what gets
    // stored on the state at every exit.
    Vector validations = context.getValidations();

    try
    {
      // Since the name starts as null, a name is always generated here from the case table name
      // plus a per-algorithm suffix; for example, a DecisionTreeActivity on a case table named
      // SALES leads to createUniqueModelName("SALES", connection, "_DT").
      if (outputModelName == null)
      {
        String ch = "";
        if (isDT)
        {
          ch = "_DT";
        }
        else if (isNB)
        {
          ch = "_NB";
        }
        else if (isAB)
        {
          ch = "_AB";
        }
        else if (isSVM)
        {
          ch = "_SV";
        }
        else if (isGLM)
        {
          ch = "_GL";
        }
        outputModelName =
        ValidationUtil.createUniqueModelName(
          context.getActivity().getCaseTable().getName(),
            m_state.getConnection(), ch);
      }

      // Called before the first addStep, the same order run() keeps before it touches page states.
      m_state.construct();

      // Data step
      ModelDataState dataStepState =
      new ModelDataState(m_state, "DATA_STEP_NAME",
                         StepType.DATA_STEP);

      dataStepState.setSelectedSchemaName(schemaName);
      dataStepState.setSelectedTableName(tableName);
      // The sampled input descriptor from the context, not the full table, feeds the data step.
      dataStepState.setInputCDS(context.getSampledInputDataDescriptor());

      m_state.addStep(StepType.DATA_STEP, dataStepState);

      // update attibute extraction in background
      AttributeExtractProcess proc =
        new AttributeExtractProcess(dataStepState, true,true);

      // Attribute extraction runs under its own progress dialog; waitUntilDone blocks here, and
      // any exception the process recorded is rethrown so the outer catch turns it into a
      // validation before any algorithm settings are read.
      ProgressBar progressBarDialog = new ProgressBar(
          BrowserFrame.getMainFrame(), "", proc, true, true);
      proc.setProgressBar(progressBarDialog);
      progressBarDialog.start("", "");
      progressBarDialog.waitUntilDone();
      if(proc.getException()!=null)
      {
        throw proc.getException();
      }
      // algorithm page
      ClassificationAlgorithmState algoritmStepState =
        new ClassificationAlgorithmState(m_state,
                                    "ALGORITHM_STEP_NAME",
                                         StepType.ALGORITHM_STEP);

      // Each branch casts the context options to the algorithm's own options class, copies its
      // settings into the matching algorithm state and marks that algorithm selected; the flags
      // set here (weightedScore, targetValues, targetWeighted) later decide how the target value
      // step is filled.
      if (isDT)
      {
        DecisionTreeBuildStepOptions dtOptions =
          (DecisionTreeBuildStepOptions)context.getOptions();
        // For a decision tree only the weighted-score choice is noted here; the cost matrix itself
        // is fetched in the target value step.
        weightedScore = dtOptions.isCurWeightedScore();

        Integer maxDepth = dtOptions.getMaxDepth();
        Integer minSplitSizeNumber = dtOptions.getMinSizeCnt();
        Double minSplitSizePct = dtOptions.getMinSizePercent();
        Integer minNodeSizeNumber = dtOptions.getNodeSizeForSplitCnt();
        Double minNodeSizePct = dtOptions.getNodeSizeForSplitPercent();
        TreeHomogeneityMetric homogeneityMetric =
          dtOptions.getHomogeneityMetric();

        DecisionTreeAlgorithmState dtAlgorithmState =
          new DecisionTreeAlgorithmState(algoritmStepState,
                                         maxDepth,
                                         minSplitSizeNumber,
                                         minSplitSizePct,
                                         minNodeSizeNumber,
                                         minNodeSizePct,
                                         homogeneityMetric);

        algoritmStepState.setDecisionTree(dtAlgorithmState);
        algoritmStepState.setDecisionTreeSelected(true);
      }
      else if (isAB)
      {
        ABNBuildStepOptions abOptions = (ABNBuildStepOptions)context.getOptions();
        // ABN, like Naive Bayes below, always uses prior target values, so its target value step
        // is always filled.
        targetValues = true;
        OraABNModelType networkType = abOptions.getModelBuildType();
        Integer executionTime =abOptions.getRunTime();
        Integer maxFeatureNets = abOptions.getNetworkFeatureDepth();
        Integer maxFeatures = abOptions.getNumberOfNetworkFeatures();
        Integer maxBasicFeatures = abOptions.getNumberOfNBNetworkFeatures();
        Integer maxCnt = abOptions.getPrunedNetworkFeatures();
        AdaptiveBayesNetworkAlgorithmState abAlgorithmState =
          new AdaptiveBayesNetworkAlgorithmState(algoritmStepState, networkType,
                                                 executionTime, maxFeatureNets,
                                                 maxFeatures, maxBasicFeatures,
                                                 maxCnt);

        algoritmStepState.setAdaptiveNetworkBayes(abAlgorithmState);
        algoritmStepState.setAdaptiveNaiveBayesSelected(true);
      }
      else if (isNB)
      {
        NaiveBayesBuildStepOptions nbOptions = (NaiveBayesBuildStepOptions)context.getOptions();
        targetValues = true;
        Double singleThreshold = nbOptions.getSingletonThreshold();
        Double pairThreshold =nbOptions.getPairwiseThreshold();
        NaiveBayesAlgorithmState nbAlgorithmState =
          new NaiveBayesAlgorithmState(algoritmStepState, singleThreshold,
                                       pairThreshold);

        algoritmStepState.setNaiveBayes(nbAlgorithmState);
        algoritmStepState.setNaiveBayesSelected(true);
      }
      else if (isSVM)
      {
        SVMCBuildStepOptions svmOptions = (SVMCBuildStepOptions)context.getOptions();
        // SVM and, further down, GLM use class weights instead of priors, and only when their
        // options say so.
        targetWeighted = svmOptions.isCurTargetWeighted();
        KernelFunction kernelFunction = svmOptions.getKernelFunction();
        Double tolerance = svmOptions.getTolerance();
        Double standardErrprSetting = svmOptions.getStd();
        Double complexityFactor = svmOptions.getComplexityFactor();
        Integer kernelCacheSize = svmOptions.getKernelCacheSize();
        boolean addStatistics = svmOptions.isLearningEnabled();

        SupportVectorMachineAlgorithmState svmAlgState =
          new SupportVectorMachineAlgorithmState(algoritmStepState,
                                                 kernelFunction, tolerance,
                                                 standardErrprSetting,
                                                 complexityFactor,
                                                 kernelCacheSize,
                                                 addStatistics);

        algoritmStepState.setSupportVectorMachineAlgorithm(svmAlgState);
        algoritmStepState.setSupportVectorMachineSelected(true);
      }
      else if (isGLM)
      {
        GLMCBuildStepOptions sglmOptions =
          (GLMCBuildStepOptions)context.getOptions();
        targetWeighted = sglmOptions.isCurTargetWeighted();

        Double confidenceLeveel = sglmOptions.getConfidenceLevel();
        boolean diagnosticsTable = sglmOptions.isDiagnosticsTableEnabled();
        boolean ridge = sglmOptions.isRidgeRegressionEnabled();
        Double ridgeValue = sglmOptions.getRidgeValue();
        Object referenceClass = sglmOptions.getReferenceTargetClass();
        GeneralizedLinearModelAlgorithmState sglmAlgState =
          new GeneralizedLinearModelAlgorithmState(algoritmStepState,
                                                   confidenceLeveel,
                                                   diagnosticsTable,
                                                   ridge, ridgeValue,
                                                   referenceClass);

        algoritmStepState.setGeneralizedLinearModelAlgorithm(sglmAlgState);
        algoritmStepState.setGenerializedLinearModelSelected(true);
      }
      // Algorithm settings are validated before the step is added; on an error the validations are
      // stored and the method returns, leaving the later steps unadded and no model built.
      algoritmStepState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      // Set state to wizard
      m_state.addStep(StepType.ALGORITHM_STEP, algoritmStepState);
      //Sequence attribute step
      SequenceAttributeState sequenceAttStepState =
        new SequenceAttributeState(m_state,
                                   "SEQUENCEID_STEP_NAME",
                                   StepType.SEQ_ID_STEP);

      // The activity's case column name becomes the sequence attribute.
      sequenceAttStepState.setSequenceAttribute(sequenceId);
      m_state.addStep(StepType.SEQ_ID_STEP, sequenceAttStepState);

      // Target step Page
      TargetState attributeStepState =
        new TargetState(m_state, "TARGET_STEP_NAME",
                        StepType.TARGET_STEP);

      // The target is identified by the target column's alias, not its name.
      attributeStepState.setTargetAttribute(attributeName);

      m_state.addStep(StepType.TARGET_STEP, attributeStepState);

      // DataUsage step
      DataUsageState dataUsageStepState =
        new DataUsageState(m_state, "DATA_USAGE_STEP_NAME",
                           StepType.DATA_USAGE_STEP);
      // The data usage step keeps its defaults and is only validated; errors stop the build in the
      // same way as above.
      dataUsageStepState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageStepState);
      // Target values step
      ModelTargetValueState targetValuesStepState =
        new ModelTargetValueState(m_state, "TARGET_VALUE_STEP_NAME",
                                  StepType.TARGET_VALUE_STEP);
      // Priors path: the data source comes from the ABN or NB options; for other algorithms
      // targetValues stays false and this block is skipped.
      if (targetValues)
      {
        TargetValueDataSource tpds = null;
        if (isAB)
        {
          tpds =
              ((ABNBuildStepOptions)context.getOptions()).getTargetValueDataSource(context.getActivity());
        }
        else if (isNB)
        {
          tpds =
              ((NaiveBayesBuildStepOptions)context.getOptions()).getTargetValueDataSource(context.getActivity());
        }
        targetValuesStepState.setPriorsIndicator(true);
        targetValuesStepState.setTargetValues(tpds);
      }
      // For SVM or GLM with weighting on, the weight data source goes through the same
      // setTargetValues call used for priors, with the weights indicator set instead of the priors
      // one.
      if (targetWeighted)
      {
        TargetValueWeightDataSource tpds = null;
        BuildStepOptions op = (BuildStepOptions)context.getOptions();
        if (op instanceof SVMCBuildStepOptions)
        {
          tpds =
              ((SVMCBuildStepOptions)context.getOptions()).getTargetValueWeightDataSource(context.getActivity());
        }
        else if (op instanceof GLMCBuildStepOptions)
        {
          tpds =
              ((GLMCBuildStepOptions)context.getOptions()).getTargetValueWeightDataSource(context.getActivity());
        }

        targetValuesStepState.setTargetWeightsIndicator(true);
        targetValuesStepState.setTargetValues(tpds);
      }
      else if (weightedScore)
      {
        // A decision tree with weighted scoring supplies a cost matrix instead of per-value data.
        TargetValueCostMatrixDataSource cds =
          ((DecisionTreeBuildStepOptions)context.getOptions()).getCostMatrixDS();


        targetValuesStepState.setWeightedScoreIndicator(true);
        targetValuesStepState.setTargetValueCostMatrix(cds);
      }
      // The target value step is added even when none of the three indicators is set.
      m_state.addStep(StepType.TARGET_VALUE_STEP, targetValuesStepState);
      //Name step
      ModelNameState modelNameStepState =
        new ModelNameState(m_state, "NAME_STEP_NAME",
                           StepType.NAME_STEP);

      // The generated name is validated like the other steps; an error here stops the build before
      // the finish step is added.
      modelNameStepState.setModelName(outputModelName);
      modelNameStepState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.setValidations(validations);
        return;
      }
      else
      {
        m_state.addStep(StepType.NAME_STEP, modelNameStepState);
      }
      // Finish Page
      FinishState finishStepState =
          new FinishState(m_state, "FINISH_STEP_NAME",
                          StepType.FINISH_STEP);
      // The finish step takes its default settings; nothing from the activity is copied into it.
      finishStepState.loadDefault();
      m_state.addStep(StepType.FINISH_STEP, finishStepState);

      // do actual call to build model
      progressBarDialog = new ProgressBar(BrowserFrame.getMainFrame(), "", m_state.getMiningBuilder(), true,true);
      m_state.getMiningBuilder().setProgressBar(progressBarDialog);
      progressBarDialog.start("", "");
      progressBarDialog.waitUntilDone();
      if(m_state.getMiningBuilder().getException()!=null)
      {
        throw m_state.getMiningBuilder().getException();
      }
      // On success the accumulated validations, which at this point contain no errors, are stored
      // and the state is marked finished.
      m_state.setValidations(validations);
      m_state.setWizardFinished();
    }
    catch (Exception e)
    {
      // Any failure, including exceptions rethrown from either progress run, becomes an
      // ABNORMAL_FAILURE validation on the state, so autoRun never throws; if even storing that
      // fails, the error is only printed.
      try
      {
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
        m_state.setValidations(validations);
      }
      catch (Exception ee)
      {
        System.out.println("Error: " + ee.getMessage());
        ee.printStackTrace();
       
      }
    }
  }


  /**
   * Builds the wizard dialog and its pages; init() passes this object to its progress bar, and the
   * finally block calls setDoneStatus on that bar on every path, including the early return on
   * cancel.
   */
  public void run()
  {
    try
    {
      BrowserContext context = m_state.getBrowserContext();
      // A launch from the activity guide counts as drilling in: data, sequence id and target are
      // taken from the activity, so those pages are hidden and disabled and their states are
      // preloaded below.
      boolean isDrillIn =
        context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
      
      // The wait cursor stays until the finally block restores the default one.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // create dialog
      m_wDialog =
          new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650,
                                                                                550));
      // The state gets a reference to the dialog before any page is created.
      m_state.setDM4JWizardDialog(m_wDialog);
      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("CLASSIFICATION_BUILD_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);
      // create Welcome Page
      m_WelcomePage = createWelcomePage();
      // The welcome page is added first, which is why the copy loop below starts at index 1.
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);
      // Data Page
      m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
      m_DataPage.setEnabled(!isDrillIn);
      m_DataPage.setVisible(!isDrillIn);
      addPage(m_DataPage);

      // create Algorithm Page
      m_AlgorithmPage =
          new ClassificationAlgorithmPage(m_state, StepType.ALGORITHM_STEP);
      addPage(m_AlgorithmPage);
      // Squence id step
      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      m_SeqIdPage.setEnabled(!isDrillIn);
      m_SeqIdPage.setVisible(!isDrillIn);
      addPage(m_SeqIdPage);
      //Target step
      m_TargetPage = new TargetPage(m_state, StepType.TARGET_STEP);
      m_TargetPage.setEnabled(!isDrillIn);
      m_TargetPage.setVisible(!isDrillIn);
      addPage(m_TargetPage);
      // Data Usage step
      m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
      addPage(m_DataUsagePage);
      // Model Target Value step
      boolean weighted = true;
      boolean isDT = context.getActivity() instanceof DecisionTreeActivity;
      boolean isSVM = context.getActivity() instanceof SVMClassificationActivity;
      boolean isGLM = context.getActivity() instanceof GLMClassificationActivity;
      if (isDT)
      {
        weighted =
            ((DecisionTreeBuildStepOptions)context.getOptions()).isCurWeightedScore();
      }
      else if (isSVM)
      {
        weighted =
            ((SVMCBuildStepOptions)context.getOptions()).isCurTargetWeighted();
      }
      else if (isGLM)
      {
        weighted =
            ((GLMCBuildStepOptions)context.getOptions()).isCurTargetWeighted();
      }
      m_TargetValuePage =
          new ModelTargetValuePage(m_state, StepType.TARGET_VALUE_STEP);
      m_TargetValuePage.setEnabled(weighted);
      m_TargetValuePage.setVisible(weighted);
      addPage(m_TargetValuePage);
      // Name step
      m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
      addPage(m_NamePage);
      // Finish Page
      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);
      // Called after all pages exist and before any page state is read or loaded.
      m_state.construct();
      if(isDrillIn)
      {
        // Preload data from Activity
        ModelDataState stateData =
          (ModelDataState)((DM4JPage)m_DataPage).getWizardStepState();
        // Each page's step state is reached through getWizardStepState() and filled with the same
        // activity values autoRun() uses.
        stateData.setSelectedSchemaName(context.getActivity().
                                        findBuildStep().getOutputDataDescriptor().
                                        getCaseSchema());
        stateData.setSelectedTableName(context.getActivity().
                                       findBuildStep().getOutputDataDescriptor().
                                        getCaseTable());
        
        stateData.setInputCDS(context.getSampledInputDataDescriptor());
        // postValidate runs with a fresh vector that is then dropped, so its messages are not
        // kept.
        stateData.postValidate(new Vector());
        
        SequenceAttributeState sequenceAttStepState =
          (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
        
        // In drill-in mode the case id is required and always used.
        sequenceAttStepState.setCaseIdOptional(false);
        sequenceAttStepState.setUseCaseId(true);
        sequenceAttStepState.setSequenceAttribute(context.getActivity().
                                                  getCaseColumn().
                                                  getName());
        TargetState targetStepState = 
          (TargetState)((DM4JPage)m_TargetPage).getWizardStepState();
        
        targetStepState.setTargetAttribute(context.getActivity().
                                           getTargetColumn().
                                           getAlias());
        
        //Turn off Target Weighted optioins if  Non-Weuighted values chosen in Activity
        if(!weighted)
        {
          // With weighting off the page is also hidden, and both indicators are cleared so the
          // state carries neither weights nor a cost matrix.
          ModelTargetValueState targetValueStepState = 
            (ModelTargetValueState)((DM4JPage)m_TargetValuePage).getWizardStepState();
          targetValueStepState.setWeightedScoreIndicator(false);
          targetValueStepState.setTargetWeightsIndicator(false);
        }
      }
      else
        if (m_copy)
        {
          // Copy mode calls load() on each page in page order, returning early if the progress
          // dialog reports cancellation.
          for (int i = 1; i < getPageCount(); i++)
          {
            if (progressDlg.hasUserCancelled())
            {
              return;
            }
            ((DM4JPage)getPageAt(i)).load();
          }
        }
    }
    catch(Exception ee)
    {
      // A failure in page setup is swallowed here; clearing m_displayUI makes init() skip
      // runDialog.
      m_displayUI = false;
    }
    finally
    {
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private void init() throws Exception
  {
    // The progress bar is built with this object as its task and made non-cancellable; progressDlg
    // must be assigned before run() reads it.
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                  ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
    progressDlg.setCancelable(false);

    // start progressbar, running in background
    String upper = ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC");

    progressDlg.start(upper, "");
    // wait until done
    progressDlg.waitUntilDone();
    // Checked after the wait, because run() clears the flag on failure; m_wDialog is created in
    // run().
    if (m_displayUI)
    {
      m_wDialog.runDialog();
    }
  }

  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      // Assembles the welcome text from two blank lines, the two intro lines joined by a space, a
      // blank line, the closing text, a blank line and the click-next prompt, then registers the
      // page content under a help topic.
      String welcomeTitle =
        ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_BUILD_INTRO");
      StringBuffer welcomeLabelBuf = new StringBuffer("\n");
      welcomeLabelBuf.append("\n");
      welcomeLabelBuf.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_BUILD_LINE1"));
      welcomeLabelBuf.append(" ");
      welcomeLabelBuf.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_BUILD_LINE2"));
      welcomeLabelBuf.append("\n\n");
      welcomeLabelBuf.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
      welcomeLabelBuf.append("\n\n");
      welcomeLabelBuf.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      welcomeLabelBuf.append("\n");
      
      DM4JWelcomePage result =
          new DM4JWelcomePage(m_state.getImage(), welcomeTitle,
                              welcomeLabelBuf.toString(), g_showNextTimeID);
      DM4JWizardHelp.registerTopic(result.getContent(),
                                   "dm4j_class_build_welcome_html");
      return result;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
}
