/*
 * Builds the wizard page for choosing the code-generation connection. The constructor stores the
 * data source and step type before create(), because create() passes both to the new
 * CodeGenConnectionState. create() registers that state with the parent wizard state and wraps it
 * in the connection panel. The panel is installed as both the interactive area and the validate
 * listener. Afterwards the panel and state are handed to the base page, and the state registers
 * the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenConnectionState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CodeGenConnectionPage extends DM4JPage
{

    private CodeGenConnectionPanel m_panel;
    private CodeGenConnectionState m_state;

    /**
     * Must be assigned before create() runs, since the state constructor receives it there.
     */
    private CodeGenDataSource m_cgDataSource; // pass an instance of Code Gen Datasource to the page (used by state)


    public CodeGenConnectionPage(WizardState in_parent, CodeGenDataSource in_cgDataSource, StepType in_stepType)
        throws Exception
    {
        super(in_parent);
        m_cgDataSource = in_cgDataSource;
        setStepType(in_stepType);

        create(in_parent);
        m_stepPanel = m_panel;
        setWizardStepState(m_state);
        m_state.registerConnectionHelpTopic(getContent());
    }

    private void create(WizardState in_parent)
        throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("CODE_GEN_CHOOSE_CONNECTION_STEP_NAME"));
        setImage(in_parent.getImage());

        m_state =
                new CodeGenConnectionState(in_parent, m_cgDataSource, "CODE_GEN_CHOOSE_CONNECTION_STEP_NAME",
                                           getStepType());
        // Registers the state with the parent wizard state under this page's step type.
        in_parent.addStep(getStepType(), m_state);

        m_panel = new CodeGenConnectionPanel(m_state);
        setInteractiveArea(m_panel);
        // The cast recovers the panel just installed, so the panel receives the wizard's validate
        // events.
        addWizardValidateListener((CodeGenConnectionPanel)getInteractiveArea());
    }

}
