/*
 * Builds the wizard page where the user picks the dataset for lift calculation. It creates a
 * ModelTestDataState, registers it with the parent wizard state under this page's step type, and
 * shows it through a DataPanel that also receives the page's validation events.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * This step asks the user to specify the
 * dataset for lift calculation. 
 */

public class ModelLiftDataPage extends DM4JPage {

  private DataPanel m_panel;
  private ModelTestDataState m_state;

  public ModelLiftDataPage(WizardState parentState,
                           StepType type) throws Exception {
    super(parentState);
    try {
      setStepType(type);
      create(parentState);
      // m_stepPanel and the step state are assigned only after create has built them, because both
      // fields are still null before that call.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(),
                                   "dm4j_lift_data_html");
    } catch (Exception e) {
      throw e;
    }
  }

  private void create(WizardState parentState) throws Exception {

    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    setImage(parentState.getImage());
    m_state = new ModelTestDataState(parentState, "DATA_STEP_NAME",
                                      (StepType)getStepType());
    parentState.addStep(getStepType(), m_state);

    m_panel =
        new DataPanel(parentState, m_state,
                      "MODEL_LIFT_DATA_STEP_DESCRIPTION");
    setInteractiveArea(m_panel);
    addWizardValidateListener((DataPanel)getInteractiveArea());
  }
}
