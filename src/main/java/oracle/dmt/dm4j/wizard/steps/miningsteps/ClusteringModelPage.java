/*
 * Wizard page for choosing the clustering model: it creates a ClusteringModelState keyed by this
 * page's step type, registers it with the wizard state and displays it through a ModelPanel. The
 * constructor sets the step type first, since create reads it. It then passes the panel and state
 * to the DM4JPage base and links a help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClusteringModelPage extends DM4JPage
{
  private ModelPanel m_panel;
  private ClusteringModelState m_state;

  /**
   * Exceptions from create or from help registration are rethrown unchanged to the caller.
   */
  public ClusteringModelPage(WizardState wizardState, StepType stepType)
        throws Exception
  {
    super(wizardState);
    try
    {
      setStepType(stepType);
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_model_select_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  private void create(WizardState wizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("MODEL_STEP_NAME"));
    this.setImage(wizardState.getImage());

    m_state = new ClusteringModelState(wizardState,
                                       "MODEL_STEP_NAME", 
                                       (StepType)this.getStepType());
    wizardState.addStep(this.getStepType(), m_state);
    m_panel = new ModelPanel(wizardState, m_state);
    this.setInteractiveArea(m_panel);

    // The panel is read back from the interactive area and registered as a validate listener only
    // after it has been installed.
    ModelPanel interactiveArea = (ModelPanel)this.getInteractiveArea();
    this.addWizardValidateListener(interactiveArea);
  }

}
