/*
 * Validation for the categorical missing-values settings step, built on the categorical
 * discretization settings state. validateCustomValues finds the type of the attribute in the first
 * selected row of the given table, asking the data-usage step's categorical model. For NUMBER or
 * FLOAT attributes the custom value must parse as a float. Any exception along the way adds an
 * invalid-custom-value error, and the step ends VALIDATED or DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.MissingValuesSettingsStateError;

public class MissingValuesCategoricalSettingsState extends CategoricalDiscretizationSettingsState
{
  public MissingValuesCategoricalSettingsState(WizardState targetWizard, String name, StepType type)
  {
    super(targetWizard, name, type);
  }

	/**
	 * Never blocks the step and adds no validations.
	 */
	public boolean postValidate(Vector validations) throws Exception
	{
		return true;
	}
	
	public void validateCustomValues(Vector validations, String customMissingValue, SpreadTable table) throws Exception
	{
		try
		{
			// Uses the lower limit of the first selected row range as the row index; with no
			// selection the lookup throws and is reported as an invalid custom value.
			String attributeType = ((MissingValuesCategoricalDataSource)((MissingValuesDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel()).getDataType(table.getSelection().getRowSelection().getRanges()[0].getLowerLimit()); 
			// The type match ignores case; other types, such as text, accept any custom value.
			if ((attributeType.equalsIgnoreCase("NUMBER")) | (attributeType.equalsIgnoreCase("FLOAT")))
			{
				Float.parseFloat(customMissingValue);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error");
			validations.add(new
          StateValidation(MissingValuesSettingsStateError.MISSING_VALUES_INVALID_CUSTOM_VALUE)
        );
		} 
		
		if(!ValidationUtil.validationsContainsErrors(validations))
    {
      // Set the state of this step stating that it's complete
        setState(StepStateType.VALIDATED);
    }
    else
    {
      setState(StepStateType.DIRTY);
    }
		
	}
}
