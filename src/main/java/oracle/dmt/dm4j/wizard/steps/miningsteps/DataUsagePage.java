/*
 * Creates the data-usage wizard page. create builds a new DataUsageState, registers it with the
 * wizard under this page's step type, builds a DataUsagePanel on that state and registers the
 * panel as a validate listener. The constructor then links the panel and state to the page and
 * attaches the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class DataUsagePage extends DM4JPage
{
  private DataUsagePanel  m_panel;
  private DataUsageState m_state;

  public DataUsagePage(
    WizardState        wizState,
    StepType           stepType) throws Exception
  {
    super(wizState);

    try
    {
      // The step type must be set first, because create reads getStepType to build and register
      // the state.
      this.setStepType(stepType);
      this.create(wizState);
      // m_panel and m_state are set only inside create, so these assignments must come after it.
      this.m_stepPanel = m_panel;
      this.setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_class_build_datause_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState wizState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("DATA_USAGE_STEP_NAME"));
    this.setImage(wizState.getImage());

    m_state = new DataUsageState(wizState, "DATA_USAGE_STEP_NAME", (StepType)this.getStepType());
    wizState.addStep(this.getStepType(), m_state);

    m_panel = new DataUsagePanel(wizState, m_state);

    this.setInteractiveArea(m_panel);

    //register listeners
    this.addWizardValidateListener((DataUsagePanel)this.getInteractiveArea());


  }

}
