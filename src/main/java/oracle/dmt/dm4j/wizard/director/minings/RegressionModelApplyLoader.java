package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Loader for regression apply tasks that checks whether the apply data is compatible with the
 * model's build data.
 */
public class RegressionModelApplyLoader extends ModelApplyLoader {
  public RegressionModelApplyLoader(WizardState inWizardState, String inMiningObjectType) 
  {
    super(inWizardState, inMiningObjectType);
  }
   
  //check the applied data & build data if it has a target attribute, are they compatible 
  public boolean validate() throws Exception 
  {     
    Vector validations = new Vector();
    
    // The model, data and apply id steps are loaded before synchronize runs, so that it validates
    // against current state.
    m_state.getStep(StepType.MODEL_STEP).load();  
    m_state.getStep(StepType.DATA_STEP).load();  
    m_state.getStep(StepType.APPLY_ID_STEP).load();   
    ModelTestDataState dataState = (ModelTestDataState) m_state.getStep(StepType.DATA_STEP);

    // Errors are shown to the user, but the return value comes only from synchronize.
    boolean isValidated = m_state.synchronize(validations, dataState);
    //if validation errors, give user a list of explanations
    if (ValidationUtil.validationsContainsErrors(validations)) 
      DialogUtilities.displayValidations(validations, null, m_state.getDialog());
    return isValidated;
  }
}
