package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.ResourceBundle;

import oracle.dmt.dm4j.activity.wizard.state.TargetValueState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 *  Builds the Add/Edit Activity wizard Select Target Value step.
 *
 */
public class TargetValuePage extends DM4JPage
{
  ////////// Instance variables
  
  private TargetValuePanel m_panel;
  private TargetValueState m_state;
  
  ////////// Constructors
  
  public TargetValuePage(WizardState wizardState, StepType stepType)
                    throws Exception
  {
    super(wizardState);
    try
    {
      //need to be first
      setStepType(stepType);

      create(wizardState);
      
      // Set step panel
      m_stepPanel = m_panel;

      //instantiate and set transient step state
      setWizardStepState(m_state);      
        
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_target_set_html");
    }
    catch (Exception ex)
    {     
      throw ex;
    }
  }
  
  ////////// Instance methods
    
  private void create(WizardState wizardState) throws Exception
  {
    //get the String bundle
    ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    // set the static UI stuff
    setLabel(bundle.getString("TARGET_VALUE_STEP_NAME"));
    setImage(wizardState.getImage());
    setTitle(bundle.getString("TARGET_VALUE_STEP_TITLE"));

    //create this step's state object
    m_state = new TargetValueState(wizardState, "TARGET_VALUE_STEP_NAME", getStepType());

    // The state is registered with the wizard under this step type, so other steps can find it.
    wizardState.addStep(getStepType(), m_state);
    
    // set the step content panel
    m_panel = new TargetValuePanel(m_state, bundle.getString("TARGET_VALUE_STEP_DESCRIPTION"));
    setInteractiveArea(m_panel);
    // The panel is registered to take part in the wizard's validation.
    addWizardValidateListener((TargetValuePanel)getInteractiveArea());
  }
}
