package oracle.dmt.dm4j.wizard.state;

import java.util.Vector;

/**
 * Contract between the wizard state and each of its steps.
 */
public interface WizardStepStateInterface {
	
	/*
	 * This method is called by the wizard state after it has been 
	 * initialized. Contract is that it will do all the first time loading
	 * steps that set it initially up.
	 */
	public void load() throws Exception;
	
	/*
	 * This method is called to instruct that page to do is refresh its view if
	 * the data might have changed.
	 */
	public void refresh() throws Exception;
	
	/**
	 * Returns whether the step passes its checks after validate has run.
	 */
	public boolean postValidate(Vector validationErrors) throws Exception;
	
	public StepStateType getState();
	
	public void validate(Vector listOfErrors) throws Exception;
	
	public WizardState getparentWizardState();

}
