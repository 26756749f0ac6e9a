package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.OpenFilePanel;

/** 
 * Collects a file name.
 *
 */
public class OpenFilePage extends DM4JPage 
{
  
  /** The specialized panel that contains the contents for the page. */
  private OpenFilePanel   m_panel;
  
  /** The holder of all the state from this step. */
  private OpenFileState     m_state;
  
  /**
   * Constructor
   *
   * @param   parent  Parent wizard state. 
   * @param   type    Step Type
   *
   * @throws  Exception   Any exception.
   */
  public OpenFilePage(WizardState parent, 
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
        "dm4j_xform_import_file_html");
      
    } 
    catch (Exception e) 
    {
      // The exception is rethrown as it is, so a failed create() fails the page constructor.
      throw e;
    }
  }
  
  /** This method does the work of creating the page.
   *
   * @param   parent   State (created previously).
   *
   * @throws  Exception   Any exception.
   */
  private void create(WizardState parent) 
    throws Exception 
  {    
    // create/add state 
    setLabel(ResourceUtilities.getUILabel("OPEN_FILE_FILENAME"));
    setImage(parent.getImage());
    m_state = new OpenFileState(parent, 
                                    "OPEN_FILE_FILENAME", 
                                    this.getStepType());
    // The state is registered under the step type, so setStepType must come before create().
    parent.addStep(this.getStepType(), m_state);
    
    // create/add step panel
    m_panel = new OpenFilePanel(m_state, "OPEN_FILE_STEP_DESCRIPTION");
    this.setInteractiveArea(m_panel);
    // The cast is valid because the interactive area was set to this OpenFilePanel on the line
    // above.
    this.addWizardValidateListener((OpenFilePanel)this.getInteractiveArea());
  }
}
