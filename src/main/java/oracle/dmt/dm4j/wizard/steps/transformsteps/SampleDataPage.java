/*
 * Builds the data-selection page of the transform wizard. It creates a CaseCountDataState,
 * registers it with the parent wizard state under this page's step type, and wraps it in a
 * DataPanel. The page passes that panel and state to its DM4JPage base and attaches an online help
 * topic. The description key the panel shows depends on whether the state allows data selection.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * Retrieve set parameters from the CaseCountDataState class.  Create embedded DataPanel object.
 */

public class SampleDataPage extends DM4JPage {

    private DataPanel m_panel;
    private CaseCountDataState m_state;


    public SampleDataPage(WizardState parentWizardState, StepType curStepType) throws Exception {

        super(parentWizardState);

        try {
            // This must come before create, which reads getStepType both to build the state and to
            // register it with addStep.
            setStepType(curStepType);
            create(parentWizardState);
            // m_panel exists only after create has run, so this assignment must follow it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);

            //register page for Online Help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");

        } catch (Exception e) {
            throw e;
        }
    }


    //---------------------------------------------------------------------------------------

    private void create(WizardState parentWizardState) throws Exception {

        setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));  
        setImage(parentWizardState.getImage());

        m_state = new CaseCountDataState(parentWizardState, "DATA_STEP_NAME",getStepType());

        parentWizardState.addStep(getStepType(), m_state);

        // When data selection is not allowed, the panel gets the alternate description key
        // instead.
        if (m_state.allowDataSelection()) {
            m_panel = new DataPanel(m_state,"MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
        }
        else {
            m_panel = new DataPanel(m_state,"MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");

        }

        setInteractiveArea(m_panel);
        // The panel is registered for wizard validation. The cast holds because setInteractiveArea
        // was just given a DataPanel.
        addWizardValidateListener((DataPanel)getInteractiveArea());

    }

}
