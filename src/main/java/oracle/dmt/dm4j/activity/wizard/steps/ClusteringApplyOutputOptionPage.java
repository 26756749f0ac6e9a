/*
 * Sets up the wizard page for clustering apply output options, sharing ApplyOutputOptionPanel and
 * passing it a clustering description key. The constructor sets the step type, and create builds
 * and registers the state, then the panel. The page then records both, sets its step state and
 * attaches the help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ClusteringApplyOutputOptionPage extends DM4JPage
{
	public ClusteringApplyOutputOptionPage(WizardState state, StepType type)
		throws Exception
	{
		super(state);
		try
		{
			// create depends on this, since it passes getStepType to the state and to addStep.
			setStepType(type);
	         create(state);
	         m_stepPanel = m_panel;
	         setWizardStepState(m_state);
	         DM4JWizardHelp.registerTopic(getContent(), "dm4j_clus_apply_option_html");
			
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

    private void create(WizardState state)
	    throws Exception
    {
    	// The label is localized here, while the state is given the raw key
    	// APPLY_OPTION_STEP_NAME.
    	setLabel(ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
    	setImage(state.getImage());
    	m_state = new ClusteringApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", getStepType());
    	state.addStep(getStepType(), m_state);
    	// The description key chosen here is what sets this panel apart from the classification
    	// apply option page.
    	m_panel = new ApplyOutputOptionPanel(m_state,"APPLY_OPTION_CLUSTERING_STEP_DESCRIPTION");
    	setInteractiveArea(m_panel);
    	addWizardValidateListener((ApplyOutputOptionPanel)getInteractiveArea());
    }
 
    private ApplyOutputOptionPanel m_panel;
    private ClusteringApplyOutputOptionState m_state;
        
    
}
