package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transforms.NormalizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * The settings page of the normalization wizard.
 */
public class NormalizeSettingsPage extends DM4JPage
{

    // the panel
    private NormalizeSettingsPanel m_panel = null;

    // the step state
    private NormalizeSettingsState m_state = null;

    /**
     * Create the page
     *
     * @param wizardState The wizard state.
     *
     * @param stepType The step type.
     */
    public NormalizeSettingsPage( WizardState wizardState, 
                                  StepType stepType )
       throws Exception
    {
        super( wizardState );
        try 
        {
            setStepType( stepType );
            create( wizardState );

            // m_panel and m_state are set only by create(), so it must run before these
            // assignments.
            m_stepPanel = m_panel;
            setWizardStepState( m_state );

            // The help topic depends on whether the wizard state is normalizing. The cast requires
            // the wizard state to be a NormalizeState.
            DM4JWizardHelp.registerTopic( getContent(),
                             ((NormalizeState)wizardState).isNormalized() ?
                                        "dm4j_xform_normalize_define_scheme_html" :
                                          "dm4j_xform_numeric_define_scheme_html");

        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Create the page
     *
     * @param wizardState The wizard state.
     */
    private void create( WizardState wizardState ) throws Exception
    {
        setLabel(
               ResourceUtilities.getUILabel("NORMALIZE_SETTINGS_STEP_NAME"));
        setImage(wizardState.getImage());
        // The step is registered under its step type before the panel is built, so the panel can
        // be given a state that is already registered.
        m_state = new NormalizeSettingsState( wizardState, "NORMALIZE_SETTINGS_STEP_NAME", getStepType() );

        // register the step
        wizardState.addStep( getStepType(), m_state );
        
        // The panel is the validation listener, so it can veto leaving the page.
        m_panel = new NormalizeSettingsPanel( m_state );
        setInteractiveArea(m_panel);
        
        // add the validation listener to the panel
        addWizardValidateListener(
                         (NormalizeSettingsPanel)getInteractiveArea());
    }
}
