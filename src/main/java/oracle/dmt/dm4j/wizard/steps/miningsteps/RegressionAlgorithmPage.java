package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class RegressionAlgorithmPage extends DM4JPage
{
  private RegressionAlgorithmPanel m_panel;


  /**
   * The state of this step's panel
   */
  private RegressionAlgorithmState m_state;

  /**
   * Constructor
   * 
   * @param controller
   *          Specifies wizard state
   * @throws Exception
   *           Thrown if an error occurs during page creation
   */
  public RegressionAlgorithmPage(WizardState controller, StepType stepType) throws Exception
  {
    super(controller);

    try
    {
      setStepType(stepType);
  
      create(controller);

      // create must run first, because m_panel and m_state are still null before it.
      this.m_stepPanel = m_panel;
      
	  setWizardStepState( m_state );
	  // Registers the regression algorithm help topic on the page content.
	  DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_regress_build_alg_html");
    }
    catch (Exception e)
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
    setLabel(ResourceUtilities.getUILabel("ALGORITHM_STEP_NAME"));
    setImage(controller.getImage());

    m_state = new RegressionAlgorithmState( controller, "ALGORITHM_STEP_NAME", (StepType)getStepType());
    // The state is registered with the controller under this step type before the panel is built
    // from it.
    controller.addStep(getStepType(),m_state);
    
    m_panel = new RegressionAlgorithmPanel( controller, m_state );
    this.setInteractiveArea(m_panel);

    // The cast holds because the interactive area was just set to a RegressionAlgorithmPanel.
    addWizardValidateListener((RegressionAlgorithmPanel)getInteractiveArea());
  }
}
