package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Name for the classification model defined here.  The step help is also attached to this page.
 *
 */
public class ClassificationModelPage extends DM4JPage
{
  //reference to the step panel
  private ModelPanel m_panel;
  //reference to the shared state object
  private ClassificationModelState m_state;


  /**
   * Constructor for the model name page of the classification wizard
   * @param parentState
   * @param aStepType
   * @throws Exception
   */
  public ClassificationModelPage( WizardState parentState , StepType aStepType )
                                    throws Exception
  {
    super( parentState );

    try
    {
      // The step type must be set first, since create both builds the state with it and registers
      // the state under it.
      setStepType(aStepType);
      create( parentState );
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic( this.getContent() , "dm4j_model_select_html" );

    }
    catch(Exception aException)
    {
      throw aException;
    }
  }

  /**
   *
   * @param aWizardState WizardState
   * @throws Exception
   */
  private void create(WizardState aWizardState) throws Exception
  {
    setLabel( ResourceUtilities.getUILabel("MODEL_STEP_NAME"));
    setImage(aWizardState.getImage());

    m_state = new ClassificationModelState( aWizardState, "MODEL_STEP_NAME",(StepType) getStepType());
    // Registering under getStepType lets one page class serve whichever step type the wizard
    // assigns it.
    aWizardState.addStep(getStepType(), m_state );

    m_panel = new ModelPanel(aWizardState , m_state);

    setInteractiveArea(m_panel);
    // The cast relies on setInteractiveArea having just received the ModelPanel, which also
    // becomes the validate listener.
    this.addWizardValidateListener((ModelPanel) getInteractiveArea());

  }
}
