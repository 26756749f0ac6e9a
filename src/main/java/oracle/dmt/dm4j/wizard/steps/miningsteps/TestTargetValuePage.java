/*
 * Wizard page for the test target value step. It creates a TestTargetValueState, registers it with
 * the wizard state under its step type, and builds a TestTargetValuePanel on that state as the
 * page's interactive area and validate listener. It also registers the page's help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class TestTargetValuePage extends DM4JPage
{

    private TestTargetValuePanel m_targetValuePanel;
    private TestTargetValueState m_targetValueState;

    /**
     * setStepType must run before create, because create reads getStepType both to build the state
     * and to register it.
     */
    public TestTargetValuePage(WizardState state, StepType stepType)
        throws Exception
    {
        super(state);
        try
        {
            setStepType(stepType);
            create(state);
            m_stepPanel = m_targetValuePanel;
            setWizardStepState(m_targetValueState);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_test_target_value_html");
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    private void create(WizardState state)
        throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("TARGET_VALUE_STEP_NAME"));
        setImage(state.getImage());
        m_targetValueState =
                new TestTargetValueState(state, "TARGET_VALUE_STEP_NAME",
                (StepType)this.getStepType());
        // Registers the state before the panel is built, so the wizard can find the step by its
        // type from then on.
        state.addStep(this.getStepType(), m_targetValueState);
        m_targetValuePanel =
                new TestTargetValuePanel(state, m_targetValueState);
        this.setInteractiveArea(m_targetValuePanel);
        // The panel also listens for wizard validation events fired by this page.
        this.addWizardValidateListener(
                (TestTargetValuePanel)this.getInteractiveArea());
    }
}
