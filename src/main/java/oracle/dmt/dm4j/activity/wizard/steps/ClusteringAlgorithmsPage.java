/*
 * Sets up the wizard page for choosing clustering build algorithms, in the same order as the other
 * algorithm pages. It sets the step type, builds and registers the state, and creates the panel as
 * the interactive area and validation listener. It then records panel and state and attaches the
 * clustering help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClusteringAlgorithmsState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ClusteringAlgorithmsPage extends DM4JPage
{
	public ClusteringAlgorithmsPage(WizardState state, StepType type)
		throws Exception
	{
		super(state);
		try
		{
			// create reads getStepType to build and register the state, so the type must be set
			// first.
			setStepType(type);
	         create(state);
	         m_stepPanel = m_panel;
	         setWizardStepState(m_state);
	         DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_clus_alg_html");
			
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

    private void create(WizardState state)
	    throws Exception
    {
		 // The localized step name is used both for the page label and as the name given to the
		 // state.
		 String labelBundle = BrowserUtils.getActivityBundleInstance().getString("BUILD_CLUST_ALGORITHM_STEP_NAME");
	     setLabel(labelBundle);
	     setImage(state.getImage());
	     m_state = new ClusteringAlgorithmsState(state, labelBundle, getStepType());
	     state.addStep(getStepType(), m_state);
	    
	     m_panel = new ClusteringAlgorithmsPanel(m_state);
	     setInteractiveArea(m_panel);
	     // Makes the panel take part in the wizard's validation of this page.
	     addWizardValidateListener((ClusteringAlgorithmsPanel)getInteractiveArea());
    }
 
    private ClusteringAlgorithmsPanel m_panel;
    private ClusteringAlgorithmsState m_state;
        
    
}
