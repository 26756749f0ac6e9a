package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/** 
 * Page for the last step of the transformation wizard specialized with ODMRtext choices.
 */
public class ODMrTextFinishPage extends DM4JPage 
{
  
  /** The specialized panel that contains the contents for the page. */
  private FinishPanel  m_panel;
  
  /** The holder of all the state from this step. */
  private ODMrTextFinishState m_state;

  // panel resource key
  String m_panelDescriptionResourceKey = null;


  /**
   * Constructor.
   *
   * @param   parent  Parent wizard state. 
   * @param   type    Step Type.
   *
   * @throws  Exception   Any exception.
   */
  public ODMrTextFinishPage(WizardState parent, 
                          StepType    type) 
    throws Exception 
  {
    // The help topic is registered against getContent(), so the superclass must already have built
    // the page content before the try block runs.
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
        "dm4j_xform_finish_html");
      
    } 
    catch (Exception e) 
    {
        // The exception is rethrown unchanged, so a failure in create() still aborts construction
        // of the page.
        throw e;
    }
  }
  /**
   * Constructor.
   *
   * @param   parent  Parent wizard state. 
   * @param   type    Step Type.
   * @param   panelDescriptionResourceKey  Resource key of the panel description.
   *
   * @throws  Exception   Any exception.
   */
  public ODMrTextFinishPage(WizardState parent, 
                          StepType    type,
                          String      panelDescriptionResourceKey) 
    throws Exception 
  {
    // This overload differs only in storing the description key before create() runs, because
    // create() reads that key.
    super(parent);
    
    try 
    {
      // keep panel description resource key
      this.m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      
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
        "dm4j_xform_finish_html");
      
    } 
    catch (Exception e) 
    {
        throw e;
    }
  }
  
  /**
   * Creates step.
   * 
   * @param   parent  Parent wizard state.
   * 
   * @throws  Exception   Any exception.
   */
  private void create(WizardState parent) 
    throws Exception 
  {    
    // create/add state 
    setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
    setImage(parent.getImage());
    m_state = new ODMrTextFinishState(parent, 
                                    "FINISH_STEP_NAME", 
                                    this.getStepType());
    // The state is registered with the parent under this step type, so setStepType must have been
    // called before create().
    parent.addStep(this.getStepType(), m_state);

    // create/add step panel
    String finishTextResourceName = null;
    // A null key means the caller used the two-argument constructor, so the ODMr text default
    // description is used.
    if (m_panelDescriptionResourceKey == null)
    {
      finishTextResourceName = "ODMR_TEXT_FINISH_STEP_DESCRIPTION";
    }
    else
    {
      finishTextResourceName = m_panelDescriptionResourceKey;
    }
    
    m_panel = new FinishPanel(m_state, 
      finishTextResourceName);
    this.setInteractiveArea(m_panel);
    // The cast holds only because the interactive area was just set to the FinishPanel created
    // above.
    this.addWizardValidateListener((FinishPanel)this.getInteractiveArea());
    
    // set title
    String wizardTitle = ((DM4JWizardDialog)parent.getDialog()).getWizardTitle();
    String[] replaceStringForKeys = {wizardTitle}; 
    
    // get title template 
    String successString = ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG");
    
    // set title
    this.setTitle(ResourceUtilities.getUILabel(successString, 
      replaceStringForKeys));
  }
}
