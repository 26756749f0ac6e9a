package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/** 
 * This is a java bean class defines the last page an end user would see in the
 * launched wizard window, the Finish Step of the Transformation wizard. 
 *  
 *
 */
public class FinishPage extends DM4JPage
{
    /* 
     * The ui of the finish step 
     */
    protected FinishPanel m_panel;
    
    /**
     * Resource key of the panel description, or null for the default one. 
     */
    String m_panelDescriptionResourceKey = null;
    
    protected FinishState m_state;

    /** 
     * Public constructor.  
     * 
     * Can throw a number of nested exceptions as needed.  
     * @throws Exception 
     */
    public FinishPage(WizardState wizardState, StepType stepType) throws Exception
    {
        super(wizardState);
        try
        {
            this.setStepType(stepType);

            create(wizardState);
            // Setting step panel is a must
            this.m_stepPanel = m_panel;
            //call super method for any post create-code
            setWizardStepState(m_state);

            // Register with the help system
            DM4JWizardHelp.registerTopic(this.getContent(), getHelpTopic());
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    public FinishPage(WizardState wizardState, StepType stepType, String panelDescriptionKey) throws Exception
    {
        super(wizardState);
        try
        {
            // The key must be stored before create(), which reads it to pick the description.
            m_panelDescriptionResourceKey = panelDescriptionKey;
            this.setStepType(stepType);

            create(wizardState);
            // Setting step panel is a must
            this.m_stepPanel = m_panel;
            //call super method for any post create-code
            setWizardStepState(m_state);

            // Register with the help system
            DM4JWizardHelp.registerTopic(this.getContent(), getHelpTopic());
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Creates the step, creates and sets the actual swing GUI of the step.
     * Subclasses can override createPanel to supply a different FinishPanel.
     * @param wizardState
     * @throws Exception
     */
    protected void create(WizardState wizardState)  throws Exception
    {
        this.setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
        this.setImage(wizardState.getImage());
        m_state = new FinishState(wizardState, "FINISH_STEP_NAME", this.getStepType());
        wizardState.addStep(this.getStepType(), m_state);

        //Create and set the interactive area of the finish step
        String key;
        // A null key means the default finish description is used.
        if (m_panelDescriptionResourceKey == null)
        {
            key = "FINISH_STEP_DESCRIPTION";
        }
        else
        {
            key = m_panelDescriptionResourceKey;
        }
        // Goes through createPanel so subclasses can return their own FinishPanel.
        m_panel = createPanel(key);
        setInteractiveArea(m_panel);
        
        this.addWizardValidateListener((FinishPanel) this.getInteractiveArea());

        //Handle the dynamic set of wizard page title
        //Get a string format of the partial text from the resource bundle
        String wizardTitle = ((DM4JWizardDialog) wizardState.getDialog()).getWizardTitle();
        // The success message is itself a pattern that takes the wizard title as its first
        // argument.
        String messagePattern = ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG");
        //Get the array where title is stored as the first element
        String[] args = new String[] { wizardTitle };
        //Construct the title from the pattern
        String formattedMessage = ResourceUtilities.getUILabel(messagePattern, args);
        //Set the title on the wizard page
        this.setTitle(formattedMessage);
    }
    
    protected FinishPanel createPanel(String key) throws Exception
    {
        return new FinishPanel(m_state, key);
    }
    
    /**
     * Subclasses can override this to register a different help topic.
     */
    public String getHelpTopic()
    {
        //return wizard specific HelpID
        return "dm4j_xform_finish_html";
    }

}
