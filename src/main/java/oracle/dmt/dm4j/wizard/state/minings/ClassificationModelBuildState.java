/*
 * Runs the classification build wizard state. construct can first reload an existing model through
 * a loader under a progress bar, then creates and runs the builder. synchronize runs a
 * SynchronizeModelBuildProcess for the data step and the target attribute, then
 * processSynchronizationAction records a missing-target error before handing the outcome to the
 * superclass. updateSynchronizationState installs the extracted target values and cost matrix,
 * keeps the selected target value valid, and then calls the superclass.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class ClassificationModelBuildState extends ModelBuildState
{
  /**
   *  Constructor for Classification Model.
   *
   * @throws Exception
   */
  public ClassificationModelBuildState(BrowserContext browserContext, Connection connection,
                                       boolean isOld) throws
    Exception
  {
    super( browserContext,  connection,
           isOld);
  }

  public String getDefaultModelName()
  {
    return DEFAULT_MODEL_NAME;
  }


  public void construct() throws Exception
  {
    try
    {
      // Only an existing model is reloaded; its checks run in order error, cancel, PDS prompt,
      // validation, and each failure throws out of construct.
      if (isOld())
      {
        m_loader = new ClassificationModelBuildLoader(this,
          getBrowserContext().getMiningObjectName());

        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), m_loader, true);

        m_loader.setProgressBar(pb);

        pb.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);

        if (m_loader.getException() != null)
          throw m_loader.getException();

        if (pb.hasUserCancelled())
        {
          throw new Exception("USER_CANCEL");
        }

        if (!m_loader.promptForPDS())
          throw new Exception ("USER_CANCEL");

        if (! m_loader.validate())
          throw new Exception ("USER_CANCEL");

      }
      m_builder = new ClassificationModelBuildBuilder(this);
      m_builder.construct();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  public boolean synchronize(Vector validationErrors, WizardStepState stepState)
  {
    // Starts as false; only the result of processSynchronizationAction can make it true.
    boolean synchSuccessful = false;
    SynchronizeModelBuildProcess smb = null;

    try {
      TargetState tstep = (TargetState)getStep(StepType.TARGET_STEP);
      // stepState must be a ModelDataState, or the cast throws and the catch below reports false
      // through doAbortCancel.
      smb = new SynchronizeModelBuildProcess((ModelDataState)stepState,
                                             tstep.getTargetAttribute(),true);
      ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                       ResourceUtilities.
                                       getUILabel(
          "SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"),
                                       smb,
                                       true);
      smb.setProgressBar(pb);
      pb.start(ResourceUtilities.
               getUILabel(
          "SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"),
               ResourceUtilities.
               getUILabel(
          "SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));

      // A process error is checked before the cancel flag, so an error goes to doAbortCancel even
      // if the user also cancelled.
      if (smb.getException() != null) {
        doAbortCancel(smb.getException());
        return false;
      }

      if (pb.hasUserCancelled()) {
        return false;
      }

    synchSuccessful = processSynchronizationAction(validationErrors, stepState, smb);
    }
    catch(Exception e){
      doAbortCancel(e);
      return false;
    }
    return synchSuccessful;
  }

  protected boolean processSynchronizationAction(Vector validationErrors, WizardStepState stepState,
                                                 SynchronizeModelBuildProcess smb) throws Exception{
    TargetState tstep = (TargetState)getStep(StepType.TARGET_STEP);
    ModelDataState mstep = (ModelDataState)getStep(StepType.DATA_STEP);
    // A missing target marks the step DIRTY and adds one error whose only argument is the target
    // attribute name; the superclass handling still runs afterwards.
    if (smb.getValidationAction() ==
        SynchronizeModelBuildProcess.ACTION_MISSING_TARGET) {
      stepState.setState(StepStateType.DIRTY);
      String[] vals = new String[1];
      vals[0] = tstep.getTargetAttribute();
      validationErrors.add(new StateValidation(DataStateError.
                                   SYNCHRONIZE_MISSING_TARGET
                                   , vals));
    }
    return super.processSynchronizationAction(validationErrors,stepState,smb);
  }

  /**
   * Throws when no target values were extracted. Otherwise it replaces target values and cost
   * matrix, and if the selected value is no longer a row it falls back to row 0, e.g. values
   * {yes,no} with "maybe" selected becomes "yes"; with zero rows the selection is left as is.
   */
  protected void updateSynchronizationState(SynchronizeModelBuildProcess smb)  throws Exception{
    ModelTargetValueState ts = (ModelTargetValueState)getStep(StepType.
        TARGET_VALUE_STEP);
    if (smb.getTargetValueDataSource() != null){
      ts.setTargetValues(smb.getTargetValueDataSource());
      ts.setTargetValueCostMatrix(smb.getTargetValueCostMatrixDataSource());

      TargetValueDataSource tds = ts.getTargetValuesDataSource();
      if (tds.getFirstRowByColumnValue(TargetValueDataSource.TARGET_VALUE,ts.getSelectedTargetValue()) == -1){
        if (tds.getRowCount() > 0){
        ts.setSelectedTargetValue((String)tds.getData(TargetValueDataSource.TARGET_VALUE,0));
        }
      }
    }else{
      throw new DM4JException("Target values were not successfully extracted from the selected data.");
    }
    // The superclass update runs only after the target values are in place.
    super.updateSynchronizationState(smb);
  }

  private static final String DEFAULT_MODEL_NAME = "ClassModel";
}
