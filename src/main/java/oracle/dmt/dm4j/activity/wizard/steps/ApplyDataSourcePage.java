package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.ApplyDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * ApplyStep to select a data source
 * @see ApplyDataSourcePanel
 */
public class ApplyDataSourcePage extends DM4JPage
{
    /**
     * Filled by create(), then handed to the base class as m_stepPanel once create() returns.
     */
    private ApplyDataSourcePanel m_panel;
    private ApplyDataSourceState m_state;
  
    public ApplyDataSourcePage(WizardState twizardState, StepType stepType) throws Exception
    {
        //pass in a reference to a WizardState
        super(twizardState);
        try
        {
            setStepType(stepType);
            //creates the content for this step
            create(twizardState);

            // m_panel and m_state are only set inside create(), so this assignment and
            // setWizardStepState must stay after that call.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(),"dm4j_mining_activity_data_html");
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * creates the content for this step
     *
     * @param twizardState WizardState
     */
    private void create(WizardState twizardState) throws Exception
    {
        // The parent state chooses between the apply and test resource keys. The twizardState
        // argument is still used for the image and for registering the step.
        WizardState wizardState =  this.getparentWizardState();
        //get resource keys vars
        String label = DM4JResourceUtilities.getActivityUIString("APPLY_SELECT_DATA_STEP_NAME");
        // Kept as a resource key rather than resolved text, because ApplyDataSourcePanel looks it
        // up itself.
        String description = "APPLY_SELECT_DATA_INSTR";
        String title = DM4JResourceUtilities.getActivityUIString("APPLY_SELECT_DATA_TITLE");
        //use the test keys when the parent wizard is a test activity wizard
        if(wizardState instanceof TestActivityWizardState)
        {
            label = DM4JResourceUtilities.getActivityUIString("TEST_SELECT_DATA_STEP_NAME");
            description = "TEST_SELECT_DATA_INSTR";
            title = DM4JResourceUtilities.getActivityUIString("TEST_SELECT_DATA_TITLE");            
        }
        //sets the label for the steps panel to the value obtained
        setLabel(label);
        //sets image for this step
        setImage(twizardState.getImage());
        //sets the title for this step
        setTitle(title);
        // -- creates the state
        m_state = new ApplyDataSourceState(twizardState,"DATA_STEP_NAME" , 
                                           getStepType());

        //registers this state with WizardState
        twizardState.addStep(getStepType(), m_state);
        //create the panel
        m_panel = new ApplyDataSourcePanel(m_state, description);
        //set interactive area
        setInteractiveArea(m_panel);
        //set wizard validate listener
        addWizardValidateListener((ApplyDataSourcePanel)getInteractiveArea());
    }
}
