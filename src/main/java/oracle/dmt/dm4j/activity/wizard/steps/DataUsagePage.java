/*
 * Builds the data usage wizard step. The constructor sets the step type before `create`, because
 * `create` reads it when it makes the `DataUsageState`. It then registers that state with the
 * wizard state, builds the `DataUsagePanel` from it, and installs that panel as both the
 * interactive area and a validate listener. Finally the constructor links the panel and state to
 * the page and registers the help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class DataUsagePage extends DM4JPage  { 
	
	private DataUsagePanel m_panel;
	private DataUsageState m_state;
		
	public DataUsagePage( WizardState state, StepType type ) throws Exception  {
		super(state);
		try {   
			setStepType(type);
			create(state);
			m_stepPanel = m_panel;
			setWizardStepState(m_state);
			DM4JWizardHelp.registerTopic(getContent(), 
									         "dm4j_mining_activity_build_target_html");
		}
		catch ( Exception ex ) {
			// Rethrows unchanged, so the caller sees the original failure.
			throw ex;
		}				
	}
	
	/** Sets up the page content, its step state and its panel */
	private void create(WizardState state) throws Exception {		
		setLabel(ResourceUtilities.getUILabel("DATA_USAGE_STEP_NAME")); 
		setImage(state.getImage());
		setTitle(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_STEP_TITLE"));
		m_state = new DataUsageState(state, "DATA_USAGE_STEP_NAME", getStepType());
		state.addStep(getStepType(), m_state);    
		m_panel = new DataUsagePanel(m_state, "DATA_USAGE_DESCRIPTION");
		setInteractiveArea(m_panel);
		addWizardValidateListener((DataUsagePanel)getInteractiveArea());
	}
}
