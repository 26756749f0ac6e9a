package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NumDiscretizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class NumDiscretizationPage extends DM4JPage
{
  // //////////////////////////////////////////////////////////////////////////////
  // Members //
  // //////////////////////////////////////////////////////////////////////////////

  /**
   * The panel used to handle this page
   */
  private NumDiscretizationPanel m_panel;

  /**
   * The state of this step's panel
   */
  private NumDiscretizationState m_state;

  /**
   * Constructor
   * 
   * @param controller
   *          The wizard controller
   */
  public NumDiscretizationPage(WizardState controller, StepType stepType) throws Exception
  {
    super(controller);

    try
    {
      setStepType(stepType);

      // create sets m_panel and m_state, so it must run before they are handed to the superclass
      // below.
      create(controller);

      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      // The help topic is registered on the page content after the panel is in place.
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_build_data_html");
    } catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Create the step
   * 
   * @param controller
   *          Specifies wizard state
   * @throws Exception
   *           Thrown if an error occurs during page creation
   */
  private void create(WizardState controller) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("NUMERICAL_DISCRETIZATION_STEP_NAME"));
    setImage(controller.getImage());

    m_state = new NumDiscretizationState(controller, "NUMERICAL_DISCRETIZATION_STEP_NAME", (StepType) getStepType(), true);
    // The state is registered with the controller under this step type before the panel is built
    // from it.
    controller.addStep(getStepType(), m_state);
    
    m_panel = new NumDiscretizationPanel(controller, m_state, "NUMERICAL_DISCRETIZATION_DESCRIPTION");
    this.setInteractiveArea(m_panel);

    // The page registers the panel it just installed as its validation listener; the cast holds
    // because setInteractiveArea received a NumDiscretizationPanel.
    addWizardValidateListener((NumDiscretizationPanel) getInteractiveArea());
  }
}
