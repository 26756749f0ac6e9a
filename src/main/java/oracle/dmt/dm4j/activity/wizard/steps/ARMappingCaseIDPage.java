package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ARMappingCaseIDState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Activity wizard step to choose the case ID for AR mapping.
 */
public class ARMappingCaseIDPage 
  extends DM4JPage
{   
  /**
   * UI component(ARMappingPanel) associated with this step 
   * (in page).
   */
  private ARMappingPanel m_panel;
 
  /**
   * Step state for AR mapping step.
   */
  private ARMappingCaseIDState m_state;

  
  /**
   * Creates an instance of ARMappingCaseIDPage.
   * @param state WizardState.
   * @param stepType StepType with which the wizard step is associated.
   */
  public ARMappingCaseIDPage(WizardState state, StepType stepType)
    throws Exception
  {
    // Initialises the page against the shared wizard state.
    super(state);
    
    try
    {
      setStepType(stepType);
      create(state);
      // create must run first, because it assigns m_panel and m_state used here.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_ar_trans_html");    
    }
    
    catch(Exception ex) { throw ex; }
  }

  
  /**
   * Constructs the panel and adds it to the page.
   * @param state WizardState.
   */
  private void create(WizardState state) 
    throws Exception
  {
    
    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    setImage(state.getImage());
    setTitle(ResourceUtilities.getUILabel("AR_CHOOSE_CASE_ID"));
    
    // The new state is registered with the wizard under this page's step type so other steps can
    // look it up.
    m_state= new ARMappingCaseIDState(state, "DATA_STEP_NAME", getStepType());
    state.addStep(getStepType(), m_state);  
      
    m_panel = new ARMappingPanel(m_state, "AR_MAPPING_STEP_DESC");
    setInteractiveArea(m_panel);
    // The panel is registered as this page's validate listener.
    addWizardValidateListener((ARMappingPanel)getInteractiveArea());
  }
}
