/*
 * Builds the sample-settings step of the transform wizard. create makes a SampleSettingsState,
 * registers it with the parent wizard state under this page's step type, and shows it through a
 * SampleSettingsPanel that also receives validation events. The constructor sets the step type
 * before create because create reads it. Then it gives the panel and state to the DM4JPage base
 * and registers the online help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SampleSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Retrieve set parameters from the SampleSettingsState class.  Create embedded SampleSettingsPanel object.
 * 
 */

public class SampleSettingsPage extends DM4JPage {

    private SampleSettingsPanel m_panel;
    private SampleSettingsState m_state;

    
    public SampleSettingsPage(WizardState parentWizardState, StepType curStepType) throws Exception {

        super(parentWizardState);

        try {
            // create reads getStepType for both the new state and addStep, so the step type must
            // be set first.
            setStepType(curStepType);
            create(parentWizardState);
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            //register page for Online Help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_sample_set_html");

        } catch (Exception e) {
            throw e;
        }
    }


    //--------------------------------------------------------------------

    private void create(WizardState parentWizardState) throws Exception {

        setLabel(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_STEP_NAME"));  
        setImage(parentWizardState.getImage());

        m_state = new SampleSettingsState(parentWizardState, "SAMPLE_SETTINGS_STEP_NAME", getStepType());

        parentWizardState.addStep(getStepType(), m_state);

        m_panel = new SampleSettingsPanel(m_state);

        setInteractiveArea(m_panel);
        // The cast holds because setInteractiveArea was just given the SampleSettingsPanel.
        addWizardValidateListener((SampleSettingsPanel)getInteractiveArea());

    }

}
