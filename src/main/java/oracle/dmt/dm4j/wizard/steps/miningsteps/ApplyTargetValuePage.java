/*
 * Builds the page for the target-value weighting step. create makes one ApplyTargetValueState,
 * adds it to the parent WizardState under this page's step type, and builds an
 * ApplyTargetValuePanel on that same state. The panel then serves as both the interactive area and
 * a validate listener.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ApplyTargetValuePage extends DM4JPage {

    private ApplyTargetValuePanel   m_targetValuePanel    = null;
    private ApplyTargetValueState   m_targetValueState    = null;

    public ApplyTargetValuePage(WizardState parentState, StepType stepType) throws Exception {
        super(parentState);
        try {
            // Set first, because create reads getStepType() to build the state and to key it in
            // the parent.
            setStepType(stepType);
            this.create(parentState);
            // Assigned after create, the point at which m_targetValuePanel is no longer null.
            m_stepPanel = m_targetValuePanel;
            setWizardStepState(m_targetValueState);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_apply_target_value_html");
        } catch (Exception e) {
            throw e;
        }
    }

    private void create (WizardState parentState) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("TARGET_VALUE_STEP_NAME"));
        this.setImage(parentState.getImage());
        m_targetValueState = new ApplyTargetValueState(parentState, "TARGET_VALUE_STEP_NAME"/*key*/, (StepType)this.getStepType());
        parentState.addStep(this.getStepType(), m_targetValueState);
        m_targetValuePanel = new ApplyTargetValuePanel(parentState, m_targetValueState);
        this.setInteractiveArea(m_targetValuePanel);
        this.addWizardValidateListener((ApplyTargetValuePanel)this.getInteractiveArea());
    }
}
