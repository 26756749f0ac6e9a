/*
 * Wizard page for the anomaly detection model step. It pairs a new AnomalyDetectionModelState with
 * the general ModelPanel and registers the state with the wizard state under the page's step type.
 * It then makes the panel the page's step panel and validate listener and attaches a help topic to
 * the page content.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Class extends DM4JPage
 * Construct class for specifying model details
 */
public class AnomalyDetectionModelPage extends DM4JPage
{
  private ModelPanel m_panel;
  private AnomalyDetectionModelState m_state;

  public AnomalyDetectionModelPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);

    try
    {
      // The step type must be set before create, which reads it to build and register the state.
      setStepType(stepType);
      create(wizardState);
      // The inherited preload and resynch cast m_stepPanel to the mining step interfaces, so the
      // panel set here must implement them.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      // Assign help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_model_select_html");
    }
    catch (Exception e)
    {
      throw e;
    }

  }

  private void create(WizardState wizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("MODEL_STEP_NAME"));
    setImage(wizardState.getImage());
    m_state = new AnomalyDetectionModelState(wizardState, "MODEL_STEP_NAME", (StepType) getStepType());
    wizardState.addStep(getStepType(), m_state);
    m_panel = new ModelPanel(wizardState, m_state);
    setInteractiveArea(m_panel);
    // The cast matches the ModelPanel just set as the interactive area.
    addWizardValidateListener((ModelPanel) getInteractiveArea());
  }
}
