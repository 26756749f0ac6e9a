/*
 * Base for classification result states such as apply and lift. synchronize confirms an existing
 * model still exists, validates it against the chosen data with a ValidateDataToModelProcess under
 * a progress bar, and copies the resulting data sources into the data, model and target-value
 * steps. It then keeps the selected target value within the current values and, for models other
 * than naive Bayes, forces a standard test and disables the test settings page. needTargetValues
 * tells the process whether to extract target values, which only lift states ask for.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.SupervisedModel;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public abstract class ClassificationModelResultState extends WizardState
{

  public ClassificationModelResultState(BrowserContext browserContext, Connection connection, boolean isOld)
    throws Exception
  {
    super(browserContext, connection, isOld);
  }
  /**
   * Returns false when an existing model is missing, the process fails, the user cancels, or the
   * missing-attributes dialog marks the step DIRTY; exceptions go to doAbortCancel and also give
   * false.
   */
  public boolean synchronize(Vector validationErrors, WizardStepState stepState)
  {
    ValidateDataToModelProcess vdp = null;
    boolean synchSuccessful = true;

    try {
      ModelState modelStep = (ModelState)getStep(StepType.MODEL_STEP);
      DataState dataStep = (DataState)getStep(StepType.DATA_STEP);
      TargetValueState targetValueStep = (TargetValueState)getStep(StepType.TARGET_VALUE_STEP);
      // The test step may be absent; syncrhonizeTestSetting treats null as nothing to do.
      ClassificationTestSettingState testSettingStep = (ClassificationTestSettingState)
          getStep(StepType.TEST_STEP);
      if (isOld()){
        // verify that the loader was successfully loaded, cannot synch otherwise.
        modelStep.validateModelExists(validationErrors);
        if (!validationErrors.isEmpty()){
          synchSuccessful = false;
          return synchSuccessful;
        }
      }

      // The model is not cast here, so the validation runs for any model type.
      Model model = modelStep.getSelectedMiningModel();

      // create a validateModelToData process (which looks through the models
      // data specification to get the attributes and checks if the physical
      // data columns to determine if they are missing or different then the
      // describe.)
      vdp = new ValidateDataToModelProcess(dataStep, model, needTargetValues(), true);
      ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                       ResourceUtilities.
                       getUILabel(
           "VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"),
                                       vdp, true);

      vdp.setProgressBar(pb);

      pb.start(ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));

      // Same as the apply state: an error from the process returns false after the abort handling.
      if (vdp.getException() != null) {
        doAbortCancel(vdp.getException());
        synchSuccessful = false;
        return synchSuccessful;
      }

      if (pb.hasUserCancelled()) {
        synchSuccessful = false;
        return synchSuccessful;
      }

      Vector missingAttributes = vdp.getMissingAttributes();


      if (missingAttributes != null && missingAttributes.isEmpty() == false) {

        if (missingAttributes.isEmpty() ||
            displayMissingAttributesDialog(vdp.getModelLDSDataSource(), missingAttributes)) {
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
        return synchSuccessful;
      }

      synchSuccessful = true;

      dataStep.setLDSDataSource(vdp.getDataLDSDataSource());
      modelStep.setLDSDataSource(vdp.getModelLDSDataSource());
      ((ClassificationModelState)modelStep).setTargetAttributeDataType(vdp.getModelLDSDataSource().getTargetAttributeDataType());
      ((ClassificationModelState)modelStep).setTargetAttributeName(vdp.getModelLDSDataSource().getTargetAttributeName());
      if (vdp.getTargetValuesDataSource()!=null){
        targetValueStep.setTargetValues(vdp.getTargetValuesDataSource());
        targetValueStep.setTargetValueCostMatrix(vdp.getTargetValueCostMatrixDataSource());
      }

      // The selected target value is fixed only after the new target values are installed above.
      syncrhonizeTargetValue(targetValueStep);
      boolean enabledTestSetting = syncrhonizeTestSetting(modelStep, testSettingStep);
      if (!enabledTestSetting)
          return synchSuccessful;
    }
    catch(Exception t){
      doAbortCancel(t);
      synchSuccessful = false;
    }

    return synchSuccessful;
  }

  /**
   * Returns true when there is no test step or the model is naive Bayes, whose settings and page
   * are left untouched. Returns false when restoreModel gives null or a model of another algorithm
   * is not supervised; a supervised one gets a fixed cross-validation name, standard test on, and
   * the test page disabled.
   */
  private boolean syncrhonizeTestSetting(ModelState modelStep, ClassificationTestSettingState testSetting) throws Exception {
    if(testSetting == null)
      return true;
    Model selectedMiningModel = modelStep.restoreModel();
    if(selectedMiningModel != null){
      if(selectedMiningModel.getMiningAlgorithm().compareTo(MiningAlgorithm.naiveBayes) != 0){
        if(!(selectedMiningModel instanceof SupervisedModel))
          return false;
        testSetting.setCrossValidationMFSName("CrossValidateTestMFSName");
        testSetting.setStandardTest(true);
        enableTestSettingsPage(false);
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Keeps the selection valid: if the selected value is not a row, row 0's value is used; a null
   * state, null source or zero rows leaves it unchanged.
   */
  private void syncrhonizeTargetValue(TargetValueState targetValueState){
    if (targetValueState == null)
      return;
    TargetValueDataSource targetValueDateSource = targetValueState.getTargetValuesDataSource();
    if (targetValueDateSource == null)
        return;
    if(targetValueDateSource.getFirstRowByColumnValue(TargetValueDataSource.TARGET_VALUE,targetValueState.getSelectedTargetValue()) == -1){
      if(targetValueDateSource.getRowCount() > 0){
        targetValueState.setSelectedTargetValue((String)targetValueDateSource.getData(TargetValueDataSource.TARGET_VALUE,0));
      }
    }
  }
  /**
   * isInstance is true for ClassificationModelLiftState and any subclass of it, and false for
   * every other result state.
   */
  protected boolean needTargetValues(){
    boolean needTargetValue = false;
    if (ClassificationModelLiftState.class.isInstance(this))
      needTargetValue = true;
    return needTargetValue;
  }

  /**
   * Checks every wizard page; pages that are not DM4JPage are skipped, and every DM4JPage for
   * TEST_STEP is refreshed from current state before being enabled or disabled.
   */
  protected void enableTestSettingsPage(boolean enable) throws Exception{
    BaseWizard wizard = getWizard();
    int pc = wizard.getPageCount();
    Class c = DM4JPage.class;
    DM4JPage pg = null;
    WizardPage pg2 = null;
    for (int i=0; i< pc; i++){
      pg2 = wizard.getPageAt(i);
      if (c.isInstance(pg2)){
        pg = (DM4JPage)pg2;
        if(pg.getStepType().equals(StepType.TEST_STEP)){
          pg.getDM4JStep().refreshFromCurrent();
          pg.setEnabled(enable);
        }
      }
    }
  }
}
