package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

// Normalize data step
//
public class NormalizeDataPage extends DM4JPage
{
  // Normalize data panel containing attribute names and entries.
  private DataPanel m_panel;

  // Normalize data state variables.
  private NormalizeDataState m_state;

  // Constructor.
  public NormalizeDataPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      // Must come before create, which uses getStepType for the state and its registration.
      setStepType(stepType);

      // Create page.
      create(wizardState);

      // Set the page's content.
      this.m_stepPanel = m_panel;

      // Set the wizard step state.
      this.setWizardStepState(m_state);

      // Set the help topic
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState wizardState) throws Exception
  {
    // Set the page label.
    this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    this.setImage(wizardState.getImage());

    // The state is created on every construction and added to the wizard under this step type.
    m_state = new NormalizeDataState(wizardState, "DATA_STEP_NAME", getStepType());

    // Add the state to mining wizard state.
    wizardState.addStep(this.getStepType(), m_state);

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
