/*
 * Sets up the wizard page for the aggregate settings step. The constructor sets the step type
 * first, because create reads it back through getStepType to build an AggregateSettingsState and
 * register it with the shared wizard state. create then builds the panel over that state and
 * installs it as both the page's interactive area and its validate listener. After that, the
 * constructor hands the panel and state to the base class and registers the help topic for the
 * page content.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class AggregateSettingsPage extends DM4JPage {
    
    String AGGREGATE_SETTINGS_TRANSFORMATION_PAGE = "dm4j_xform_aggregate_settings_html";
    String AGGREGATE_SETTINGS_STEP_NAME = ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_STEP_NAME");

    private AggregateSettingsPanel m_panel;
    private AggregateSettingsState m_state;

    public AggregateSettingsPage(WizardState state, StepType step) throws Exception{
        super(state);
        try{
            setStepType(step);
            create(state);
            // m_panel and m_state are assigned inside create, so they are only handed to the base
            // class after create returns.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            // register page with help
            DM4JWizardHelp.registerTopic(this.getContent(), AGGREGATE_SETTINGS_TRANSFORMATION_PAGE);
        } catch (Exception e) {
            throw e;
        }
    }

    private void create(WizardState state) throws Exception {
        setLabel(AGGREGATE_SETTINGS_STEP_NAME);

        setImage(state.getImage());

        m_state = new AggregateSettingsState(state, AGGREGATE_SETTINGS_STEP_NAME, getStepType());
        state.addStep(getStepType(), m_state);

        m_panel = new AggregateSettingsPanel(m_state);
        setInteractiveArea(m_panel);
        // The cast holds because the interactive area was set to the AggregateSettingsPanel just
        // before.
        addWizardValidateListener((AggregateSettingsPanel)getInteractiveArea());
    }
}
