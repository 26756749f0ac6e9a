package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/** 
 * Page for ODMrTextTableNamePanel.
 */
public class ODMrTextTableNamePage extends DM4JPage 
{
  /** The specialized panel that contains the contents for the page. */
  private ODMrTextTableNamePanel   m_panel;
  
  /** The holder of all the state from this step. */
  private ODMrTextNameState     m_state;

  /**
   * Constructor.
   *
   * @param   parent  Parent wizard state. 
   * @param   type    Step Type.
   *
   * @throws  Exception   Any exception.
   */
  public ODMrTextTableNamePage(WizardState parent,
                               StepType    type) 
    throws Exception
  {
    super(parent);
    
    try
    {
      // set step type
      this.setStepType(type);
      
      // do create
      create(parent);
      
      // set interactive panel
      m_stepPanel = m_panel;
      
      // keep reference to page state
      this.setWizardStepState(m_state);
      
      // register help 
      DM4JWizardHelp.registerTopic(
        this.getContent(), 
        "dm4j_xform_name_html");
      
    } 
    catch (Exception e) 
    {
        throw e;
    }
  } // end constructor
  
  /** This method does the work of creating the page for this step.
   *
   * @param   parent   State (created previously).
   *
   * @throws  Exception   Any exception.
   */
  private void create(WizardState parent)
    throws Exception
  {    
    // create/add state 
    setLabel(ResourceUtilities.getUILabel("ODMR_TEXT_NAME_STEP_NAME"));
    setImage(parent.getImage());
    m_state = new ODMrTextNameState(parent, "ODMR_TEXT_NAME_STEP_NAME", getStepType());
    // Registering under getStepType() relies on the constructor having set the type first.
    parent.addStep(this.getStepType(), m_state);

    // create/add step panel
    m_panel = new ODMrTextTableNamePanel(m_state);
    this.setInteractiveArea(m_panel);
    // The panel is cast back from the interactive area so that it receives wizard validation
    // events.
    this.addWizardValidateListener((ODMrTextTableNamePanel)this.getInteractiveArea());
  }
} // end ODMrTextTableNamePage.
