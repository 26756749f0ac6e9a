package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Holds the state of the compute field column selection step.
 *
 */
public class ComputeFieldSelectColumnsState extends WizardStepState {
	
	/**
	 * Constructor for ComputeFieldSelectColumnsState
	 * @param parentState
	 * @param name
	 * @param stepType
	 */
	public ComputeFieldSelectColumnsState(WizardState parentState, String name, StepType stepType) {
		super(parentState, name, stepType);
	}

	public void validate(Vector validations) throws Exception{
	
		// mark my internal state as "validated" if validations were successful
		if (!ValidationUtil.validationsContainsErrors(validations)) {
			setState(StepStateType.VALIDATED);
        }
        else {
        	 setState(StepStateType.DIRTY);
         }
	}

	public void refresh() throws Exception{
	}
	
	public void load() throws Exception {
		
	}
	
	/**
	 * Column choices are read from the wizard's DATA_STEP state, not from this step.
	 */
	public WizardStepState getDataState() {
		WizardState parent = getparentWizardState();
		return parent.getStep(StepType.DATA_STEP);
	}
}
