/*
 * Wizard page for the clustering apply output options: it creates a
 * ClusteringApplyOutputOptionState, registers it with the wizard state under APPLY_OPTION_STEP,
 * and shows it through an ApplyOutputOptionPanel built with the clustering description key. The
 * constructor sets the step type before create, because create reads it to build the state. It
 * then records the panel and state with the DM4JPage base and attaches a help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClusteringApplyOutputOptionPage extends DM4JPage
{
  private ApplyOutputOptionPanel m_panel;
  private ClusteringApplyOutputOptionState m_state;

  public ClusteringApplyOutputOptionPage(WizardState wizardState,
                                         StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      setStepType(stepType);
      create(wizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_clus_apply_option_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }


  /**
   * The state is built before the panel, since the panel is constructed from it; it is registered
   * under the fixed APPLY_OPTION_STEP key, not under the page's step type.
   */
  private void create(WizardState wizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
    this.setImage(wizardState.getImage());

    m_state = new ClusteringApplyOutputOptionState(wizardState,
                                                   "APPLY_OPTION_STEP_NAME",
                                                   (StepType)this.getStepType());
    wizardState.addStep(StepType.APPLY_OPTION_STEP, m_state);

    m_panel = new ApplyOutputOptionPanel(wizardState, m_state,
                                         "APPLY_OPTION_CLUSTERING_STEP_DESCRIPTION");

    this.setInteractiveArea(m_panel);

    // The panel, read back from the interactive area, is added as a validate listener so it
    // receives this page's wizard validate events.
    ApplyOutputOptionPanel interactiveArea =
      (ApplyOutputOptionPanel)this.getInteractiveArea();
    this.addWizardValidateListener(interactiveArea);
  }

}
