/*
 * Creates the wizard page for a single filter condition. It builds a Filter2DSettingsState,
 * registers it with the parent wizard state under the page's step type, and shows a
 * Filter2DSettingsPanel bound to that state. setStepType must run before create, because create
 * reads the step type both for the state and for the registration.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.Filter2DSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class Filter2DSettingsPage extends DM4JPage {

    String FILTER2D_SETTINGS_TRANSFORMATION_PAGE = "dm4j_xform_filter_single_settings_html";

    /**
     * Resolved through ResourceUtilities when the page is constructed, so the localized text, not
     * the key, is both the page label and the name passed to the state.
     */
    String FILTER2D_SETTINGS_STEP_NAME =
        ResourceUtilities.getUILabel("FILTER2D_SETTINGS_STEP_NAME");

    private Filter2DSettingsPanel m_panel;

    private Filter2DSettingsState m_state;

    /**
     * Construct this page
     */
    public Filter2DSettingsPage(
        WizardState parentWizardState,
        StepType stepType) throws Exception {
        super(parentWizardState);
        try {
            setStepType(stepType);
            this.create(parentWizardState);
            // Step panel and step state are assigned only after create has built them.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(
                getContent(),
                FILTER2D_SETTINGS_TRANSFORMATION_PAGE);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
    * Adorn this page with components.
    */
    private void create(WizardState parentWizardState) throws Exception {

        setLabel(FILTER2D_SETTINGS_STEP_NAME);
        setImage(parentWizardState.getImage());
        m_state =
            new Filter2DSettingsState(
                parentWizardState,
                FILTER2D_SETTINGS_STEP_NAME,
                getStepType());
        parentWizardState.addStep(getStepType(), m_state);

        m_panel = new Filter2DSettingsPanel(m_state);
        setInteractiveArea(m_panel);
        // The panel registered for the wizard's validate events is read back from the interactive
        // area that was just set.
        addWizardValidateListener(
            (Filter2DSettingsPanel)this.getInteractiveArea());

    }                                 // create

}
