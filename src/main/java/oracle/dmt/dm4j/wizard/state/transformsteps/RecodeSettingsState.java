/*
 * Settings step of the recode wizard that keeps no recode data of its own. Every scheme read or
 * change is forwarded to the model of the RecodeDataState registered as the data step, which is
 * looked up again on each call. Its validate only turns the errors already collected by other
 * validators into the VALIDATED or DIRTY step state.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class RecodeSettingsState extends WizardStepState {

  /**
   * RecodeSettingsState constructor
   */
  public RecodeSettingsState(WizardState parentWizardState, String stateName,
                             StepType stepType) {
    super(parentWizardState, stateName, stepType);
  }

  public void validate(Vector validations) throws Exception {

    // No check is added here, so the outcome depends only on what earlier validators put in the
    // vector.
    if (!ValidationUtil.validationsContainsErrors(validations)){
      setState(StepStateType.VALIDATED);
    } else {
      setState(StepStateType.DIRTY);
    }

  }

  public void refresh() throws Exception { }

  public void load() throws Exception { }

  public RecodeDataSource getModel() {
    return ((RecodeDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel();
  }


  public ArrayList getSchemes(int index) {
    return ((RecodeDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel().getSchemes(index);
  }

  /**
   * Wraps the single index in a one-element Vector of Integer so the model's list-based
   * clearSchemes handles both the single and the multiple case.
   */
  public void clearScheme(int index) {

    Vector v = new Vector();

    v.add(new Integer(index));

    clearSchemes(v);
  }

  public void clearSchemes(Vector list) {
    ((RecodeDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel().clearSchemes(list);
  }

  public void setSchemes(int index, ArrayList list) {
    ((RecodeDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getModel().setSchemes(index, list);
  }

}
