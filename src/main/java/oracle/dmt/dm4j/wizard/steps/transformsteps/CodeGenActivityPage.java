package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenActivityState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The DM4JPage which contains the DM4JStep for the code generation choose activity wizard step
 */
public class CodeGenActivityPage extends DM4JPage
{
  private CodeGenActivityPanel m_panel;
  private CodeGenActivityState m_state;

  /**
   * The constructor.
   *
   * @param  in_parent    WizardState
   */
  public CodeGenActivityPage( WizardState in_parent, StepType in_stepType)
                    throws Exception
  {
    super( in_parent);

    // Must come before create(), which reads the step type for the state and for addStep.
    setStepType(in_stepType);

    create( in_parent);
    // m_panel and m_state are assigned only in create(), so these must follow it.
    m_stepPanel = m_panel;
    setWizardStepState(m_state);
    
    m_state.registerActivityHelpTopic(getContent());
  }


  /**
   * Create the DM4JStep to be displayed in the wizard step.
   * Note that the image must be set in the DM4JPage.
   *
   * @param  in_parent    WizardState
   */
  private void create( WizardState in_parent)
                throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("CODE_GEN_CHOOSE_ACTIVITY_STEP_NAME"));
    setImage( in_parent.getImage());

    m_state = new CodeGenActivityState( in_parent,
                                         "CODE_GEN_CHOOSE_ACTIVITY_STEP_NAME",
                                         getStepType());

    // Registering the state under this step type lets other steps reach it via the parent wizard
    // state.
    in_parent.addStep( getStepType(), m_state);

    m_panel = new CodeGenActivityPanel( m_state);
    setInteractiveArea( m_panel);
    addWizardValidateListener((CodeGenActivityPanel)getInteractiveArea());
  }

}
