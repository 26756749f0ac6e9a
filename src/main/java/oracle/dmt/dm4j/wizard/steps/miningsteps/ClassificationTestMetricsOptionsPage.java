/*
 * Builds the wizard page for choosing classification test metrics. It creates a
 * ClassificationTestMetricsOptionsState, registers it with the shared WizardState under this
 * page's step type, and hands the same state object to a ClassificationTestMetricsOptionsPanel
 * that edits it. The step type is set before create runs because create reads it.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationTestMetricsOptionsPage extends DM4JPage
{
    private ClassificationTestMetricsOptionsPanel       m_testMetricsOptionsPanel;
    private ClassificationTestMetricsOptionsState       m_testMetricsOptionsState;

    public ClassificationTestMetricsOptionsPage
    (
        WizardState  state,
        StepType     stepType
    )
    throws Exception
    {
        super(state);
        try
        {
            setStepType(stepType);
            create(state);
            // Both this assignment and the step state below must wait until create has built the
            // panel and the state.
            m_stepPanel = m_testMetricsOptionsPanel;
            setWizardStepState(m_testMetricsOptionsState);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_testmetrics_options_html");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private void create(WizardState  state) throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_STEP_NAME"));
        setImage(state.getImage());
        m_testMetricsOptionsState = new ClassificationTestMetricsOptionsState(state, 
                                                    "CLASSIFICATION_TM_OPTIONS_STEP_NAME", 
                                                    (StepType)getStepType());
        // The step is keyed by the step type given to the constructor, which is also the one
        // stored inside the state.
        state.addStep(getStepType(), m_testMetricsOptionsState);
        m_testMetricsOptionsPanel = new ClassificationTestMetricsOptionsPanel(state, 
                                                            m_testMetricsOptionsState);
        setInteractiveArea(m_testMetricsOptionsPanel);
        // The cast holds because the interactive area was set to this panel on the line above.
        addWizardValidateListener((ClassificationTestMetricsOptionsPanel)this.
                                                                getInteractiveArea());
    }
}
