/*
 * Builds the wizard page for the target value step. The constructor sets the step type first,
 * because create uses it to build an ApplyTargetValueState, register that state with the wizard
 * state under the step type, and make a TargetValuePanel the page's interactive area and
 * validation listener. The panel and state are then handed to the base page, and a help topic is
 * registered for the page content.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Target value page.
 */
public class TargetValuePage extends DM4JPage {
    
    /**
     * Set in create; it is the interactive area, the validate listener and m_stepPanel.
     */
    private TargetValuePanel m_targetValuePanel;
    /**
     * The same instance is registered with the wizard state under this page's step type.
     */
    private ApplyTargetValueState m_targetValueState;

    public TargetValuePage(WizardState wizState, 
                           StepType stepType) throws Exception {
        super(wizState);
        try {
            // Must come before create, which reads getStepType for both the state and its
            // registration.
            this.setStepType(stepType);
            create(wizState);
            // These run after create because they read the fields that create assigns.
            this.m_stepPanel = m_targetValuePanel;
            this.setWizardStepState(m_targetValueState);
   
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_lift_target_value_html");
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Create the panel.
     * @param wizState
     * @throws Exception
     */
    private void create(WizardState wizState) throws Exception {
        this.setLabel(ResourceUtilities.getUILabel("TARGET_VALUE_STEP_NAME"));
        this.setImage(wizState.getImage());
        this.m_targetValueState = 
        new ApplyTargetValueState (wizState, "TARGET_VALUE_STEP_NAME", 
                                   (StepType)this.getStepType());
        // Registering the state under the step type lets other steps look it up through getStep.
        wizState.addStep(this.getStepType(), m_targetValueState);
        
        // Instantiate panel.
        this.m_targetValuePanel = new TargetValuePanel(wizState, m_targetValueState);
        setInteractiveArea(m_targetValuePanel);
        // The cast holds because the interactive area was set to a TargetValuePanel just above.
        this.addWizardValidateListener((TargetValuePanel)this.getInteractiveArea());
    }
}
