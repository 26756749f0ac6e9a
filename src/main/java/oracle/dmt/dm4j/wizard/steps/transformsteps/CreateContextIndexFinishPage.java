/*
 * Builds the final wizard step for creating a context index. It creates the step's state,
 * registers that state with the wizard state, and sets up a finish panel whose Settings button
 * edits that state. Both constructors run the shared create method first, because create fills
 * m_panel and m_state. The constructors then hand those to the base page as the step panel and the
 * step state, before registering the help topic. The page title becomes a success message that
 * carries the wizard dialog's title.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CreateContextIndexFinishPage extends DM4JPage  {

  private CreateContextIndexFinishPanel m_panel;
  /**
   * Optional resource key for the panel text; when it stays null, create falls back to the default
   * description key.
   */
  String m_panelDescriptionResourceKey = null;
  private CreateContextIndexFinishState m_state;
   
  public CreateContextIndexFinishPage(WizardState wizState, StepType stepType) throws Exception {
	  super(wizState);
	  
	  try {
       setStepType(stepType);
       
       // Site-wide create method
       create(wizState);
       
       m_stepPanel     = m_panel;
       
       //Set the wizard step state variables
       setWizardStepState(m_state);
       
       // Context-Sensitive Help
       DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_contextindex_finish_html");
     }
     catch(Exception e) {
       throw e;
     }
  }

  public CreateContextIndexFinishPage(WizardState state, StepType stepType, String panelDescription) throws Exception{
	  super(state);
	  
	  try {
	       // This is set before create runs, because create reads this field to choose the panel
	       // description.
	       m_panelDescriptionResourceKey = panelDescription;       
		   setStepType(stepType);
		   
		   // Site-wide create method
	       create(state);
	       m_stepPanel     = m_panel;
	       
	       //Set the wizard step state variables
	       setWizardStepState(m_state);
	       
	       // Context-Sensitive Help
	       DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_contextindex_finish_html");
     }
     catch(Exception e) {
       throw e;
     }
  }
  
  private void create(WizardState wizState) throws Exception{
    // Step properties
  	setLabel (ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
     setImage(wizState.getImage());
  	 // The state is built with the step type set in the constructor, so setStepType must run
  	 // before create.
  	 m_state = new CreateContextIndexFinishState(wizState, "FINISH_STEP_NAME", getStepType());
  	
  	 //registers the step state with the wizard state
  	 wizState.addStep(getStepType(),m_state);
  	 
  	 String panelDescription;
  	 if (m_panelDescriptionResourceKey == null){
  	     panelDescription = "CONTEXTINDEX_FINISH_STEP_DESCRIPTION";
  	 }
  	 else{
  	   panelDescription = m_panelDescriptionResourceKey;
  	 }
  
  	 m_panel = new CreateContextIndexFinishPanel(m_state, panelDescription);
     setInteractiveArea(m_panel);
     // The cast holds because the interactive area was set to the new panel on the line before.
     addWizardValidateListener((CreateContextIndexFinishPanel)getInteractiveArea());

     //insert the wizard title into the success message 
     DM4JWizardDialog dialog = (DM4JWizardDialog)wizState.getDialog();
     String indexName = dialog.getWizardTitle();
     String tmp = ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG");
     String args[] = new String[1];
     args[0] = indexName;
     tmp = ResourceUtilities.getUILabel(tmp, args);
     this.setTitle(tmp);
  }
}
