/*
 * Wizard page for clustering data usage: it builds a ClusteringDataUsageState, registers it with
 * the wizard state under this page's step type, and shows it through a DataUsagePanel. setStepType
 * has to come before create, which reads the step type both for the state and for its
 * registration. Afterwards the constructor hands the panel and state to the DM4JPage base and
 * attaches a help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringDataUsageState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClusteringDataUsagePage extends DM4JPage
{
  private DataUsagePanel m_panel;
  private ClusteringDataUsageState m_state;

  public ClusteringDataUsagePage(WizardState wizardState,
                                 StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      setStepType(stepType);
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_class_build_datause_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  /**
   * The panel is built after the state is created and registered, because it is constructed from
   * that state; it is then installed and added as a validate listener.
   */
  private void create(WizardState wizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("DATA_USAGE_STEP_NAME"));
    this.setImage(wizardState.getImage());

    m_state = new ClusteringDataUsageState(wizardState,
                                           "DATA_USAGE_STEP_NAME",
                                           (StepType)this.getStepType());
    wizardState.addStep(this.getStepType(), m_state);

    m_panel = new DataUsagePanel(wizardState, m_state);
    this.setInteractiveArea(m_panel);

    DataUsagePanel interactiveArea =
      (DataUsagePanel)this.getInteractiveArea();
    this.addWizardValidateListener(interactiveArea);
  }

}
