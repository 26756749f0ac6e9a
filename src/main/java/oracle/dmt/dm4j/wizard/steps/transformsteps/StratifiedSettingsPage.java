/*
 * Builds the stratified settings wizard page. After the step type is set, create() makes a
 * StratifiedSettingsState, registers it with the calling wizard state under that step type, and
 * wraps it in a StratifiedSettingsPanel that becomes the page's interactive area and a validate
 * listener. The constructor then gives the panel and state to the page base class and attaches the
 * help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Stratified Settings page
 */
public class StratifiedSettingsPage extends DM4JPage 
{
  private StratifiedSettingsPanel m_panel;
  private StratifiedSettingsState m_state;

    /**
     * Constructor
     * @param caller 
     */
    public StratifiedSettingsPage(WizardState caller, StepType stepType) throws Exception
    {
        super(caller);

        try 
        {
            // Set first because create() passes getStepType() to the new state and to addStep.
            setStepType(stepType);
            create(caller);
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            //Help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_strat_sample_set_html");
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Create the page
     * 
     * @param caller
     * @throws Exception
     */
    private void create(WizardState caller) throws Exception
    {

      this.setLabel(ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_STEP_NAME"));
      this.setImage(caller.getImage());

      m_state = new StratifiedSettingsState(caller, "STRATIFIED_SETTINGS_STEP_NAME",getStepType());
      caller.addStep(getStepType(), m_state);
      
      // Create the Interactive Area panel
      m_panel = new StratifiedSettingsPanel(m_state);
      this.setInteractiveArea(m_panel);
      this.addWizardValidateListener((StratifiedSettingsPanel)this.getInteractiveArea());

    }
}
