package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.SQLException;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Finish step for the split transform. Name conflicts are checked against the build and test
 * output table names.
 */
public class SplitFinishState extends FinishState {
  /**
   * SplitFinishState constructor
   */
  public SplitFinishState(WizardState parentWizardState, String stateName,
                         StepType stepType) {
    super(parentWizardState, stateName, stepType);
  }

  //overridden to do nothing: no default component name is generated here.
  protected void generateDefaultComponentName() throws SQLException{
  }

  //checks the name only against the output table names
  //held by the split name step.
  protected boolean doesNameConflictWithViewNameState(String componentName){
    SplitNameState nameState =
       (SplitNameState)getparentWizardState().getStep(StepType.NAME_STEP);

    // The name conflicts on an exact, case-sensitive match with either output table name.
    if (nameState.getOutputBuildTable().equals(componentName) ||
        nameState.getOutputTestTable().equals(componentName))
    {
      return true;
    } else {
      return false;
    }
  }
}
