/*
 * Builds the wizard page where the user picks the column for a context index. The constructor sets
 * the step type, then create labels the page, makes a CreateContextIndexColumnState keyed by that
 * step type, registers it with the wizard state, and builds the panel on it as the interactive
 * area and validate listener. The panel and state are then handed to the base page, and the help
 * topic is attached to the page content.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexColumnState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class  CreateContextIndexColumnPage extends DM4JPage
{
  private CreateContextIndexColumnPanel  m_indexPanel;
  
  private CreateContextIndexColumnState   m_state;
    public CreateContextIndexColumnPage(WizardState wizardState, StepType stepType)
        throws Exception
    {
        super(wizardState);
        try
        {
            setStepType(stepType);
            // Must follow setStepType, since create reads getStepType to key the new state, and
            // must precede the next line, which needs the panel it builds.
            create(wizardState);
            m_stepPanel = m_indexPanel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_contextindex_column_html");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private void create(WizardState wizardState)
        throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("CONTEXTINDEX_SETTINGS_STEP_NAME"));
        setImage(wizardState.getImage());
        m_state = new CreateContextIndexColumnState(wizardState, "CONTEXTINDEX_SETTINGS_STEP_NAME", getStepType());
        wizardState.addStep(getStepType(), m_state);
        m_indexPanel = new CreateContextIndexColumnPanel(wizardState, m_state);
        setInteractiveArea(m_indexPanel);
        addWizardValidateListener((CreateContextIndexColumnPanel)getInteractiveArea());
    }
}
