/*
 * Builds the data step of the recode wizard. The constructor records the step type, then create
 * makes a RecodeDataState, registers it with the wizard state under that step type, and wraps it
 * in a DataPanel. The panel's description depends on whether the state allows data selection. The
 * panel serves as the step panel, the interactive area and a wizard validation listener, and a
 * help topic is bound to the page content.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * RecodeDataPage class. Contains the Recode Data Wizard Page.
 */
public class RecodeDataPage extends DM4JPage
{
  private DataPanel m_panel = null;
  private RecodeDataState m_state = null;

  public RecodeDataPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      // The step type must be set before create, which reads it to build and register the state.
      this.setStepType(stepType);
      
      create(wizardState);
      // m_panel is assigned inside create, so this has to follow it.
      m_stepPanel = m_panel;

      this.setWizardStepState(m_state);
      
      // Register a Help Topic string with the AUThelp System so that 
      // UI Labels can perform a context sensitive Help
      DM4JWizardHelp.registerTopic( this.getContent(), "dm4j_xform_data_html");
    }
    catch( Exception e )
    {
      throw e;
    }
  }
  
  /**
   *
   * @param wizardState  - WizardState object reference
   * @throws Exception
   */
  private void create(WizardState wizardState) throws Exception
  {
    this.setLabel( ResourceUtilities.getUILabel( "DATA_STEP_NAME" ) );
    this.setImage(wizardState.getImage());

    m_state = new RecodeDataState(wizardState, "DATA_STEP_NAME", this.getStepType());
    wizardState.addStep(this.getStepType(), m_state);

    // The description key is chosen by whether the state allows choosing the data.
    if (m_state.allowDataSelection())
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
    else
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
    this.setInteractiveArea(m_panel);
    // The cast holds because the interactive area was just set to the DataPanel.
    this.addWizardValidateListener( (DataPanel)this.getInteractiveArea() );
  }
}
