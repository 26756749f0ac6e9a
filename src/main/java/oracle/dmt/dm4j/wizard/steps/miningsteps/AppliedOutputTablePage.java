/*
 * Builds the wizard step where the output table for a PREDICT, EXPLAIN or APPLY run is specified.
 * The constructor records the step type first. It then calls create, which picks the label and
 * description resource keys from the runtime type of the wizard state. Each branch builds an
 * AppliedOutputTableState and registers it with the wizard state under the step type. It then
 * wraps that state in an OutputTablePanel, which becomes the page's interactive area and its
 * validation listener.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/* Step class for output table specification for PREDICT, APPLY, or EXPLAIN operations
 */
public class AppliedOutputTablePage extends DM4JPage 
{
  private OutputTablePanel m_panel;
  private AppliedOutputTableState m_state;
  
  public AppliedOutputTablePage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      // This must run before create, because create reads getStepType back to build and register
      // the step state.
      setStepType(stepType);
      create(wizardState);    
      // m_panel and m_state are only assigned inside create, so these two assignments must stay
      // after that call.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_apply_output_html");
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  private void create(WizardState wizardState) throws Exception
  {
    // Branches on the concrete wizard state class. Any state that is neither a PredictState nor an
    // ExplainState falls through to the APPLY branch.
    if (wizardState instanceof PredictState) // invoked as PREDICT wizard
    {
      setLabel(ResourceUtilities.getUILabel("PREDICT_OUTPUT_STEP_NAME"));
      setImage(wizardState.getImage());
  
      m_state = new AppliedOutputTableState(wizardState, 
                                            "PREDICT_OUTPUT_STEP_NAME",
                                            (StepType)getStepType());
      wizardState.addStep(getStepType(), m_state);
  
      m_panel = new OutputTablePanel(wizardState, m_state, "PREDICT_OUTPUT_STEP_DESCRIPTION");
     }
     else if (wizardState instanceof ExplainState) // invoked as EXPLAIN wizard
     {
       setLabel(ResourceUtilities.getUILabel("EXPLAIN_OUTPUT_STEP_NAME"));
       setImage(wizardState.getImage());
  
       m_state = new AppliedOutputTableState(wizardState, 
                                             "EXPLAIN_OUTPUT_STEP_NAME",
                                             (StepType)getStepType());
       wizardState.addStep(getStepType(), m_state);
  
       m_panel = new OutputTablePanel(wizardState, m_state, "EXPLAIN_OUTPUT_STEP_DESCRIPTION");
     }
     else // invoked as APPLY wizard
     {
       setLabel(ResourceUtilities.getUILabel("APPLIED_OUTPUT_STEP_NAME"));
       setImage(wizardState.getImage());
  
       m_state = new AppliedOutputTableState(wizardState, 
                                             "APPLIED_OUTPUT_STEP_NAME",
                                             (StepType)getStepType());
       wizardState.addStep(getStepType(), m_state);
  
       m_panel = new OutputTablePanel(wizardState, m_state, "APPLIED_OUTPUT_STEP_DESCRIPTION");
     }
    // Every branch assigns m_panel, so the interactive area is set whichever wizard invoked the
    // page. The same panel is then registered for wizard validation through the cast below.
    setInteractiveArea(m_panel);
    addWizardValidateListener((OutputTablePanel)getInteractiveArea());
   }
 }
