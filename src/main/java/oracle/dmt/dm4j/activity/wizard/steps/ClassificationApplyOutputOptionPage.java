/*
 * Sets up the wizard page for classification apply output options, reusing the shared
 * ApplyOutputOptionPanel with a classification description key. Construction sets the step type
 * first, then create builds and registers the state and panel, and then the page records them,
 * sets its step state and attaches the help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ClassificationApplyOutputOptionPage extends DM4JPage
{
	public ClassificationApplyOutputOptionPage(WizardState state, StepType type)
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
	         DM4JWizardHelp.registerTopic(getContent(), "dm4j_class_apply_option_html");
			
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

    private void create(WizardState state)
	    throws Exception
    {
    	// The label is looked up through ResourceUtilities, while the state receives the raw key
    	// APPLY_OPTION_STEP_NAME, not the localized text.
    	setLabel(ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
    	setImage(state.getImage());
    	m_state = new ClassificationApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", getStepType());
    	state.addStep(getStepType(), m_state);
    	// The second argument is the key of the description text that the shared panel shows for
    	// classification.
    	m_panel = new ApplyOutputOptionPanel(m_state, "APPLY_OPTION_STEP_DESCRIPTION_FOR_CLASSIFICATION");
    	setInteractiveArea(m_panel);
    	addWizardValidateListener((ApplyOutputOptionPanel)getInteractiveArea());
    }
 
    private ApplyOutputOptionPanel m_panel;
    private ClassificationApplyOutputOptionState m_state;
        
    
}
