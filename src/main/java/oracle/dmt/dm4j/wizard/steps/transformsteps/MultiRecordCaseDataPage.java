package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

// multi-record case data
// 
public class MultiRecordCaseDataPage extends DM4JPage
{
  // Multiple record cases data panel containing attribute names and entries.
  private DataPanel m_panel;

  // Multiple record cases state variables.
  private MultiRecordCaseData m_state;

  // Constructor.
  public MultiRecordCaseDataPage(WizardState modeWizardState, StepType stepType) throws Exception
  {
    super(modeWizardState);
    try
    {
      // The step type must be set before create, because create reads it to build and register the
      // state.
      setStepType(stepType);

      // Create page.
      create(modeWizardState);

      // Set the page's content.
      this.m_stepPanel = m_panel;

      // Set the wizard step state.
      this.setWizardStepState(m_state);

      // Set the help topic
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_tableformat_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState modeWizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    this.setImage(modeWizardState.getImage());

    m_state = new MultiRecordCaseData(modeWizardState, "DATA_STEP_NAME", getStepType());

    // Add the state to mining wizard state.
    modeWizardState.addStep(this.getStepType(), m_state);

    // Build content.
    if (m_state.allowDataSelection())
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
    else
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");

    // Set the page' interactive area.
    this.setInteractiveArea(m_panel);

    // Add wizard panel buttons listener to perform validation on next.
    this.addWizardValidateListener((DataPanel) this.getInteractiveArea());
  }
}
