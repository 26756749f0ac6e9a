/*
 * Builds the categorical discretization step page. create makes one CatDiscretizationState, adds
 * it to the parent WizardState under this page's step type, and builds a CatDiscretizationPanel on
 * that same state, telling it which resource key holds its description text.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.CatDiscretizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class CatDiscretizationPage extends DM4JPage {
    private CatDiscretizationPanel   m_panel    = null;
    private CatDiscretizationState   m_state    = null;

    public CatDiscretizationPage(WizardState parentState, StepType stepType) throws Exception {
        super(parentState);
        try {
            // Set first, because create reads getStepType() for the state and for the key the
            // state is added under.
            setStepType(stepType);
            this.create(parentState);
            m_stepPanel = m_panel;

            setWizardStepState(m_state);
        } catch (Exception e) {
            throw e;
        }
    }

    private void create (WizardState parentState) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("CATEGORICAL_DISCRETIZATION_STEP_NAME"));
        this.setImage(parentState.getImage());
        m_state = new CatDiscretizationState(parentState, "CATEGORICAL_DISCRETIZATION_STEP_NAME"/*key*/, (StepType)this.getStepType(), true);
        parentState.addStep(this.getStepType(), m_state);
        // The third argument is a resource key, not text; the panel looks it up when it lays
        // itself out.
        m_panel = new CatDiscretizationPanel(parentState, m_state, "CATEGORICAL_DISCRETIZATION_DESCRIPTION");
        this.setInteractiveArea(m_panel);
        this.addWizardValidateListener((CatDiscretizationPanel)this.getInteractiveArea());
    }
}
