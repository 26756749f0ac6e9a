package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/** 
 * This class defines the Filter XNL Settings Step of the Transformation wizard. 
 * It contains a FilterXnlSettingsPanel panel, using which the user specifies
 * the filter settings.
 *
 */
public class FilterXnlSettingsPage extends DM4JPage
{

  /* 
   * Filter settings panel, where the UI resides
   */
  private FilterXnlSettingsPanel m_panel;
  
  /**
   * Filter settings information holder. 
   */
  private FilterXnlSettingsState m_state;

  /** 
   * Public constructor.  
   * 
   * Can throw a number of nested exceptions as needed.  
   * @throws Exception 
   */
  public FilterXnlSettingsPage(WizardState wiazardState, StepType stepType) throws Exception
  {
    super(wiazardState);
    try
    {
      // Set before create(), which reads getStepType() for the state and its registration.
      setStepType(stepType);
      this.create(wiazardState);
      // m_panel exists only after create(), so the order here matters.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_xform_filter_multi_settings_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

 /**
  * Creates the step, creates and sets the actual swing GUI of the step
  * @param wiazardState
  * @throws Exception
  */


  private void create(WizardState wiazardState)  throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_STEP_NAME"));
    this.setImage(wiazardState.getImage());
    m_state = new FilterXnlSettingsState(wiazardState, "FILTER_XNL_SETTINGS_STEP_NAME", this.getStepType());
    // Registers the settings state under this step type with the wizard.
    wiazardState.addStep(this.getStepType(), m_state);
    m_panel = new FilterXnlSettingsPanel(m_state);
    setInteractiveArea(m_panel);
    // getInteractiveArea() returns the panel set one line above, so this cast holds.
    this.addWizardValidateListener((FilterXnlSettingsPanel) this.getInteractiveArea());

  }
}
