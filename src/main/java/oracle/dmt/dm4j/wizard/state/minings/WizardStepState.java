package oracle.dmt.dm4j.wizard.state.minings;

import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateActionException;

/**
 * This class represents the current settings of a WizardStep in a data
 * mining task wizard.
 *
 * <p>Subclasses should implement the preload, loadNew, refreshNew
 * and validate methods.  The parentWizardState field can be downcast
 * to the appropriate parentWizardState type, and its methods can be
 * used to modify state.
 *
 */
public abstract class WizardStepState extends oracle.dmt.dm4j.wizard.state.WizardStepState {

	/**
	 * {@code m_stepStateName} is the name of the substate page
	 */
	private String m_stepStateName;


	/**
     * Creates a new {@code WizardStepState}.
     */
	public WizardStepState(WizardState parent, String stepStateName, StepType stepType) {
		super(parent, stepStateName, stepType);
		m_stepStateName=stepStateName;

	}

    /**
     * Load the associated WizardStep with the values
     * used in the previous application.
     * This method should use getparentWizardState() to retrieve
     * any previous state settings associated with this WizardStepState.
     *
     * @exception Exception
     */
    @Override
    public  void load() throws Exception {
		// New steps end in LOADED, but steps loaded from an existing object are marked VALIDATED,
		// since their settings come from a completed task.
		if (((WizardState)getparentWizardState()).isNew()) {
			loadNew();
			setState(StepStateType.LOADED);
		} else {
			loadOld();
			setState(StepStateType.VALIDATED);
		}
    }

	/**
     * Method used before it is loaded.
     *
     * @exception Exception
     */
    public abstract boolean preload() throws Exception;

	/**
     * Load the associated WizardStep using a "new" instance.
     *
     * @exception Exception
     */
    protected abstract void loadNew() throws Exception;

	/**
     * Load the associated WizardStep using an "old" Task or instance.
     * Ie load from database or a previous saved state.
     *
     * @exception Exception
     */
    protected void loadOld() throws Exception {
    }


	/**
     * Overridden refresh method.
     *
     * @exception Exception
     */
    @Override
    public void refresh() throws Exception {
		if (((WizardState)getparentWizardState()).isNew())
			refreshNew();
		else
			refreshOld();

		// After a refresh the step is always LOADED, even for old instances, so it has to be
		// validated again.
		setState(StepStateType.LOADED);
    }

 	/**
     * Reload the associated WizardStep using an "old" Task instance.
     * Ie. reload  from database or a previous saved state.
     *
     * @exception Exception
     */
    protected void refreshOld() throws Exception {
    }

 	/**
     * Reload the associated WizardStep using a "new" Task instance.
     *
     * @exception Exception
     */
    protected abstract void refreshNew() throws Exception;


	/**
     * Validate the state of the WizardStep.  This
     * may include modifying other WizardSteps as the result
     * of a change to this WizardStepState.
	 * @param wizardSteps the wizardSteps
	 * @exception Exception
     */
    @Override
    public abstract void validate(Vector wizardSteps) throws Exception;
	

   

	/**
 	* Validates that the current state is "loaded", "dirty" or "inconsistent";
	* in any other state a StateActionException is thrown.
	*
 	* @exception StateActionException
 	*/
	protected void validateRefreshState() throws Exception {
		// A refresh is allowed only from LOADED, DIRTY or INCONSISTENT; UNLOADED or VALIDATED
		// steps raise a StateActionException naming this step.
		if (getState() == StepStateType.LOADED ||
			getState() == StepStateType.DIRTY ||
			getState() == StepStateType.INCONSISTENT) {

			// ignore at this point.
		} else { // some other state - throw an exception:
			String msg = ResourceUtilities.getstateExceptionMessage("STATE_ACTION_EXCEPTION");
			Object[] args = {m_stepStateName,
							 ResourceUtilities.getstateExceptionMessage("REFRESH_METHOD")};
			msg = MessageFormat.format(msg, args);
			throw new StateActionException(msg);
		}
	}

}
