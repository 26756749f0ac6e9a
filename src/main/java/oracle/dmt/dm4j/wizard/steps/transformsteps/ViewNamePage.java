package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Class used for registering the view name step.
 */   

public class ViewNamePage extends DM4JPage
{
    private ViewNamePanel m_panel; 
    private ViewNameState m_state;
    
    /**
     * Creates new ViewNamePage
     */
    public ViewNamePage(WizardState wState, StepType stepType) throws Exception
    {
        super(wState);
        try
        {  
            setStepType(stepType);
            create(wState);
            m_stepPanel = m_panel;
            setWizardStepState(m_state);

            DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_name_html");
        }
        catch ( Exception e)
        {
            throw e;
        }

    }
    
    /**
     * Creates the view name step and sets the 
     * label and image of the navigation tree for this step. 
     * <p>
     * This method also sets the <code>ViewNamePanel</code> which 
     * represents the gui of this step.
     */
    private void create(WizardState wState)  throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME"));
        setImage(wState.getImage());
        m_state = new ViewNameState(wState, "VIEW_NAME_STEP_NAME", getStepType());
        // Registers the step state under this step type before the panel that uses it is built.
        wState.addStep(getStepType(), m_state);

        m_panel = new ViewNamePanel( m_state );
        setInteractiveArea ( m_panel );
        // The panel is added as a validate listener so it takes part in the wizard's validation.
        addWizardValidateListener(((ViewNamePanel)getInteractiveArea()));
    }
}
