/*
 * Builds the data usage page of the missing-values transform wizard in the same order as the other
 * pages. It sets the step type, then creates and registers a MissingValuesDataUsageState. It wraps
 * that state in a MissingValuesDataUsagePanel used as interactive area and validate listener. It
 * then gives the panel and state to the DM4JPage base and binds the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

// -----------------------------------------------------------------------
//  MissingValuesDataUsagePage
//
// -----------------------------------------------------------------------
public class MissingValuesDataUsagePage extends DM4JPage
{
    private MissingValuesDataUsagePanel m_panel;
    private MissingValuesDataUsageState m_state;

    public MissingValuesDataUsagePage(WizardState wizardState, StepType stepType)
            throws Exception
    {
        super(wizardState);

        try
        {
            // Set before create, which reads it back through getStepType().
            setStepType(stepType);
            create(wizardState);
            // m_panel and m_state are null until create has run, so these lines must follow it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            
           DM4JWizardHelp.registerTopic(getContent(),
                       "dm4j_xform_missing_data_usage_html");

        }
        catch (Exception ex)
        {
            throw ex;
        }
    }


    private void create(WizardState wizardState)
            throws Exception
    {
        // -----------------------------------------------------------------------
        //  Set up attributes for the page.
        // -----------------------------------------------------------------------

        setLabel(ResourceUtilities.getUILabel("MISSING_VALUES_DATA_USAGE_STEP_NAME"));
        setImage(wizardState.getImage());

        // -----------------------------------------------------------------------
        //  Create the state and panels for the page.
        // -----------------------------------------------------------------------

        m_state = new MissingValuesDataUsageState(wizardState, 
        		                                  "MISSING_VALUES_DATA_USAGE_STEP_NAME",
                                             getStepType());
        // Registering under the step type lets other steps fetch this state; when the type is
        // StepType.DATA_USAGE_STEP, the categorical strategy panel reads its categoric model
        // through this entry.
        wizardState.addStep(getStepType(), m_state);
        
        
          m_panel = new MissingValuesDataUsagePanel(m_state);

          setInteractiveArea(m_panel);

        // The cast holds because m_panel was just set as the interactive area.
        addWizardValidateListener((MissingValuesDataUsagePanel) getInteractiveArea());
    }
}
