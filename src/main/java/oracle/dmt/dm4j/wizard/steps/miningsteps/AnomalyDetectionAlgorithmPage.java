/*
 * Wizard page for the anomaly detection algorithm step. Its constructor sets the step type, builds
 * a step state and panel, and registers the state with the wizard state under that type. It then
 * makes the panel the page's step panel and validate listener and attaches a help topic to the
 * page content.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Class extends DM4JPage
 * Construct class for specifying the anomaly detection algorithm
 */
public class AnomalyDetectionAlgorithmPage extends DM4JPage
{
  private AnomalyDetectionAlgorithmPanel m_panel;
  private AnomalyDetectionAlgorithmState m_state;

  public AnomalyDetectionAlgorithmPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);

    try
    {
      // setStepType must come before create, because create reads getStepType both to build the
      // state and to register it.
      setStepType(stepType);
      create(wizardState);
      // Setting m_stepPanel lets the inherited preload and resynch reach this panel.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      // Assign help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_one_class_svm_build_alg_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState wizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("ALGORITHM_STEP_NAME"));
    setImage(wizardState.getImage());
    m_state = new AnomalyDetectionAlgorithmState(wizardState, "ALGORITHM_STEP_NAME", (StepType) getStepType());
    wizardState.addStep(getStepType(), m_state);
    m_panel = new AnomalyDetectionAlgorithmPanel(wizardState, m_state);
    setInteractiveArea(m_panel);
    // The cast holds because m_panel was just set as the interactive area.
    addWizardValidateListener((AnomalyDetectionAlgorithmPanel) getInteractiveArea());
  }
}
