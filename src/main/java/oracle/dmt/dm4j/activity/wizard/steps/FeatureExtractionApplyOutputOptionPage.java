/*
 * Builds the apply-output-options wizard step for feature extraction. The constructor sets the
 * step type, then create makes a FeatureExtractionApplyOutputOptionState, registers it with the
 * parent wizard state under that step type, and wraps it in an ApplyOutputOptionPanel that carries
 * the feature-extraction description key. That one panel becomes the page's interactive area, its
 * step panel and a validate listener, and the page is then tied to its help topic.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FeatureExtractionApplyOutputOptionPage extends DM4JPage {

    private ApplyOutputOptionPanel m_panel;
    private FeatureExtractionApplyOutputOptionState m_state;

    public FeatureExtractionApplyOutputOptionPage(WizardState parentState, StepType stepType)
            throws Exception {
        super(parentState);

        try {
            // Must run before create, which reads getStepType() both to build the new state and to
            // register it with the parent.
            setStepType(stepType);
            this.create(parentState);
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(),
                                         "dm4j_feature_extract_apply_options_html");
        } catch (Exception e) {
            throw e;
        }
    }

    private void create(WizardState parentState) throws Exception {

        super.setLabel(ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
        this.setImage(parentState.getImage());
        m_state = new FeatureExtractionApplyOutputOptionState(parentState, "APPLY_OPTION_STEP_NAME",
                                                              getStepType());
        parentState.addStep(getStepType(), m_state);
        //panel with the feature extraction specific description
        m_panel = new ApplyOutputOptionPanel(m_state, "APPLY_OPTION_STEP_DESCRIPTION_FOR_FEATURE_EXTRACTION");
        this.setInteractiveArea(m_panel);

        this.addWizardValidateListener((ApplyOutputOptionPanel)this.getInteractiveArea());

    }


}
