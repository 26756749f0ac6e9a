/*
 * Builds the view name step of the discretization wizard. After the step type is set, create
 * registers a DiscretizationViewNameState with the parent wizard state and shows a ViewNamePanel
 * over it, and that panel also handles wizard validation. The page then records both objects and
 * registers its help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class DiscretizationViewNamePage extends DM4JPage {

  private ViewNamePanel m_panel;
  private DiscretizationViewNameState m_state;
  
/**
   * DiscretizationViewNamePage
 * @param parentWizardState
 * @param stepType
 * @throws Exception 
 */
public DiscretizationViewNamePage(WizardState parentWizardState, StepType stepType) 
    throws Exception {
    
	super (parentWizardState);
	 try 
    {
      // Must run before create, which reads the step type for the state and its registration.
      setStepType(stepType);
      create(parentWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      
      //register help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_name_html");
    } 
    catch (Exception x) 
    {
      throw x;
    }

  }
  
  private void create(WizardState parentWizardState) throws Exception 
  {
    setLabel(ResourceUtilities.getUILabel("SPLIT_NAME_STEP_NAME"));
    setImage(parentWizardState.getImage());
    
    m_state = new DiscretizationViewNameState(parentWizardState, "SPLIT_NAME_STEP_NAME", getStepType());
    parentWizardState.addStep(getStepType(), m_state);

    // ViewNamePanel is a general panel type given this step's own state, so the same panel serves
    // this step with state specific to discretization.
    m_panel = new ViewNamePanel(m_state);
    setInteractiveArea(m_panel);

    this.addWizardValidateListener( (ViewNamePanel)getInteractiveArea());

  }

}
