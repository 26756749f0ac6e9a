package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.ApplyOutputOptionState;
import oracle.dmt.dm4j.activity.wizard.state.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
* This step prompts user for the apply output options. The panel provides
* all the details and this class provides the step link in the wizard.
* @see ApplyOutputOptionPanel
*/
public class ApplyOutputOptionPage extends DM4JPage
{

    //vars
    private ApplyOutputOptionPanel m_panel;
    /**
     * Declared with the general type, but create() always stores a
     * ClassificationApplyOutputOptionState.
     */
    private ApplyOutputOptionState m_state;

    /**
    * Constructor
    */
    public ApplyOutputOptionPage(WizardState wizardState, StepType stepType)
    throws Exception
    {
        //pass in a reference to a WizardState
        super(wizardState);
        try
        {
            // The step type must be set before create(), which reads getStepType() for the state
            // and for registration.
            setStepType(stepType);
            //creates the content for this step
            create(wizardState);
    
            // These assignments depend on the fields that create() fills in.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(),
                                         "dm4j_mining_activity_apply_options__html");
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Unlike the data source page, this step uses the same keys whatever the type of the parent
     * wizard. The description is passed to the panel as resolved text, not as a key.
     */
    private void create(WizardState twizardState)
    throws Exception
    {

        String label = DM4JResourceUtilities.getActivityUIString("APPLY_OPTIONS_STEP_NAME");
        String title = DM4JResourceUtilities.getActivityUIString("APPLY_OPTIONS_STEP_TITLE");
        setLabel(label);
        setImage(twizardState.getImage());
        setTitle(title);
        // -- creates the state
        m_state = new ClassificationApplyOutputOptionState(twizardState,
                                                           "APPLY_OPTIONS_STEP_NAME",
                                                           getStepType());

        //registers this state with WizardState
        twizardState.addStep(getStepType(), m_state);
        //create the panel
        m_panel =
new
                ApplyOutputOptionPanel(m_state,
                                       DM4JResourceUtilities.getActivityUIString("APPLY_OPTIONS_STEP_DESCRIPTION"));
        
        //set interactive area
        setInteractiveArea(m_panel);
        //set wizard validate listener
        addWizardValidateListener((ApplyOutputOptionPanel)getInteractiveArea());
      
    }
    
}
