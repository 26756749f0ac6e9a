/*
 * Sets up the wizard page for choosing classification build algorithms. The constructor sets the
 * step type and then builds the step state and registers it with the wizard state. It then creates
 * the panel, shows it and registers it as a validation listener. After that it records the panel
 * and state in the base page and attaches a help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ClassificationAlgorithmsState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ClassificationAlgorithmsPage extends DM4JPage
{
	public ClassificationAlgorithmsPage(WizardState state, StepType type)
		throws Exception
	{
		super(state);
		try
		{
			// This must come before create, which reads getStepType to build and register the
			// state.
			setStepType(type);
	         create(state);
	         m_stepPanel = m_panel;
	         setWizardStepState(m_state);
	         DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_class_alg_html");
			
		}
		catch(Exception exception)
		{
			// The exception is rethrown unchanged, so a failing step reaches the caller.
			throw exception;
		}
	}

    private void create(WizardState state)
	    throws Exception
    {
		 // The localized step name serves both as the page label and as the name passed to the
		 // state.
		 String labelBundle = BrowserUtils.getActivityBundleInstance().getString("BUILD_CLASS_ALGORITHM_STEP_NAME");
	     setLabel(labelBundle);
	     setImage(state.getImage());
	     m_state = new ClassificationAlgorithmsState(state, labelBundle, getStepType());
	     state.addStep(getStepType(), m_state);
	    
	     m_panel = new ClassificationAlgorithmsPanel(m_state);
	     setInteractiveArea(m_panel);
	     // Makes the panel take part in the wizard's validation of this page.
	     addWizardValidateListener((ClassificationAlgorithmsPanel)getInteractiveArea());
    }
 
    private ClassificationAlgorithmsPanel m_panel;
    private ClassificationAlgorithmsState m_state;
        
    
}
