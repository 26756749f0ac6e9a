/*
 * Builds the data selection page of the missing-values transform wizard. The constructor sets the
 * step type, and create makes a MissingValuesDataState, registers it with the WizardState under
 * that type and wraps it in a shared DataPanel. Only then are the panel and state handed to the
 * DM4JPage base and the help topic bound. The panel's description resource is chosen by whether
 * the state allows data selection.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

// -----------------------------------------------------------------------
//  MissingValuesDataPage
//
// -----------------------------------------------------------------------
public class MissingValuesDataPage extends DM4JPage
{
    private DataPanel m_panel;
    private MissingValuesDataState m_state;

    public MissingValuesDataPage(WizardState wizardState, StepType stepType)
            throws Exception
    {
        super(wizardState);

        try
        {
            // Set before create, which reads it back to build the state and to register it.
            setStepType(stepType);
            create(wizardState);
            // m_panel and m_state are only assigned inside create, so these lines must follow it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(),
                                         "dm4j_xform_data_html");
 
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

        setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
        setImage(wizardState.getImage());

        // -----------------------------------------------------------------------
        //  Create the state and panels for the page.
        // -----------------------------------------------------------------------

        m_state = new MissingValuesDataState(wizardState, "DATA_STEP_NAME",
                                             getStepType());
        // Registering under the step type lets other steps sharing the WizardState find this state
        // by type.
        wizardState.addStep(getStepType(), m_state);
        
        // Picks the description text: the first resource when the user may choose data, the second
        // otherwise; the panel type is the same either way.
        if (m_state.allowDataSelection())
        {
          m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
        }
        else
        {
          m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
        }
        setInteractiveArea(m_panel);



        // The cast holds because the interactive area was just set to this DataPanel.
        addWizardValidateListener((DataPanel) getInteractiveArea());
    }
}
