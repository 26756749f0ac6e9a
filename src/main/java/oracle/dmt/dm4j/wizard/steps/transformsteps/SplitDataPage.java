/*
 * Wizard page for the data step of a transform. It creates a CaseCountDataState, registers that
 * state with the shared WizardState under this page's step type, and shows it in a DataPanel.
 * After create, the constructor exposes the panel as the step panel, sets the new state as the
 * step state, and registers a help topic. The panel's description key depends on whether the state
 * allows data selection.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

public class SplitDataPage extends DM4JPage {
    private DataPanel        m_panel;
    private CaseCountDataState m_state;

    public SplitDataPage( WizardState state, StepType type) throws Exception {

        super(state);

        try{
            // Must come before create, because create passes getStepType both to the new state and
            // to addStep.
            setStepType(type);
            create(state);
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(this.getContent(),"dm4j_xform_data_html");
        } catch(Exception e) {
            throw e;
        }
    }

    private void create(WizardState state) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));

        setImage(state.getImage());

        m_state = new CaseCountDataState(state,"DATA_STEP_NAME", getStepType());
        // Registers the new state under this page's step type, so the shared WizardState can reach
        // it.
        state.addStep(getStepType(), m_state);

        // the description depends on whether data selection is allowed
        if (m_state.allowDataSelection())
            m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
        else
            m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");

        this.setInteractiveArea(m_panel);
        // The interactive area is the DataPanel set on the line above, so the cast holds, and the
        // panel receives this page's validate events.
        addWizardValidateListener((DataPanel)this.getInteractiveArea());

    }
}
