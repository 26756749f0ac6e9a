/*
 * Creates the wizard page that lists attributes for a filter step. It builds a
 * FilterXnlAttrListState, registers it with the parent wizard state under the page's step type,
 * and shows a FilterXnlAttrListPanel bound to that state. setStepType must run before create,
 * because create reads the step type both for the state and for the registration.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FilterXnlAttrListState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FilterXnlAttrListPage extends DM4JPage {

    private FilterXnlAttrListPanel m_panel;

    private FilterXnlAttrListState m_state;
    
    /**
     * Construct this page
     */
    public FilterXnlAttrListPage(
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
                "dm4j_xform_filter_multi_attr_html");
        } catch (Exception e) {
            throw e;
        }
    }    // FilterXnlAttrListPage()

    /**
     * Adorn this page with components.
     */
    private void create(WizardState parentWizardState) throws Exception {

        // The page label is the localized text for the key, while the state below receives the raw
        // key string.
        setLabel(ResourceUtilities.getUILabel("FILTER_XNL_ATTRLIST_STEP_NAME"));
        setImage(parentWizardState.getImage());
        m_state =
            new FilterXnlAttrListState(
                parentWizardState,
                "FILTER_XNL_ATTRLIST_STEP_NAME",
                getStepType());
        parentWizardState.addStep(getStepType(), m_state);
        m_panel = new FilterXnlAttrListPanel(m_state);
        setInteractiveArea(m_panel);
        // The panel registered for the wizard's validate events is read back from the interactive
        // area that was just set.
        addWizardValidateListener(
            (FilterXnlAttrListPanel)this.getInteractiveArea());

    }                                 // create()

}    // FilterXnlAttrListPage
