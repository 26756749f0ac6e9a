package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.AttributeImportanceModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.AttributeImportanceModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/**
 * Holds vital statistics of the Attribute Importance Model Build Wizard.
 */
public class AttributeImportanceModelBuildState extends ModelBuildState 
{
  /** Default Attribute Importance Model build name. */
  private static final String DEFAULT_MODEL_NAME = "AttribModel";
  
  /**
   * Creates a new instance of the AttributeImportanceBuildState class.
   */
  public AttributeImportanceModelBuildState(BrowserContext browser_context, Connection connection, boolean is_new) throws Exception
  {
    super(browser_context, connection, is_new);
  }
  
  /**
   * Gets the Default Attribute Importance Model Build Name.
   * @return Returns the Default Attribute Importance Model Build Name.
   */
  public String getDefaultModelName()
  {
    return DEFAULT_MODEL_NAME;
  }
  
  /**
   * Loads the existing model settings when rebuilding, then constructs the Attribute Importance Model Build builder.
   */
  public void construct() throws Exception
  {
    try
    {
      // Only rebuilding an existing model needs the loader; a new model starts from builder
      // defaults.
      if (this.isOld())
      {
        //Retrieve all Settings, Data, Model Data and Target information.
        AttributeImportanceModelBuildLoader loader = new AttributeImportanceModelBuildLoader(this, super.getBrowserContext().getMiningObjectName());
        m_loader = loader;
        
        //Loader load with a Progress Bar gui.
        ProgressBar progress_bar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), loader, true);
        loader.setProgressBar(progress_bar);
        progress_bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
        
        //If we failed to load, throw exception, cancelled, throw cancel exception, or cannot load PDS settings and information.
        if (loader.getException() != null)
          throw loader.getException();
        if (progress_bar.hasUserCancelled())
          throw new Exception("USER_CANCEL");
        if (!loader.promptForPDS())
          throw new Exception("USER_CANCEL");
        if (!loader.validate())
          throw new Exception("USER_CANCEL");
      }
        
      // Reached only when loading succeeded or was skipped, because every failure above throws.
      AttributeImportanceModelBuildBuilder builder = new AttributeImportanceModelBuildBuilder(this);
      m_builder = builder;
      builder.construct();
    }
    catch (Exception exception)
    {
      throw exception;
    }
  }
  
  /**
   * Synchronizes the state of this step.
   * This will confirm that the selected Data State Data Source and Target combination are valid.
   * @param validations The Vector of errors.
   * @param wizStep The state to synchronize with.
   * @return Returns values to indicate whether the synchronization is completed or has an error.
   */
  public boolean synchronize(Vector validations, WizardStepState wizStep)
  {
    boolean complete = false;
    SynchronizeModelBuildProcess action_process = null;
    
    try
    {
      // Uses the two-argument process constructor, whereas the association build passes three.
      action_process = new SynchronizeModelBuildProcess((ModelDataState)wizStep, false);
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), action_process, true);
      action_process.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));
      
      //Handle all exceptions and cancellations.
      if (action_process.getException() != null)
      {
        this.doAbortCancel(action_process.getException());
        return complete;
      }
      // A user cancel returns false with no error added, leaving the step in its current state.
      if (progressBar.hasUserCancelled())
        return complete;
    
      complete = this.processSynchronizationAction(validations, wizStep, action_process);
    }
    catch (Exception e)
    {
      // Exceptions are shown through doAbortCancel rather than rethrown, so false is returned.
      this.doAbortCancel(e);
    }
    return complete;
  }
  
  /**
   * Processes the Synchronization action result and sets the state accordingly.
   * @param validations The Vector of errors.
   * @param wizStep The state to synchronize with.
   * @param action The synchronization object to examine.
   * @return Returns values to indicate whether the synchronization is completed or has an error.
   */
  protected boolean processSynchronizationAction(Vector validations, WizardStepState wizStep, SynchronizeModelBuildProcess action) throws Exception
  {
    boolean complete = false;
    
    //Determine which Custom States to synchronize.
    ModelDataState current_modelDataState = (ModelDataState)this.getStep(StepType.DATA_STEP);
    TargetState current_targetState = (TargetState)this.getStep(StepType.TARGET_STEP);
    
    int validation_result = action.getValidationAction();
  
    // A missing target is recorded here before the shared handling runs, so the base class sees
    // this error in the vector and its result takes it into account.
    if (validation_result == SynchronizeModelBuildProcess.ACTION_MISSING_TARGET)
    {
      wizStep.setState(StepStateType.DIRTY);
      // The error names the target attribute currently selected on the target step, not one taken
      // from the process.
      String param[] = {current_targetState.getTargetAttribute()};
      StateValidation validation = new StateValidation(DataStateError.SYNCHRONIZE_MISSING_TARGET, param);
      validations.add(validation);
    }
    // The base class always runs, even after a missing target, so its own checks may add further
    // errors to the same vector.
    complete = super.processSynchronizationAction(validations, wizStep, action);
    
    return complete;
  }
  
  /**
   * Updates synchronization state by delegating to the base implementation.
   * @param action Process containing the current and new states to examine.
   */
  protected void updateSynchronizationState(SynchronizeModelBuildProcess action) throws Exception
  {
    super.updateSynchronizationState(action);
  }
}
