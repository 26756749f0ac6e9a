/*
 * Builds the settings step of the discretization wizard. The constructor sets the step type, then
 * create makes a DiscretizationSettingsState registered with the parent wizard state under that
 * type and a DiscretizationSettingsPanel that becomes the page content and its validation
 * listener. Afterwards the page records both and registers the numeric discretize help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class DiscretizationSettingsPage extends DM4JPage {
  private DiscretizationSettingsPanel m_panel;
  private DiscretizationSettingsState m_state;
  
  /**
   * DiscretizationSettingsPage
   * @param parentWizardState
   * @param stepType
   * @throws Exception
   */
  public DiscretizationSettingsPage(WizardState parentWizardState, StepType stepType) throws Exception 
  {
    super(parentWizardState);

    try 
    {
      // Must run before create, which reads the step type to build and register the state.
      setStepType(stepType);
      create(parentWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      
      //register help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_discretize_numeric_html");
    } 
    catch (Exception x) 
    {
      throw x;
    }
  }
  
  /**
   * create
   * @param parentWizardState
   * @throws Exception
   */
  private void create(WizardState parentWizardState) throws Exception 
  {
    setLabel(ResourceUtilities.getUILabel("DISCRETIZE_SETTINGS_STEP_NAME"));
    setImage(parentWizardState.getImage());
    
    // The state is built with its own resource key, which is separate from the label key set
    // above.
    m_state = new DiscretizationSettingsState(parentWizardState, "SPLIT_NAME_STEP_NAME", getStepType());
    parentWizardState.addStep(getStepType(), m_state);

    m_panel = new DiscretizationSettingsPanel(m_state);
    setInteractiveArea(m_panel);
     
    this.addWizardValidateListener( (DiscretizationSettingsPanel)getInteractiveArea());
     
  }
  
 
}
