package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFeatureExtractionSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard page for text feature extraction settings; same setup order as the context index page.
 */
public class ODMrTextFeatureExtractionSettingsPage 
  extends DM4JPage
{ 
  private ODMrTextFeatureExtractionSettingsPanel m_panel;

  private ODMrTextFeatureExtractionSettingsState m_state;

  /**
   * Sets up the page with the content specified in the arguments.
   * 
   * @param state WizardState
   * @param stepType StepType of this page
   * @throws Exception
   */
  public ODMrTextFeatureExtractionSettingsPage(WizardState state, StepType stepType) 
    throws Exception
  {
    super(state);

    try
    {
      setStepType(stepType);

      // Builds the state and panel; both must exist before they are handed to the base page below.
      create(state);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      // register help
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_xform_text_feature_extract_html");
    }
    catch (Exception e)
    {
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
    setLabel(ResourceUtilities.getUILabel("ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_NAME"));
    setImage(state.getImage());

    m_state = new ODMrTextFeatureExtractionSettingsState(state, 
                                         "ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_NAME",
                                         this.getStepType()); 
    // The step type set in the constructor is the key under which other steps can find this state.
    state.addStep(this.getStepType(), m_state);

    m_panel = new ODMrTextFeatureExtractionSettingsPanel(m_state);  
    setInteractiveArea(m_panel);

    // Hooks the panel into wizard validation so its input is checked before leaving the step.
    this.addWizardValidateListener((ODMrTextFeatureExtractionSettingsPanel) getInteractiveArea());
  }
}
