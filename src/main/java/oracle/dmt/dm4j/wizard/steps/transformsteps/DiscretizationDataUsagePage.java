/*
 * Builds the data usage step of the discretization wizard. The constructor sets the step type,
 * then create makes a DiscretizationDataUsageState registered with the parent wizard state under
 * that type and wraps it in a DiscretizationDataUsagePanel that becomes the page content and its
 * validation listener. Afterwards the page records the panel and state and registers its help
 * topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class DiscretizationDataUsagePage extends DM4JPage 
{
  private DiscretizationDataUsagePanel m_panel;
  private DiscretizationDataUsageState m_state;
  
  /**
   * DiscretizationDataUsagePage
   * @param parentWizardState
   * @param stepType
   * @throws Exception
   */
  public DiscretizationDataUsagePage(WizardState parentWizardState, StepType stepType) throws Exception 
  {
    super(parentWizardState);

    try 
    {
      // The step type must be set first, because create reads it back through getStepType to build
      // and register the state.
      setStepType(stepType);
      create(parentWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      
      //register help topic    
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_data_usage_discretize_html");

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
    setLabel(ResourceUtilities.getUILabel("DISCRETIZATION_DATA_USAGE_STEP_NAME"));
    setImage(parentWizardState.getImage());
    
    m_state = new DiscretizationDataUsageState(parentWizardState, "DISCRETIZATION_DATA_USAGE_STEP_NAME", getStepType());
    parentWizardState.addStep(getStepType(), m_state);

    m_panel = new DiscretizationDataUsagePanel(m_state);
    setInteractiveArea(m_panel);
     
    // The panel itself listens for wizard validation, so this step's checks run inside the panel.
    this.addWizardValidateListener( (DiscretizationDataUsagePanel)getInteractiveArea());
     
  }
  
 
}
