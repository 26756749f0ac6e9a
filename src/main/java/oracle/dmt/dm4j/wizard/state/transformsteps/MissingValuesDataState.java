/*
 * Reuses the discretize data step unchanged, adding nothing beyond passing its constructor
 * arguments to the parent.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class MissingValuesDataState extends DiscretizeDataState
{
  public MissingValuesDataState(WizardState parent, String wizardStepKey, StepType stepType)
  {
    super(parent, wizardStepKey, stepType);
  }
  
}
