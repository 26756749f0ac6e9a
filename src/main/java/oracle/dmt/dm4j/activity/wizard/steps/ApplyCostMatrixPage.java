/*
 * Wizard page for the cost matrix step. It builds an ApplyCostMatrixState, registers it with the
 * wizard state under its step type, and wraps it in an ApplyCostMatrixPanel. It hands that panel
 * and state to the DM4JPage base and links the help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.wizard.state.ApplyCostMatrixState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ApplyCostMatrixPage extends DM4JPage
{
  private ApplyCostMatrixPanel m_panel;
  private ApplyCostMatrixState m_state;
  
  public ApplyCostMatrixPage(WizardState state, StepType stepType) throws Exception 
  {
    super(state);
    try
    {
      // Must come before create, because create registers the state and names it with
      // getStepType().
      setStepType(stepType);
      create(state);
      
      // Tell the DM4JPage base class containing this panel about the panel.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
			DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_mining_activity_cost_matrix_html");
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  /**
   * Label and title come from the activity bundle. The panel is both the interactive area and a
   * validate listener, so the wizard consults it before leaving the page.
   */
  private void create(WizardState state) throws Exception
  {
    ResourceBundle rb = BrowserUtils.getActivityBundleInstance();
    setLabel(rb.getString("COST_MATRIX_STEP_NAME"));
    setImage(state.getImage());
    setTitle(rb.getString("COST_MATRIX_STEP_TITLE"));
 
    m_state = new ApplyCostMatrixState( state, "COST_MATRIX_STEP_NAME", getStepType() );
    state.addStep(getStepType(), m_state);
     
    m_panel = new ApplyCostMatrixPanel(m_state, 
										                   rb.getString("COST_MATRIX_STEP_DESCRIPTION"));
															
    setInteractiveArea(m_panel);
    addWizardValidateListener((ApplyCostMatrixPanel)getInteractiveArea());
  }
  
}
