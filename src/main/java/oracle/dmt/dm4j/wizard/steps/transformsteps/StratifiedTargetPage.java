package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This page enables user to select the target field to stratify on
 * It also lets user specify details for a sampling strategy
 */
public class StratifiedTargetPage extends DM4JPage
{
  private StratifiedTargetPanel m_panel;
  private StratifiedTargetState m_state;

  /**
   * Contructor
   * @param w Wizard State
   * @param stepType Type of the step
   */
  public StratifiedTargetPage(WizardState w, StepType stepType) throws Exception
  {
    super(w);
    try
    {
      // Step type must be set before create(), which keys the new state and its wizard
      // registration by getStepType().
      setStepType(stepType);
      create(w);

      // Both fields are assigned inside create(); moving these lines before that call would store
      // nulls.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      DM4JWizardHelp.registerTopic(this.getContent(),
            "dm4j_xform_strat_sample_target_html");

    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Creates the wizard step elements
   * @param w WizardState
   */
  private void create(WizardState w) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("STRATIFIED_TARGET_STEP_NAME"));
    setImage(w.getImage());

    // Create a state instance for this Wizard step and
    // register the state with the Wizard.
    m_state = new StratifiedTargetState( w,
                                     "STRATIFIED_TARGET_STEP_NAME",
                                       getStepType());
    w.addStep(getStepType(), m_state);

    // Create the step panel and add to the wizard page
    m_panel = new StratifiedTargetPanel(m_state);
    setInteractiveArea(m_panel);
    // The cast is valid because the interactive area was just set to m_panel.
    addWizardValidateListener((StratifiedTargetPanel) getInteractiveArea());
  }
}
