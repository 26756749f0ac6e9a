package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Final wizard step; it adds no validation of its own and rebuilds the parent wizard on load.
 */
public class FileImportFinishState extends WizardStepState {

  public FileImportFinishState( WizardState parentWizardState,
      String stepName, StepType stepType) {
    super(parentWizardState, stepName, stepType);
  }


  /**
   * The state depends only on errors already in the list from other steps.
   */
  public void validate( Vector validations) throws Exception {
    // This step has no additional validation

    // If none of the validations is an error, the step is now validated
    if ( !ValidationUtil.validationsContainsErrors( validations)) {
      setState( StepStateType.VALIDATED);
    }
    else {
      setState( StepStateType.DIRTY);
    }
  }


  public void refresh() throws Exception {
    // Just load again
    load();
  }


  public void load() throws Exception {
    // Re-construct the wizard
    getparentWizardState().construct();
  }


  /**
   * Assumes the parent is a TransformWizardState; any other parent throws ClassCastException.
   */
  public TransformWizardState getTransformWizardState() {
    return ( TransformWizardState) getparentWizardState();
  }
}
