/*
 * Builds the wizard page for the missing-values row-dropping step. create makes a new state,
 * registers it with the wizard state under this page's step type, and builds the panel over that
 * state, which becomes both the page's interactive area and its validate listener. The constructor
 * then stores the panel and state on the page and attaches a help topic to its content.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesRowDroppingState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard page for dropping rows with missing values.
 */
public class MissingValuesRowDroppingPage extends DM4JPage {
  private MissingValuesRowDroppingPanel m_panel;
  private MissingValuesRowDroppingState m_state;

  public MissingValuesRowDroppingPage(WizardState wizardState, StepType stepTypeID) throws Exception {
    super(wizardState);

    try {
      // The step type must be set before create, which uses getStepType to build and register the
      // state.
      this.setStepType(stepTypeID);
      create(wizardState);
      // These assignments come after create because create is what builds m_panel and m_state.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_missing_row_dropping_html");
    } catch (Exception e) {
      throw e;
    }      
  }

  private void create(WizardState wizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("MISSING_VALUES_ROW_DROPPING_STEP_NAME"));
    this.setImage(wizardState.getImage());
    
    // create and add state
    m_state = new MissingValuesRowDroppingState(wizardState, "MISSING_VALUES_ROW_DROPPING_STEP_NAME", this.getStepType());
    wizardState.addStep(this.getStepType(), m_state);

    m_panel = new MissingValuesRowDroppingPanel(m_state);
    this.setInteractiveArea(m_panel);
    // The interactive area is cast back to the panel just set, which receives the wizard's
    // validate events.
    this.addWizardValidateListener((MissingValuesRowDroppingPanel)this.getInteractiveArea());
  }
}
