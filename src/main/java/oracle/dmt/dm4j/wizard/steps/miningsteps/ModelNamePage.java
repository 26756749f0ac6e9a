/*
 * Builds the wizard page for the mining model's name and description. It follows the same pattern
 * as the lift naming page but uses a ModelNameState and the build help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * This wizard shows the name and description for the
 * mining model.
 */

public class ModelNamePage extends DM4JPage {

  private NamePanel m_panel;
  private ModelNameState m_stepState;

  public ModelNamePage(WizardState parentState,
                       StepType type) throws Exception {
    super(parentState);

    try {
      // The step type is set first because create passes it to the new state and uses it as the
      // key when registering with the parent state.
      setStepType(type);
      create(parentState);
      m_stepPanel = m_panel;
      setWizardStepState(m_stepState);
      DM4JWizardHelp.registerTopic(getContent(),
                                   "dm4j_names_build_wiz_html");
    } catch (Exception e) {
      throw e;
    }
  }

  private void create(WizardState parentState) throws Exception {

    setLabel(ResourceUtilities.getUILabel("NAME_STEP_NAME"));
    setImage(parentState.getImage());
    m_stepState = new ModelNameState(parentState, "NAME_STEP_NAME", (StepType)getStepType());
    parentState.addStep(getStepType(), m_stepState);

    m_panel = new NamePanel(parentState, m_stepState);
    setInteractiveArea(m_panel);
    // The same panel is shown as the interactive area and registered to receive the wizard's
    // validation events.
    addWizardValidateListener((NamePanel)getInteractiveArea());
  }

}
