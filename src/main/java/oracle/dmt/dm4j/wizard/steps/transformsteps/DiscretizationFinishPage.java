package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This is often the last page of the wizard.
 * The layout is:
 *   | Description information to the user.
 *   | Preview button
 *    
 */
public class DiscretizationFinishPage extends FinishPage {


  /**
   * FinishPage Constructor.
   * @param parentWizardState
   * @param stepType
   * @throws Exception
   */
  public DiscretizationFinishPage(WizardState parentWizardState, StepType stepType) 
  throws Exception 
  {
    super(parentWizardState, stepType);
  }
  
  /**
   * FinishPage Constructor.
   * @param parentWizardState
   * @param stepType
   * @param panelDescription
   * @throws Exception
   */
  public DiscretizationFinishPage(WizardState parentWizardState, StepType stepType, String panelDescription) 
  throws Exception 
  {
    super(parentWizardState, stepType, panelDescription);
  } 
  
  /**
   * create - Gives the detailed implementation of the simple FinishPage
   * Allows the showing description resource.
   * @param parentWizardState
   * @throws Exception
   */
  protected void create(WizardState parentWizardState) throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
    this.setImage(parentWizardState.getImage());
    
    m_state = new FinishState(parentWizardState, "FINISH_STEP_NAME", this.getStepType());
    parentWizardState.addStep(this.getStepType(), m_state);

    String panelDescriptionKey;
    // Without a custom description key the default finish description is used.
    if (null == m_panelDescriptionResourceKey)
        panelDescriptionKey = "FINISH_STEP_DESCRIPTION";
    else
    	panelDescriptionKey = m_panelDescriptionResourceKey;
    	
    // Passing DISCRETIZE makes the settings dialog opened from this panel work on discretize
    // tables.
    m_panel = new DiscretizationFinishPanel(m_state, panelDescriptionKey, DiscretizationFinishPanel.DISCRETIZE);
    this.setInteractiveArea(m_panel);

    this.addWizardValidateListener( (DiscretizationFinishPanel)getInteractiveArea());
    
    String  dmMiningName = ((DM4JWizardDialog) parentWizardState.getDialog()).getWizardTitle();
   
   String actionName = ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG");
 
   // The success message is itself a resource key. The wizard title is filled into it as the only
   // argument.
   this.setTitle(ResourceUtilities.getUILabel(actionName, new String[] {dmMiningName}));
        
  
  }

  }
