package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Build a new page based on the RecodeSettingsState class.  Pass a pointer to the 
 * parent's WizardState object to access information about the current state of the
 * wizard.  Use the StepType to identify this step in the wizard.
 */
public class RecodeSettingsPage extends DM4JPage {

    private RecodeSettingsPanel m_panel;
    private RecodeSettingsState m_state;


    /**
     * Class constructor.
     * The parent wizardState object and the current stepType designation
     * of the caller are passed to this routine
     */
    public RecodeSettingsPage(WizardState parentWizardState, StepType curStepType) throws Exception {

        // The step type must be set before create() runs, because create() reads it back through
        // getStepType() to build and register the state.
        super(parentWizardState);

        try {
            setStepType(curStepType);
            create(parentWizardState);
            // m_panel only exists after create(), so the step panel and the step state are
            // assigned here rather than before.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            //register page for Online Help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_recode_html");

        } catch (Exception e) {
            throw e;
        }
    }


    //--------------------------------------------------------------------
    private void create(WizardState parentWizardState) throws Exception {

        setLabel(ResourceUtilities.getUILabel("RECODE_SETTINGS_STEP_NAME"));  
        setImage(parentWizardState.getImage());

        // The resource key passed here is the same one used for the page label, so state and page
        // share one step name.
        m_state = new RecodeSettingsState(parentWizardState, "RECODE_SETTINGS_STEP_NAME", getStepType());

        // The state is registered under this step type, and other steps look it up through
        // getStep() with that type.
        parentWizardState.addStep(getStepType(), m_state);

        m_panel = new RecodeSettingsPanel(m_state);
        setInteractiveArea(m_panel);
        // The panel itself validates the page, so it must already be the interactive area when the
        // listener is added.
        addWizardValidateListener((RecodeSettingsPanel)getInteractiveArea());
    }



}
