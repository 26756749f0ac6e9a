/*
 * Builds the final wizard step: create makes a FinishState, registers it with the parent wizard
 * state under the page's step type, and shows it in a FinishPanel whose description key falls back
 * to FINISH_STEP_DESCRIPTION when none is set. The page title is the finish success message filled
 * in with the wizard title. The constructor runs create before copying the panel and state into
 * the base page, then picks a help topic by parent state type.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FinishPage extends DM4JPage {

	public FinishPage(WizardState parentState,StepType stepType)throws Exception  {
		super(parentState);
		try {
			setStepType(stepType);
			this.create(parentState);
			// Read only after create, since m_panel is first assigned there.
			m_stepPanel=m_panel;
			setWizardStepState(m_state);
			// Build, apply and test wizard states all get the same help topic, and any other
			// parent state type gets none.
			if (parentState instanceof BuildActivityWizardState)
				DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_finish_html");
			else if (parentState instanceof ApplyActivityWizardState)
				DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_finish_html");
			else if (parentState instanceof TestActivityWizardState)
				DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_finish_html");
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	public FinishPage(WizardState parentState,StepType stepType,String descriptionResourceKey)throws Exception { 
		this(parentState,stepType);
		try {
			m_panelDescriptionResourceKey=descriptionResourceKey;
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	protected void create(WizardState parentState)throws Exception {
		super.setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
		this.setImage(parentState.getImage());		
		m_state=new FinishState(parentState,"FINISH_STEP_NAME",getStepType());
		parentState.addStep(this.getStepType(),m_state);
		String panelDescriptionKey;
		if (m_panelDescriptionResourceKey==null)
			panelDescriptionKey="FINISH_STEP_DESCRIPTION";
		else panelDescriptionKey=m_panelDescriptionResourceKey;
		m_panel=new FinishPanel(m_state,panelDescriptionKey);
		this.setInteractiveArea(m_panel);
		this.addWizardValidateListener((FinishPanel)getInteractiveArea());	
		// Assumes the parent's dialog is a DM4JWizardDialog, and its title is passed as the one
		// argument to the success message.
		String wizardTitle=((DM4JWizardDialog)parentState.getDialog()).getWizardTitle();
		String[] args={wizardTitle};
		this.setTitle(ResourceUtilities.getUILabel(ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG"),args));
	}

	protected FinishPanel m_panel;
	protected FinishState m_state;
	String m_panelDescriptionResourceKey=null;

}
