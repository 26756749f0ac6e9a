/*
 * Wizard page for the join step. It builds a RelatedDataSourceState, registers it with the wizard
 * state under the page's step type, and shows a RelatedDataSourcePanel bound to that same state
 * object. The panel is also added as the page's validate listener, so validation raised by the
 * panel reaches the page.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The <code>RelatedDataSourcePage</code> class is the wizard page that holds
 * the panel for selecting related tables.
 */
public class RelatedDataSourcePage extends DM4JPage {

  private RelatedDataSourcePanel m_panel; 
  private RelatedDataSourceState m_state;

  public RelatedDataSourcePage(WizardState wizardState, StepType currentStepTypeID) throws Exception
  {
    super(wizardState);
    try
    {
      // The step type must be set before create, which reads it both for the new state and for
      // registering that state.
      setStepType(currentStepTypeID);
      create(wizardState);
      // m_panel and m_state exist only after create has run, so the step panel and step state are
      // assigned here.
      m_stepPanel = m_panel; 
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_join_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }   

  private void create(WizardState wizardState) throws Exception
  {                   
    DM4JListResourceBundle stringsBundle = BrowserUtils.getActivityBundleInstance(); 
    setLabel(ResourceUtilities.getUILabel("JOIN_DATA_STEP_NAME"));
    setImage(wizardState.getImage());       
    setTitle(stringsBundle.getString("BUILD_RELATED_TABLES_TITLE"));
                                                                                               
    //Initialize the Related table State object 
    m_state = new RelatedDataSourceState(wizardState, "DATA_STEP_NAME", getStepType());
    wizardState.addStep(getStepType(), m_state);

    // The panel gets the registered state object, so tables picked in the panel land in the state
    // the wizard holds for this step.
    m_panel = new RelatedDataSourcePanel(m_state, "BUILD_RELATED_TABLES");  
    setInteractiveArea(m_panel);
    // Make the validation from panel to page listener
    addWizardValidateListener((RelatedDataSourcePanel)getInteractiveArea());
  }
  
}
