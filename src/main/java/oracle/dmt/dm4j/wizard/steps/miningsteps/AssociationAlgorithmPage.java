/*
 * Builds the algorithm step page for association mining. create makes one
 * AssociationAlgorithmState, adds it to the parent WizardState under this page's step type, and
 * builds an AssociationAlgorithmPanel on that same state. The panel then serves as both the
 * interactive area and a validate listener.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Page for setting Algorithm types/build details
 */
public class AssociationAlgorithmPage extends DM4JPage {

    private AssociationAlgorithmPanel   m_panel    = null;
    private AssociationAlgorithmState   m_state    = null;

    public AssociationAlgorithmPage(WizardState parentState, StepType stepType) throws Exception {
        super(parentState);
        try {
            // Set first, because create reads getStepType() to build the state and to key it in
            // the parent.
            setStepType(stepType);
            this.create(parentState);
            // Assigned after create, since m_panel is null until create builds it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_assoc_build_alg_html");
        } catch (Exception e) {
            throw e;
        }
    }

    private void create (WizardState parentState) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("ALGORITHM_STEP_NAME"));
        this.setImage(parentState.getImage());
        m_state = new AssociationAlgorithmState(parentState, "ALGORITHM_STEP_NAME"/*key*/, (StepType)this.getStepType());
        parentState.addStep(this.getStepType(), m_state);
        m_panel = new AssociationAlgorithmPanel(parentState, m_state);
        this.setInteractiveArea(m_panel);
        this.addWizardValidateListener((AssociationAlgorithmPanel)this.getInteractiveArea());
    }
}
