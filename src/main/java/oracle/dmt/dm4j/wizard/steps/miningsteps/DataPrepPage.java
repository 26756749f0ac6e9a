/*
 * Builds the wizard's data preparation page. create makes a DataPrepState, registers it with the
 * wizard state under this page's step type, and builds a DataPrepPanel bound to that state as the
 * interactive area and validate listener. The constructor then hands the panel and state to the
 * DM4JPage base and registers the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataPrepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * DataPrepPage
 * 
 * This page class sets up the data preparation step of the wizard.
 * 
 */

public class DataPrepPage extends DM4JPage {
  private DataPrepPanel m_panel;
  private DataPrepState m_state;

  public DataPrepPage(WizardState wizState,
                      StepType stepType) throws Exception {
    super(wizState);
    setStepType(stepType);
    // create must run before the next two lines, since it assigns m_panel and m_state; setStepType
    // must come first because create reads the step type.
    create(wizState);
    m_stepPanel = m_panel;
    setWizardStepState(m_state);
    DM4JWizardHelp.registerTopic(getContent(), "dm4j_regress_data_prep_html");
  }

  private void create(WizardState wState) throws Exception {
    setLabel(ResourceUtilities.getUILabel("DATA_PREP_STEP_NAME"));
    setImage(wState.getImage());
    m_state = new DataPrepState(wState, "DATA_PREP_STEP_NAME", (StepType)(getStepType()));
    wState.addStep(getStepType(), m_state);
    m_panel = new DataPrepPanel(wState, m_state, "DATA_PREP_STEP_DESCRIPTION");
    setInteractiveArea(m_panel);
    // The panel also serves as the page's validation listener, so validation runs against this
    // step's state.
    addWizardValidateListener((DataPrepPanel)getInteractiveArea());

  }
}
