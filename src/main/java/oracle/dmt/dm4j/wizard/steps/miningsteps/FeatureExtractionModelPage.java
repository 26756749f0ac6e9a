package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Model selection step for feature extraction, built on the shared ModelPanel.
 */
public class FeatureExtractionModelPage extends DM4JPage
{
    // ============================== Fields ====================================
    private ModelPanel          m_panel;

    private FeatureExtractionModelState        m_state;
    // ====================== Constructors / Initializers =======================

    /**
    * Creates a new Wizard Model Page.
    *
    * @param parentState   The parent model wizard state.
    */

    public FeatureExtractionModelPage(WizardState parentState, StepType stepType) throws Exception
    {
        super(parentState);

        try
        {
            setStepType(stepType);
            this.create(parentState);
            // create() must run first so that m_panel is set.
            this.m_stepPanel = m_panel;
            this.setWizardStepState(m_state);
            // Uses the general model-selection help topic, not one specific to feature extraction.
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_model_select_html");
        }
        catch(Exception e1)
        {
            throw e1;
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

        this.setLabel(ResourceUtilities.getUILabel("MODEL_STEP_NAME"));
        this.setImage(parentState.getImage());

        //Initialize and register the step state object.

        m_state =  new FeatureExtractionModelState(parentState,
                                                   "MODEL_STEP_NAME",
                                                   (StepType) getStepType());
        // Registered under the step type given to the constructor.
        parentState.addStep(getStepType(), m_state);

        //Create Wizard step panel and attach it to page.

        m_panel = new ModelPanel(parentState, m_state);
        setInteractiveArea(m_panel);

        // The panel receives validate events for this page.
        addWizardValidateListener( (ModelPanel) getInteractiveArea() );
    }
}
