package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextContextIndexSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard page for text context index settings; owns its step state and panel.
 */
public class ODMrTextContextIndexSettingsPage 
  extends DM4JPage
{ 
  private ODMrTextContextIndexSettingsPanel m_panel;

  private ODMrTextContextIndexSettingsState m_state;

  /**
   * Sets up the page with the content specified in the arguments.
   * 
   * @param state WizardState
   * @param stepType StepType of this page
   * @throws Exception
   */
  public ODMrTextContextIndexSettingsPage(WizardState state, StepType stepType) 
    throws Exception
  {
    super(state);

    try
    {
      setStepType(stepType);

      // Must run before m_stepPanel and the step state are set, because create() builds both.
      create(state);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      // register help
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_xform_text_context_index_html");
    }
    catch (Exception e)
    {
      // Rethrown unchanged, so construction fails as a whole if any part of setup fails.
      throw e;
    }
  }

  /**
   * Creates the step state and the panel of this page.
   *
   * @param state WizardState
   * @throws Exception 
   */
  private void create(WizardState state) 
    throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_NAME"));
    setImage(state.getImage());

    m_state = new ODMrTextContextIndexSettingsState(state, 
                                         "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_NAME",
                                         this.getStepType()); 
    // Registers the state under this page's step type so other steps can look it up; setStepType
    // must come first.
    state.addStep(this.getStepType(), m_state);

    m_panel = new ODMrTextContextIndexSettingsPanel(m_state);  
    setInteractiveArea(m_panel);

    // The panel listens for wizard validation, so it can check input before the wizard moves on.
    this.addWizardValidateListener((ODMrTextContextIndexSettingsPanel) getInteractiveArea());
  }
}
