/*
 * Holds the numeric missing-value settings step, which does no work when the user leaves it and
 * marks itself validated or dirty depending on the custom replacement value.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.MissingValuesSettingsStateError;

public class MissingValuesNumericalSettingsState extends DiscretizationSettingsState
{
    public MissingValuesNumericalSettingsState(WizardState wizardState, String strTitle, StepType type)
    {
        super(wizardState, strTitle, type);
    }      
    
    /**
     * Always returns true, so leaving this step never blocks.
     */
    public boolean postValidate(Vector stateValidations) throws Exception
    {
        return true;
    }    
    
    /**
     * A null custom value adds an invalid-custom-value error. The state becomes VALIDATED only if
     * the vector has no errors at all, including errors the caller added earlier; otherwise it
     * becomes DIRTY.
     */
    public void validateCustomValues(Vector validations,
                Double customValue) throws Exception
    {
        if ( customValue == null)
        {
            validations.add(new StateValidation(MissingValuesSettingsStateError.
                                                MISSING_VALUES_INVALID_CUSTOM_VALUE));
        }
        if (!ValidationUtil.validationsContainsErrors(validations))
        {
            setState(StepStateType.VALIDATED);
        }
        else
        {
            setState(StepStateType.DIRTY);
        }        
    }
    
}
