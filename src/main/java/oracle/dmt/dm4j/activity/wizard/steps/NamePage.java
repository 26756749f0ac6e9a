/*
 * Wizard page for naming a mining activity: it creates a NameState under the parent wizard state,
 * registers that state as this page's step, and shows a NamePanel that is also added as the page's
 * validate listener.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.NameState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;

/**
 * Activity Name Page
 */
public class NamePage extends DM4JPage 
{
    private NamePanel m_panel;
	private NameState m_state;
    
    public NamePage(WizardState parentState, ActivityStepType stepType)
      throws Exception
    {
      super(parentState);
      try
      {
        // The step type must be set before create, which reads it through getStepType for the new
        // state and for its registration.
        setStepType(stepType);
        create(parentState);
        // Assigned only after create, since create is what builds m_panel.
        m_stepPanel = m_panel;
        setWizardStepState(m_state); 
    	DM4JWizardHelp.registerTopic(getContent() ,"dm4j_mining_activity_name_html");
      }
      catch(Exception ex)
      {
        throw ex;
      }
    }

  /**
   *  create the name page
   */
  private void create(WizardState parentState) throws Exception
  {
      String label = BrowserUtils.getActivityBundleInstance().
                       getString("ACTIVITY_NAME_STEP_NAME");
      setLabel(label);
      setImage(parentState.getImage());
      setTitle(label);
      m_state = new NameState(parentState, label, getStepType());
      // Registers the new step state with the parent state under this page's step type.
      parentState.addStep(getStepType(), m_state);
      m_panel = new NamePanel(m_state);
      setInteractiveArea(m_panel);
      // The panel serves as both the interactive area and a validate listener for this page.
      addWizardValidateListener((NamePanel)getInteractiveArea());
  }

}
