/*
 * Runs the classification apply wizard state. construct can first reload an existing mining object
 * through a loader shown under a progress bar, then creates and runs the builder. synchronize
 * checks the selected model against the chosen data with a ValidateDataToModelProcess, then copies
 * that process's data sources into the model, data and target-value steps. For an existing object
 * it also reconciles the stored number of priors with the apply output options before copying. The
 * inherited m_loader and m_builder fields are set by construct, and failures in synchronize go to
 * doAbortCancel and come back as false.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.SupervisedModel;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.datamining.supervised.classification.ClassificationSettings;

import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyLoader;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationModelApplyState extends ClassificationModelResultState
{
  public ClassificationModelApplyState(BrowserContext browserContext, Connection connection, boolean isOld)
    throws Exception
  {
    super(browserContext, connection, isOld);
  }

  public void construct() throws Exception
  {
    try
    {
      // Only an existing object is reloaded; a new one goes straight to the builder.
      if (isOld())
      {
        m_loader = new ClassificationModelApplyLoader(this, getBrowserContext().getMiningObjectName());

        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                         ResourceUtilities.getUILabel(
               "MODEL_REBUILD_DIALOG_TITLE"),
                                         m_loader, true);

        // The bar is given the loader at creation and the loader is given the bar here, before
        // start is called.
        m_loader.setProgressBar(pb);

        pb.start(ResourceUtilities.
                 getUILabel("MODEL_REBUILD_UPPER_DESC"), null);


        // The loader's error is checked before the cancel flag, so an error wins over a cancel and
        // is rethrown unchanged.
        if (m_loader.getException() != null) {
          throw m_loader.getException();
        }

        // A cancel, a declined PDS prompt and a failed validation all surface as the same
        // Exception with message USER_CANCEL.
        if (pb.hasUserCancelled()) {
          throw new Exception("USER_CANCEL");
        }

        if (!m_loader.promptForPDS()) {
          throw new Exception("USER_CANCEL");
        }

        if (!m_loader.validate()) {
          throw new Exception("USER_CANCEL");
        }
      }

      // The builder is created only after any reload has passed every check above; a thrown
      // exception skips it.
      m_builder = new ClassificationModelApplyBuilder(this);
      m_builder.construct();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Name offered for a new apply result.
   */
  public String getDefaultModelName()
  {
    return DEFAULT_APPLY_NAME;
  }

  /**
   * Returns false when the model is missing, the user cancels, missing attributes mark the step
   * DIRTY, or priors are not accepted. An exception goes to doAbortCancel and also returns
   * false.
   */
  public boolean synchronize(java.util.Vector validationErrors, WizardStepState stepState)
  {
    ValidateDataToModelProcess vdp = null;
    boolean synchSuccessful = true;

    try
    {
      ModelState modelStep = (ModelState)getStep(StepType.MODEL_STEP);
      DataState dataStep = (DataState)getStep(StepType.DATA_STEP);
      ApplyTargetValueState targetValueStep = (ApplyTargetValueState)getStep(StepType.TARGET_VALUE_STEP);

      // validationErrors must be empty on entry, since any entry in it, from validateModelExists
      // or earlier, stops the sync here.
      if (isOld()){
        // verify that the loader was successfully loaded, cannot synch otherwise.
        modelStep.validateModelExists(validationErrors);
        if (!validationErrors.isEmpty()){
          synchSuccessful = false;
          return synchSuccessful;
        }
      }

      // A model that is not a SupervisedModel throws ClassCastException here, which the catch
      // below turns into doAbortCancel and false.
      SupervisedModel model = (SupervisedModel)modelStep.getSelectedMiningModel();

      // create a validateModelToData process (which looks through the models
      // data specification to get the attributes and checks if the physical
      // data columns to determine if they are missing or different then the
      // describe.)
      vdp = new ValidateDataToModelProcess(dataStep, model, true, false);
      // This version passes the fixed flags true and false to the process, where the shared
      // result-state version passes needTargetValues() and true.
      ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                       ResourceUtilities.getUILabel(
             "VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
                                       vdp, true);

      vdp.setProgressBar(pb);

      pb.start(ResourceUtilities.
               getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
               ResourceUtilities.
               getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));


      // An error from the process returns false after the abort handling.
      if (vdp.getException() != null) {
        doAbortCancel(vdp.getException());
        synchSuccessful = false;
        return synchSuccessful;
      }

      // A cancel returns false without marking the step or adding validation errors.
      if (pb.hasUserCancelled()) {
        synchSuccessful = false;
        return synchSuccessful;
      }

      Vector missingAttributes = vdp.getMissingAttributes();


      // With missing attributes the dialog decides: a true answer marks the step DIRTY and returns
      // false, a false answer lets the sync go on with the data sources the process built.
      if (missingAttributes != null && missingAttributes.isEmpty() ==
            false) {

        if (missingAttributes.isEmpty() ||
            displayMissingAttributesDialog(vdp.
             getModelLDSDataSource(),
                                           missingAttributes)) {
          // Set the state of the various states.  We use this instead of synchonize
          // because we don't necessarily update the states based on the return
          // value of this class.
          synchSuccessful = false;
          stepState.setState(StepStateType.DIRTY);
          return synchSuccessful;
        }
      }

      // without a list of missing attributes there is nothing to update
      if (missingAttributes == null) {
        // synchSuccessful is still true here, so a null list counts as success with no step
        // changed.
        return synchSuccessful;
      }

      synchSuccessful = true;

      // A declined priors dialog returns before any data source below is copied, so the steps keep
      // their earlier sources.
      if (isOld()) {
        synchSuccessful = synchPriors(model, validationErrors, stepState);
        if (!synchSuccessful) {
          return synchSuccessful;
        }

        synchApplyIDs(vdp.getDataLDSDataSource(), stepState);
      }

      // The model step is cast to ClassificationModelState, and its target type and name are taken
      // from the model data source, not the data step.
      dataStep.setLDSDataSource(vdp.getDataLDSDataSource());
      modelStep.setLDSDataSource(vdp.getModelLDSDataSource());
      ((ClassificationModelState)modelStep).setTargetAttributeDataType(vdp.getModelLDSDataSource().getTargetAttributeDataType());
      ((ClassificationModelState)modelStep).setTargetAttributeName(vdp.getModelLDSDataSource().getTargetAttributeName());
      // Target values and cost matrix are replaced together only when the process produced target
      // values; otherwise the step keeps its previous ones.
      if (vdp.getTargetValuesDataSource()!=null){
        targetValueStep.setTargetValues(vdp.getTargetValuesDataSource());
        targetValueStep.setTargetValueCostMatrix(vdp.getTargetValueCostMatrixDataSource());
      }
    }
    catch (Exception t)
    {
      // Any exception, including a failed cast, is handled by doAbortCancel and reported as false.
      doAbortCancel(t);
      synchSuccessful = false;
    }

    return synchSuccessful;
  }

  /**
   * Returns false only when the step holds more priors than the model has target categories, the
   * apply options need to change and the user declines the dialog; every other path returns true.
   * Example: model with 3 categories, step with 5 priors, options needing change and the user
   * accepting gives 3 priors and true.
   */
  protected boolean synchPriors(Model model, Vector validationErrors,
                                WizardStepState stepState) throws DM4JException,
    Exception
  {
    boolean synchSuccessful;
    ClassificationModelState mstep = (ClassificationModelState)getStep(StepType.MODEL_STEP);

    ClassificationModel classificationModel = (ClassificationModel)model;
    ClassificationSettings cs = (ClassificationSettings)model.getBuildSettings();

    // The model's target category count is the upper bound for priors.
    int numberOfPriors = classificationModel.getTargetCategorySet().getSize();

    // Only a stored count above the model's count is handled; an equal or smaller count passes
    // unchanged.
    if (mstep.getNumberOfPriorsInteger() > numberOfPriors)
    {
      // number of priors changed so check if apply output options needs to change
      ClassificationApplyOutputOptionState applyState =
        (ClassificationApplyOutputOptionState)getStep(StepType.
        APPLY_OPTION_STEP);

        if (doesApplyOptionsNeedToChange(applyState,numberOfPriors)){

          if (showPriorsDialog("SYNCHRONIZE_APPLY_TARGET_VALUES_CHANGED")) {
            // user selected to change priors, so clear out preference values
            performPriorsSynch(applyState,mstep,numberOfPriors);

            synchSuccessful = true;
          } else {
            synchSuccessful = false;
          }
        } else {
          synchSuccessful = true;
        }
    } else {
      synchSuccessful = true;
    }

    return synchSuccessful;
  }

  /**
   * Runs the inherited overload first, then trims the specific prediction values and stores the
   * new count as a string. Example: values [a,b,c,d,e] with numberOfPriors 3 gives diff 2 and
   * keeps [a,b,c].
   */
  private void performPriorsSynch(ClassificationApplyOutputOptionState applyState,ClassificationModelState mstate, int numberOfPriors){
    Vector listOfSpecificValues;
    int n;
    performPriorsSynch(applyState,numberOfPriors);

    // trim the specific prediction values to the number of priors
    n = 0;
    listOfSpecificValues = applyState.getListOfSpecificPredictionValues();
    if (listOfSpecificValues.size() > numberOfPriors) {
      int diff = listOfSpecificValues.size() - numberOfPriors;

      // The clone keeps the old entries while the same Vector object is cleared and refilled with
      // the first size minus diff of them.
      Vector origList = (Vector)listOfSpecificValues.clone();

      listOfSpecificValues.clear();
      for (n = 0; n < origList.size() - diff; n++) {
        listOfSpecificValues.add(n, origList.get(n));
      }
    }
    mstate.setNumberOfPriors(Integer.toString(numberOfPriors));
  }

  /**
   * Adds one case to the inherited test: specific-predictions mode with more chosen values than
   * target categories. Example: 4 chosen values and 3 categories gives true.
   */
  protected boolean doesApplyOptionsNeedToChange(ClassificationApplyOutputOptionState applyOptions,int targetCategories){
    boolean needsToChange = false;
    if (super.doesApplyOptionsNeedToChange(applyOptions,targetCategories)){
      needsToChange = true;
    }else if (applyOptions.isSpecificPredictions() && applyOptions.getListOfSpecificPredictionValues().size() > targetCategories ){
      needsToChange = true;
    }
   return needsToChange;
  }

  private static final String DEFAULT_APPLY_NAME = "ClassApply";
}
