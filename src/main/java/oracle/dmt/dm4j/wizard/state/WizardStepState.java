package oracle.dmt.dm4j.wizard.state;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateActionException;

/**
 * Base for one wizard step's state. Each step tracks a lifecycle state, starting UNLOADED, which
 * subclasses move to VALIDATED or DIRTY as their data is checked or changed.
 */
public abstract class WizardStepState implements WizardStepStateInterface {

	private StepType m_stepType = null;
	
	protected boolean m_enabled = true;
	
	private WizardState m_parentWizardState = null;
	
	private String m_stepStateName = null;
	
	private StepStateType m_stateType = StepStateType.UNLOADED;
	
	public WizardStepState(WizardState parentState, String stepStateName, StepType s) {
		m_parentWizardState = parentState;
		m_stepStateName = stepStateName;
		m_stepType = s;
	}
	
	public abstract void load() throws Exception;
	
	public void setEnabled(boolean bEnable)
	{
		m_enabled = bEnable;
	}
	
	public boolean getEnabled()
	{
		return m_enabled;
	}
	
	public abstract void refresh() throws Exception;
	
	public abstract void validate(Vector validationErrors) throws Exception;
	
	public WizardState getparentWizardState(){
		return m_parentWizardState;
	}
	
	/**
	 * Subclasses call this before loading. Loading is allowed only from UNLOADED; any other state
	 * throws StateActionException with the step name and the load action filled into the message.
	 */
	protected void validateLoadState() throws Exception {
		if(!(m_stateType == StepStateType.UNLOADED)) {
			String msg = ResourceUtilities.getstateExceptionMessage("STATE_ACTION_EXCEPTION");
			Object[] msgParams = new Object[] {
					m_stepStateName,
					ResourceUtilities.getstateExceptionMessage("LOAD_METHOD")
			};
			
			msg = MessageFormat.format(msg, msgParams);
			throw new StateActionException(msg);
		}
	}	
	
	public StepStateType getState(){
		return m_stateType;
	}
	
	/**
	 * No transition is checked here; callers decide which moves are allowed.
	 */
	public void setState(StepStateType state){
		m_stateType = state;
	}
	
	public StepType getStepType() {
		return m_stepType;
	}
	
	/*
	 * Can be used to validate entries in the 
	 * list of validation errors or daisy chain
	 * validate subsequent steps. Note: The developer
	 * will have to manually increment validation errors
	 * in these methods
	 * 
	 * @see oracle.dmt.dm4j.wizard.state.WizardStepStateInterface#postValidate(java.util.Vector)
	 */
	public boolean postValidate(Vector validationErrors) throws Exception {
		// The default accepts every step and adds no errors.
		return true;
	}
	

	/* 
	 * If there needs to be any cleanup done when a 
	 * wizard is canceled, then implement this method.
	 */
	public void abortCleanUp() {
		
	}
	
	/* 
	 * If there needs to be any cleanup done when a 
	 * user completes a wizard, then implement this method.
	 */
	public void finishCleanUp() {
		
	}
}
