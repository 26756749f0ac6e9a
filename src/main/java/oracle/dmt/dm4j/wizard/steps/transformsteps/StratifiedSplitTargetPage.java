package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSplitTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This page enables user to select the target field to stratify on
 * No sampling settings are offered
 */
public class StratifiedSplitTargetPage extends DM4JPage
{
  private StratifiedSplitTargetPanel m_panel;
  private StratifiedSplitTargetState m_state;

  /**
   * Contructor
   * @param w Wizard State
   * @param stepType Type of the step
   */
  public StratifiedSplitTargetPage(WizardState w, StepType stepType) 
       throws Exception
  {
    super(w);
    try
    {
      // Step type must be set before create(), which reads it back through getStepType() to key
      // the state and register it with the wizard.
      setStepType(stepType);
      create(w);

      // create() has assigned m_panel and m_state by now; setting them earlier would store null in
      // m_stepPanel and the step state.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      DM4JWizardHelp.registerTopic(this.getContent(),
            "dm4j_xform_strat_split_target_html");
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

    /* Create a state instance for this Wizard step and
     * register the state with the Wizard. */
    m_state = new StratifiedSplitTargetState( w,
                                         "STRATIFIED_TARGET_STEP_NAME",
                                           getStepType() );
    // Registers this step's state under its step type, so the wizard can look it up by that type
    // later.
    w.addStep(getStepType(), m_state);

    /* Create the step panel and add to the wizard page*/
    m_panel = new StratifiedSplitTargetPanel( m_state );
    setInteractiveArea(m_panel);
    // The cast holds because the interactive area was just set to m_panel, a
    // StratifiedSplitTargetPanel.
    addWizardValidateListener((StratifiedSplitTargetPanel)
                               getInteractiveArea());
  }
}
