package oracle.dmt.dm4j.wizard.state.transformsteps;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This is the discretization view name state pane displayed in the wizard for input name for the transformed view
 */
public class DiscretizationViewNameState extends ViewNameState {
  /**
   * Constructor
   */
  public DiscretizationViewNameState(WizardState parent, String name, StepType stepType) {
    // Adds no behaviour; the type alone marks the view name step of the discretization wizard.
    super( parent, name, stepType );
  }
}
