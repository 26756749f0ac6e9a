/*
 * Wizard page that creates a ChooseBuildActivityState, registers it with the parent state under
 * this page's step type, and shows a ChooseBuildActivityPanel. The panel's instruction text
 * depends on whether the wizard is a test wizard, and the panel also validates the step.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ChooseBuildActivityPage
  extends DM4JPage
{
  private ChooseBuildActivityPanel m_panel;
  private ChooseBuildActivityState m_state;


  /**
   * setStepType must run before create, which reads getStepType. create fills m_panel and m_state,
   * so it must run before they are handed to the base page.
   */
  public ChooseBuildActivityPage(WizardState parentState,
                                 StepType stepType) throws Exception
  {
    super(parentState);

    try
    {
      setStepType(stepType);
      create(parentState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_select_model_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState parentWizardState) throws Exception
  {
    WizardState wizState = getparentWizardState();

    setLabel(DM4JResourceUtilities.getActivityUIString(
               "APPLY_BUILD_ACTIVITY_STEP_NAME"));
    setImage(parentWizardState.getImage());
    setTitle(DM4JResourceUtilities.getActivityUIString(
                "APPLY_SELECT_MODEL_TITLE"));

    m_state = new ChooseBuildActivityState(parentWizardState,
                                           "DATA_STEP_NAME",
                                           getStepType());
    parentWizardState.addStep(getStepType(), m_state);

    // -------------------------------------------------------------------
    //  Choose instructions according to the wizard type
    // -------------------------------------------------------------------

    String tmpRsrcStr = "APPLY_SELECT_MODEL_INSTR";

    // Any other wizard state keeps the apply instructions.
    if (wizState instanceof TestActivityWizardState) {
      tmpRsrcStr = "TEST_SELECT_MODEL_INSTR";
    }
    
    m_panel = new ChooseBuildActivityPanel(m_state, tmpRsrcStr);
    setInteractiveArea(m_panel);

    // The cast relies on getInteractiveArea returning the panel set just above.
    addWizardValidateListener((ChooseBuildActivityPanel)getInteractiveArea());
  }


}
