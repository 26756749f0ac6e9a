package oracle.dmt.dm4j.wizard.state.miningsteps;

import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelApplyLoader;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Class to handle loading of Target value step with old
 * wizard
 */
public class ApplyTargetValueState extends TargetValueState {
  /**
   * Construct a state object.
   *
   * @param wizardState owning object
   * @param name the name of the step.
   */
  public ApplyTargetValueState(WizardState wizardState, String name, StepType stepType) {
    super(wizardState, name, stepType);
  }

  /**
   * Loads the cost matrix after the common target value data, because the loader fills it in on
   * top of the state that super.loadOld builds.
   */
  protected void loadOld() throws Exception {
     //load super information
    super.loadOld();
    // load the cost matrix
    ClassificationModelApplyLoader miningLoader = (ClassificationModelApplyLoader) ( (WizardState) getparentWizardState())
        .getMiningLoader();
    miningLoader.buildCostMatrix(this);
  }
}
