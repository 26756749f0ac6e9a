/*
 * Builds the classification wizard's apply output option page. The constructor records the step
 * type and then creates a ClassificationApplyOutputOptionState registered under APPLY_OPTION_STEP.
 * It wraps that state in an ApplyOutputOptionPanel with the classification-specific description
 * key and registers the panel as the page's validation listener.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationApplyOutputOptionPage  extends DM4JPage
{
  private ApplyOutputOptionPanel m_panel;
  private ClassificationApplyOutputOptionState m_state;

  public ClassificationApplyOutputOptionPage( WizardState parentState , StepType aStepType )
                                    throws Exception
  {
    super( parentState );

    try
    {
      // The step type must be set before create, because create passes getStepType to the new
      // state.
      setStepType(aStepType);
      create( parentState );
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic( this.getContent() , "dm4j_class_apply_option_html" );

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
    setLabel( ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
    setImage(aWizardState.getImage());

    m_state = new ClassificationApplyOutputOptionState( aWizardState, "APPLY_OPTION_STEP_NAME",(StepType) getStepType());
    // The step is always registered under the APPLY_OPTION_STEP constant, whatever step type was
    // passed in.
    aWizardState.addStep(StepType.APPLY_OPTION_STEP, m_state );

    m_panel = new ApplyOutputOptionPanel(aWizardState , m_state,
                                         "APPLY_OPTION_STEP_DESCRIPTION_FOR_CLASSIFICATION");

    setInteractiveArea(m_panel);
    // The panel receives wizard validation events, so it can check its input before the wizard
    // moves on.
    this.addWizardValidateListener((ApplyOutputOptionPanel) getInteractiveArea());

  }
}
