/*
 * Finish step of the text wizard that generates no default component name and treats a name as
 * conflicting when it equals the explain or mapping table name held by the name step.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.SQLException;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ODMrTextFinishState extends FinishState {

	/**
	 * @param parentWizardState
	 * @param stateName
	 * @param stepType
	 */
	public ODMrTextFinishState(	WizardState parentWizardState, String stateName, StepType stepType) 
	{
		super(parentWizardState, stateName, stepType);
	}
	
    protected void generateDefaultComponentName() throws SQLException
    {
    }
    
	protected boolean doesNameConflictWithViewNameState(String name)
	{
		boolean result = false;
		// The name step is cast to ODMrTextNameState, and the comparison is exact and
		// case-sensitive.
		ODMrTextNameState nameState = (ODMrTextNameState) this.getparentWizardState().getStep(StepType.NAME_STEP);
		if (nameState.getOutputExplainTable().equals(name) || 
			nameState.getOutputMappingTable().equals(name))
		{
			result = true;
		}
		return result;
	}
	
}
