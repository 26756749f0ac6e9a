package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.ComputeFieldSettingsStateError;

/**
 * Holds the settings related to the compute field step for the model
 *
 */
public class ComputeFieldSettingsState extends WizardStepState {


	private ComputeFieldEntry[] m_computedFields = null;
	
	/**
	 * Constructor for ComputeFieldSettingsState
	 * @param parentState
	 * @param name
	 * @param stepType
	 */
	public ComputeFieldSettingsState(WizardState parentState, String name, StepType stepType) {
		super(parentState, name, stepType);
	}

    /** 
     *  Validates the compute field entries.
     *  
     *  @param	validations are any warnings for this page
     * 
     */
	public void validate(Vector validations) throws Exception{
	    validateExpression(validations);
	    if (!ValidationUtil.validationsContainsErrors(validations)) {
        	setState(StepStateType.VALIDATED);
		}
		else {
			setState(StepStateType.DIRTY);
		}
	}

    protected void validateExpression(Vector validations) throws Exception
    {
      // The catch also handles the null array left by clear() or by never setting attributes,
      // which gives an invalid-expression error.
      try
      {
        // An empty array gives a no-expression error; the contents of the entries are never
        // checked.
        if (m_computedFields.length < 1)
        {
          validations.add(new StateValidation(ComputeFieldSettingsStateError.COMPUTE_FIELD_NO_EXPRESSION));
        }
      }
      catch (Exception e)
      {
        // no entries have been set
        validations.add(new StateValidation(ComputeFieldSettingsStateError.COMPUTE_FIELD_INVALID_EXPRESSION));
      }
    }
    
    public void refresh() throws Exception {
	}
	
	public void load() throws Exception{
		// Marked LOADED, so that coming back to the page does not load it again and clear the
		// fields entered there.
		setState(StepStateType.LOADED);
	}
		
	public void clear() {
		m_computedFields = null;
	}

	public void setAttributes(ComputeFieldEntry[] computedFields) {
		m_computedFields = computedFields;
	}
	
	public ComputeFieldEntry[] getAttributes(){
		return m_computedFields;
	}
	
	/**
	 * Returns the wizard's DATA_STEP state, which supplies the source columns.
	 */
	public WizardStepState getDataState() {
		WizardState parent = getparentWizardState();
		return parent.getStep(StepType.DATA_STEP);
	}
}
