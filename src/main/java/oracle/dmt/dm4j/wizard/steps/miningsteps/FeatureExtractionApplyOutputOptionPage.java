package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Apply-output-option step for feature extraction, reusing the shared ApplyOutputOptionPanel with
 * its own description key.
 */
public class FeatureExtractionApplyOutputOptionPage extends DM4JPage
{
    // ============================== Fields ====================================
    private ApplyOutputOptionPanel          m_panel;

    private FeatureExtractionApplyOutputOptionState        m_state;
    // ====================== Constructors / Initializers =======================

    /**
    * Creates a new Wizard Apply Output Option Page.
    *
    * @param parentState   The parent model wizard state.
    */

    public FeatureExtractionApplyOutputOptionPage(WizardState parentState, StepType stepType) throws Exception
    {
        super(parentState);

        try
        {
            setStepType(stepType);
            this.create(parentState);
            // create() must run first so that m_panel and m_state are set.
            m_stepPanel = m_panel;
            setWizardStepState( m_state );

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_feature_extract_apply_options_html");
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    // =========================== General methods ==========================
    /**
    * This is the main create method and is called from within the
    * object's constructor.
    *
    * @param parentState
    */

    private void create(WizardState parentState) throws Exception
    {
        //Set tab properties.

        setLabel(ResourceUtilities.getUILabel("APPLY_OPTION_STEP_NAME"));
        setImage(parentState.getImage());

        //Initialize and register the step state object.

        m_state =  new FeatureExtractionApplyOutputOptionState(parentState,
                                                               "APPLY_OPTION_STEP_NAME",
                                                               (StepType) getStepType());

        // Unlike the other pages, this registers under the fixed APPLY_OPTION_STEP type whatever
        // step type was passed in.
        parentState.addStep(StepType.APPLY_OPTION_STEP, m_state);

        //Create Wizard step panel and attach it to page.

        m_panel = new ApplyOutputOptionPanel( parentState,
                                              m_state,
                                              "APPLY_OPTION_STEP_DESCRIPTION_FOR_FEATURE_EXTRACTION");

        // Must be set before the listener call below, which fetches the panel back through
        // getInteractiveArea().
        setInteractiveArea(m_panel);
        addWizardValidateListener( 
                    (ApplyOutputOptionPanel) getInteractiveArea() );
    }
}
