/*
 * Builds the algorithm step page for classification. create makes one
 * ClassificationAlgorithmState, adds it to the parent WizardState under this page's step type, and
 * builds a ClassificationAlgorithmPanel on that same state. The panel then serves as both the
 * interactive area and a validate listener.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Page for setting Algorithm types/build details
 */
public class ClassificationAlgorithmPage extends DM4JPage {

    private ClassificationAlgorithmPanel   m_panel    = null;
    private ClassificationAlgorithmState   m_state    = null;

    public ClassificationAlgorithmPage(WizardState parentState, StepType stepType) throws Exception {
        super(parentState);
        try {
            // Set first, because create reads getStepType() to build the state and to key it in
            // the parent.
            setStepType(stepType);
            this.create(parentState);
            // Assigned after create, the point at which m_panel is no longer null.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_class_build_alg_html");
        } catch (Exception e) {
            // Rethrows unchanged, so construction failures reach the caller as they were.
            throw e;
        }
    }

    private void create (WizardState parentState) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("ALGORITHM_STEP_NAME"));
        this.setImage(parentState.getImage());
        m_state = new ClassificationAlgorithmState(parentState, "ALGORITHM_STEP_NAME"/*key*/, (StepType)this.getStepType());
        parentState.addStep(this.getStepType(), m_state);
        m_panel = new ClassificationAlgorithmPanel(parentState, m_state);
        this.setInteractiveArea(m_panel);
        this.addWizardValidateListener((ClassificationAlgorithmPanel)this.getInteractiveArea());
    }
}
