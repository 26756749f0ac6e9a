/*
 * Builds the wizard step that pairs an ApplyIDPanel with its ApplyIDState. The two-argument
 * constructor delegates to the three-argument one with the partition flag off. create builds the
 * state and registers it with the wizard state under the step type. It then passes the flag
 * unchanged to the panel, which becomes the interactive area and validation listener. The step
 * type is set before create because create reads it back.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/* Step class for identifying the database table containing ID and  
 * optional Case ID for applying a model
 */
public class ApplyIDPage extends DM4JPage 
{
  private ApplyIDPanel m_panel;
  private ApplyIDState m_state;
  
  public ApplyIDPage(WizardState wizardState, StepType stepType) throws Exception
  {
    // Callers that do not pass the flag get bIncludePartition false. The flag is only forwarded to
    // the ApplyIDPanel constructor.
    this(wizardState, stepType, false);
  }

  public ApplyIDPage(WizardState wizardState, StepType stepType, boolean bIncludePartition) throws Exception
  {
    super(wizardState);
    try
    {
      setStepType(stepType);
      // After this call m_panel and m_state are set, which the next two lines rely on.
      create(wizardState, bIncludePartition);    
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_apply_id_html");
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  private void create(WizardState wizardState, boolean bIncludePartition) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("APPLY_ID_STEP_NAME"));
    setImage(wizardState.getImage());

    m_state = new ApplyIDState(wizardState, 
                               "APPLY_ID_STEP_NAME",
                               (StepType)getStepType());
    wizardState.addStep(getStepType(), m_state);
    
    m_panel = new ApplyIDPanel(wizardState, m_state, bIncludePartition);
    setInteractiveArea(m_panel);
    addWizardValidateListener((ApplyIDPanel)this.getInteractiveArea());
  }
}
