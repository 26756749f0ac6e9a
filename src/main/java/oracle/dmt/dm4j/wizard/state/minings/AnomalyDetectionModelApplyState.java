/*
 * Runs the anomaly detection apply state. construct first reloads an existing apply through a
 * loader shown under a progress bar, then hands this state to an apply builder. synchronize checks
 * the chosen data against the selected model and, when it accepts the result, copies the data
 * sources found by that check into the data and model steps. Both methods keep their helpers in
 * the inherited m_loader and m_builder fields.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.base.Model;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelApplyBuilder;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelApplyLoader;
import oracle.dmt.dm4j.wizard.director.minings.ValidateDataToModelProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class AnomalyDetectionModelApplyState extends RegressionModelResultState
{

  private static final String DEFAULT_APPLY_NAME = "AnomalyApply";

  public AnomalyDetectionModelApplyState(BrowserContext context, Connection con, boolean is_new) throws Exception 
  {
    super(context, con, is_new);
  }

  public void construct() throws Exception
  {
    try 
    {
      // Only an existing apply (isOld) is reloaded; a new one goes straight to the builder.
      if (this.isOld()) 
      {
          // The loader reads the mining object named in the browser context and is kept in
          // m_loader.
          AnomalyDetectionModelApplyLoader loader = new AnomalyDetectionModelApplyLoader(this, super.getBrowserContext().getMiningObjectName());
          m_loader = loader;
          ProgressBar progress_bar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), loader, true);
          loader.setProgressBar(progress_bar);
          progress_bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
      
          // A load error is rethrown first; a cancel, a declined data source prompt or a failed
          // validation each becomes an Exception with the message USER_CANCEL, so no builder is
          // made.
          if (loader.getException() != null) 
            throw loader.getException();
          if (progress_bar.hasUserCancelled()) 
            throw new Exception("USER_CANCEL");
          if (!loader.promptForPDS()) 
            throw new Exception("USER_CANCEL");
          if (!loader.validate()) 
            throw new Exception("USER_CANCEL");
      }

      AnomalyDetectionModelApplyBuilder model_apply_builder = new AnomalyDetectionModelApplyBuilder(this);
      m_builder = model_apply_builder;
      model_apply_builder.construct();
    }
    catch (Exception exception) 
    {
      // Exceptions are rethrown unchanged, so callers see loader and builder failures as raised.
      throw exception;
    }
  }

  public String getDefaultModelName() 
  {
    return DEFAULT_APPLY_NAME;
  }

  /**
   * Returns false if the model check fails, the check process fails or is cancelled, or the
   * missing attributes dialog path is taken; otherwise true.
   */
  public boolean synchronize(Vector validations, WizardStepState state) 
  {
    boolean sync_ok = true;
    ValidateDataToModelProcess action_process = null;
    try
    {
      ModelState model_step = (ModelState) this.getStep(StepType.MODEL_STEP);
      DataState data_step = (DataState) this.getStep(StepType.DATA_STEP);

      if (this.isOld()) 
      {
        // The test is isEmpty on the whole vector, so entries added before this call also end
        // synchronization with false.
        model_step.validateModelExists(validations);
        if (!validations.isEmpty()) 
        {
          sync_ok = false;
          return sync_ok;
        }
      }

      Model the_model = model_step.getSelectedMiningModel();
      action_process = new ValidateDataToModelProcess(data_step, the_model, false, false);
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
    		  ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), 
    		  action_process, true);
      action_process.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DIALOG_TITLE"), 
    		  ResourceUtilities.getUILabel("VALIDATE_MODEL_TO_DATA_DESCRIPTION"));

      // An exception from the validation process is handled by doAbortCancel and returns false.
      if (action_process.getException() != null) 
      {
        this.doAbortCancel(action_process.getException());
        sync_ok = false;
        return sync_ok;
      }

      // A cancel returns false without calling doAbortCancel or changing any step state.
      if (progressBar.hasUserCancelled()) 
      {
        sync_ok = false;
        return sync_ok;
      }

      Vector missing_attributes = action_process.getMissingAttributes();

      // A null list keeps sync_ok at its initial true and leaves both data sources unchanged.
      if (missing_attributes != null) 
      {
        // An empty list, or a dialog call that returns false, accepts the result: an existing
        // apply first syncs its apply IDs with the data source, then both steps get their sources.
        if (missing_attributes.isEmpty() 
            || !displayMissingAttributesDialog(action_process.getModelLDSDataSource(), missing_attributes)) 
        {
          sync_ok = true;
          if (this.isOld()) 
          {
            this.synchApplyIDs(action_process.getDataLDSDataSource(), state);
          }
          data_step.setLDSDataSource(action_process.getDataLDSDataSource());
          model_step.setLDSDataSource(action_process.getModelLDSDataSource());
        } 
        else 
        {
          // Otherwise false is returned and the given state is marked DIRTY.
          sync_ok = false;
          state.setState(StepStateType.DIRTY);
        }
      }
    }
    catch (Exception exception) 
    {
      // Exceptions are reported through doAbortCancel and not rethrown, and false is returned.
      this.doAbortCancel(exception);
      sync_ok = false;
    }
    return sync_ok;
  }
}
