/*
 * Builds the wizard page for categorical discretization settings. The constructor sets the step
 * type, and create() then builds the state and panel. create() picks the state class from the
 * browser launch point and registers that state with the parent wizard state under the step type.
 * It wraps the state in a settings panel, which it installs as the interactive area and the
 * validate listener. The constructor then hands the panel and state to the base page and registers
 * the page's help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CDSCategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CategoricalDiscretizationSettingsPage extends DM4JPage
{

    private CategoricDiscretizationSettingsPanel
                   m_panel;

    private CategoricalDiscretizationSettingsState
                   m_state;


    public CategoricalDiscretizationSettingsPage( WizardState in_parent,
                                                  StepType in_stepType)
        throws Exception
    {
        super(in_parent);

        try
        {
            // This must run before create(), because create() passes getStepType() to the state
            // constructor and to addStep.
            setStepType(in_stepType);
            create( in_parent);
            // m_panel and m_state are only assigned inside create(), so these two hand-offs must
            // follow it.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_discretize_cat_html");
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }


    private void create( WizardState in_parent)
        throws Exception
    {
        setLabel(ResourceUtilities.getUILabel("DISCRETIZE_CATEGORICAL_SETTINGS_STEP_NAME"));

        setImage( in_parent.getImage());

        // When launched from the Activity Guide, use the CDS state instead of the standard one.
        if (getparentWizardState().getBrowserContext().getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
        {
            // Both branches build their state with the same label key and step type; only the
            // state class differs.
            m_state = new CDSCategoricalDiscretizationSettingsState(in_parent, "SPLIT_NAME_STEP_NAME",
                                                                  getStepType());

        }
        else // otherwise continue per usual.
        {
            m_state =
                    new CategoricalDiscretizationSettingsState( in_parent,
                                                    "SPLIT_NAME_STEP_NAME",
                                                    getStepType());
        }
        // Registers the new state with the parent wizard state under this page's step type.
        in_parent.addStep( getStepType(), m_state);

        m_panel = new CategoricDiscretizationSettingsPanel( m_state);
        setInteractiveArea( m_panel);
        // The cast recovers the panel just installed, so the panel itself receives the wizard's
        // validate events.
        addWizardValidateListener((CategoricDiscretizationSettingsPanel)getInteractiveArea());
    }

}
