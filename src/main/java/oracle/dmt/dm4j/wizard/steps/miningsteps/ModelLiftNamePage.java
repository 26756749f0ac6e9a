/*
 * Builds the wizard page that holds the name and description of the lift result. It pairs a
 * ModelLiftNameState, registered with the parent state under this page's step type, with a
 * NamePanel that also listens for validation.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * This wizard shows the name and description for the 
 * lift result.
 */

public class ModelLiftNamePage extends DM4JPage {

  private NamePanel m_panel;
  private ModelLiftNameState m_stepState;

  public ModelLiftNamePage(WizardState parentState,
                           StepType type) throws Exception {
    super(parentState);
    try {
      // setStepType must come before create, because create reads the step type to build the state
      // and uses it as the key in parentState.addStep.
      setStepType(type);
      create(parentState);
      m_stepPanel = m_panel;
      setWizardStepState(m_stepState);
      // Links the page content to the lift naming help topic.
      DM4JWizardHelp.registerTopic(getContent(),
                                   "dm4j_names_lift_wiz_html");
    } catch (Exception e) {
      throw e;
    }
  }

  private void create(WizardState parentState) throws Exception {

    setLabel(ResourceUtilities.getUILabel("NAME_STEP_NAME"));
    setImage(parentState.getImage());
    m_stepState = new ModelLiftNameState(parentState, "NAME_STEP_NAME", (StepType)getStepType());
    parentState.addStep(getStepType(), m_stepState);

    m_panel = new NamePanel(parentState, m_stepState);
    setInteractiveArea(m_panel);
    addWizardValidateListener((NamePanel)getInteractiveArea());
  }

}
