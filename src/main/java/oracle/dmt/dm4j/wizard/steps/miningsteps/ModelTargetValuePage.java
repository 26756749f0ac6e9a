/*
 * Builds the wizard page for choosing a target value. It creates a ModelTargetValueState,
 * registers it with the parent wizard state under this page's step type, and shows it through a
 * ModelTargetValuePanel that also listens for validation.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ModelTargetValuePage extends DM4JPage {

  private ModelTargetValuePanel m_targetValuePanel;
  private ModelTargetValueState m_targetValueState;

  public ModelTargetValuePage(WizardState parentState,
                              StepType type) throws Exception {
    super(parentState);
    try {
      // No help topic is registered for this page, unlike the name and data pages. The step type
      // is still set before create, which reads it.
      setStepType(type);
      create(parentState);
      m_stepPanel = m_targetValuePanel;
      setWizardStepState(m_targetValueState);
    } catch (Exception e) {
      throw e;
    }
  }

  private void create(WizardState parentState) throws Exception {

    setLabel(ResourceUtilities.getUILabel("TARGET_VALUE_STEP_NAME"));
    setImage(parentState.getImage());
    m_targetValueState = new ModelTargetValueState(parentState, "TARGET_VALUE_STEP_NAME", (StepType)getStepType());
    parentState.addStep(getStepType(), m_targetValueState);

    m_targetValuePanel = new ModelTargetValuePanel(parentState, m_targetValueState);
    setInteractiveArea(m_targetValuePanel);
    addWizardValidateListener((ModelTargetValuePanel)getInteractiveArea());
  }

}
