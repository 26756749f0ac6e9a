package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NormalizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Wizard page for the normalization step; it creates the step state, registers it with the wizard
 * and hosts a NormalizationPanel.
 */
public class NormalizationPage extends DM4JPage {
  private NormalizationPanel m_panel;  
  private NormalizationState m_state;    

  public NormalizationPage( WizardState wizData,  StepType STEP_TYPE) throws Exception 
  {
    super(wizData);
    try {
      // The step type must be set before create, which reads it back to key the new state.
      setStepType(STEP_TYPE);
      create(wizData);  
      m_stepPanel = m_panel;

      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic( getContent(), "dm4j_build_normalize_html");
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Defines the page and initializes the interactive area.
   *
   * @param wizData --  <code>WizardState</code>
   * 
   * @throws Exception -- on error
   */
  private void create(WizardState wizData) throws Exception
  {
    // Step number, label and image are set here.
    String label = ResourceUtilities.getUILabel("NORMALIZATION_STEP_NAME");
    setLabel(label);
    setImage(wizData.getImage());
    // The step-specific data is associated with the page in the state object
    m_state = new NormalizationState(wizData, "NORMALIZATION_STEP_NAME", (StepType)getStepType(), true);
    // The new state object is added to the wizard data object
    wizData.addStep(getStepType(), m_state);
    // Specify the panel for this step
    m_panel = new NormalizationPanel(wizData, m_state, "NORMALIZATION_DESCRIPTION");
    setInteractiveArea(m_panel);
    // The panel is registered as a validate listener so the wizard can check its input before
    // leaving the page.
    addWizardValidateListener((NormalizationPanel)getInteractiveArea());


  }


}
