/*
 * Builds the wizard page for choosing a clustering algorithm. It creates a
 * ClusteringAlgorithmState, registers it with the shared WizardState under this page's step type,
 * and hands it to a ClusteringAlgorithmPanel that edits it.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClusteringAlgorithmPage extends DM4JPage
{
  // the algorithm panel
  private ClusteringAlgorithmPanel m_panel;
  // the algorithm state
  private ClusteringAlgorithmState m_state;

  public ClusteringAlgorithmPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);
    try {
      // The step type must be set first, since create reads it for both the state and its
      // registration.
      setStepType(stepType);
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_clus_build_alg_html");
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
    m_state = new ClusteringAlgorithmState(wizardState, "ALGORITHM_STEP_NAME", (StepType)getStepType());
    wizardState.addStep(getStepType(), m_state);
    m_panel = new ClusteringAlgorithmPanel(wizardState, m_state);
    setInteractiveArea(m_panel);
    // The cast holds because the interactive area was set to this panel just above.
    addWizardValidateListener((ClusteringAlgorithmPanel)this.getInteractiveArea());
  }
}
