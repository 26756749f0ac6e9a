/*
 * Builds the wizard page for categorical missing-value settings. The constructor sets the step
 * type, then create makes a MissingValuesCategoricalSettingsState and registers it with the shared
 * WizardState under that step type. create also wraps the state in a
 * MissingValuesCategoricalSettingsPanel, which becomes the page's interactive area and validate
 * listener. Only after create returns are the panel and state handed to the DM4JPage base as step
 * panel and step state, and the help topic is bound to the page content.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

// -----------------------------------------------------------------------
//  MissingValuesCategoricalSettingsPage
//
// -----------------------------------------------------------------------
public class MissingValuesCategoricalSettingsPage extends DM4JPage
{
    private MissingValuesCategoricalSettingsPanel m_panel;
    private MissingValuesCategoricalSettingsState m_state;

    /**
     * Activity flag taken as given from the constructor argument.
     */
    private boolean m_bactivity = false;
    
    // -----------------------------------------------------------------------
    //  Constructor.
    // -----------------------------------------------------------------------

    public MissingValuesCategoricalSettingsPage(WizardState wizardState, StepType stepType, boolean bactivity)
            throws Exception
    {
        super(wizardState);
        m_bactivity = bactivity;
        try
        {          
            // The step type must be set first, because create reads it back through getStepType()
            // both to build the state and to register it.
            setStepType(stepType);
            create(wizardState);
            // m_panel and m_state are null until create has run, so these two assignments must
            // come after it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(),
                                         "dm4j_xform_missing_cat_html");
        } catch (Exception ex)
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
       
            setLabel(ResourceUtilities.getUILabel("MISSING_VALUES_CATEGORICAL_SETTINGS_STEP_NAME"));
        
        setImage(wizardState.getImage());

        // -----------------------------------------------------------------------
        //  Create the state and panels for the page.
        // -----------------------------------------------------------------------

        m_state = new MissingValuesCategoricalSettingsState(wizardState,
                                                                        "SPLIT_NAME_STEP_NAME",
                                                                        getStepType());
        // Registering under the step type lets other steps that share this WizardState look the
        // state up by type.
        wizardState.addStep(getStepType(), m_state);
        m_panel = new MissingValuesCategoricalSettingsPanel(m_state);

        setInteractiveArea(m_panel);

        // The cast holds because the interactive area was set to m_panel on the line above.
        addWizardValidateListener((MissingValuesCategoricalSettingsPanel) getInteractiveArea());
    }

}
