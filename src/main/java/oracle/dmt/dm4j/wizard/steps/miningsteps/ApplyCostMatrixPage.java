/*
 * Builds the wizard step for choosing where the cost matrix comes from. Its label and title are
 * read from the activity resource bundle. create builds an ApplyCostMatrixState and registers it
 * with the wizard state under this page's step type. It then hands that state to an
 * ApplyCostMatrixPanel, which displays and edits it and also listens for wizard validation. The
 * step type is set before create because create reads it back.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyCostMatrixState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ApplyCostMatrixPage extends DM4JPage 
{
  private ApplyCostMatrixPanel m_panel;
  private ApplyCostMatrixState m_state;

  public ApplyCostMatrixPage(WizardState wizardState, StepType stepType) throws Exception 
  {
    super(wizardState);
    try
    {
      setStepType(stepType);
      create(wizardState);    
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_cost_matrix_html");
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  private void create(WizardState wizardState) throws Exception
  {
    ResourceBundle resBundle= BrowserUtils.getActivityBundleInstance();

    setLabel(resBundle.getString("COST_MATRIX_STEP_NAME"));
    setImage(wizardState.getImage());
    setTitle(resBundle.getString("COST_MATRIX_STEP_TITLE"));

    m_state = new ApplyCostMatrixState(wizardState, 
                                       "COST_MATRIX_STEP_NAME",
                                       (StepType)getStepType());
    // The state is keyed by the same step type the constructor set, so the wizard and this page
    // refer to one shared state object.
    wizardState.addStep(getStepType(), m_state);
    m_panel = new ApplyCostMatrixPanel(wizardState, m_state);
    setInteractiveArea(m_panel);
    addWizardValidateListener((ApplyCostMatrixPanel)getInteractiveArea());
  }
}
