package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Data step of the apply wizard; it stores the scoring data choice in a ModelTestDataState.
 */
public class ModelApplyDataPage extends DM4JPage
{
    // ============================== Fields ====================================

    /**
     * The DataPanel
     *
     * @see DataPanel
     */
    private DataPanel m_panel;

    /**
    * The ModelTestDataState
    *
    * @see ModelTestDataState
    */
    private ModelTestDataState m_state;


    // ====================== Constructors / Initializers =======================

    /**
    * Creates a new Wizard Data Page. The data step allows the user
    * to specify the data to be scored.
    *
    * @param  parentState  The parent model wizard state.
    */

    public ModelApplyDataPage( WizardState parentState,
                         StepType    stepType           ) 
                         throws Exception
    {
        super(parentState);

        try
        {
            setStepType(stepType);

            this.create(parentState);

            // create() must run first so that m_panel is set.
            m_stepPanel = m_panel;

            this.setWizardStepState(m_state);

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_model_apply_data_html");
        }
        catch (Exception e)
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

    private void create( WizardState parentState ) throws Exception
    {
        // Set properties for this tab of the wizard.

        this.setLabel(
            ResourceUtilities.getUILabel( "DATA_STEP_NAME" ));

        this.setImage(parentState.getImage());

        // Initialize and register the step state object.

        m_state = new ModelTestDataState( parentState,
                                    "DATA_STEP_NAME",
                                    (StepType) getStepType() );

        // The state is registered under the step type given to the constructor; create() runs
        // after setStepType, which this depends on.
        parentState.addStep(getStepType(), m_state );


        // Create wizard step panel and attach it to page.

         m_panel = new DataPanel( parentState, 
                                  m_state,
                                  "MODEL_APPLY_DATA_STEP_DESCRIPTION" );

         // The shared DataPanel gets the apply-specific description key, which separates it from
         // the build data step.
         this.setInteractiveArea( m_panel );

        // perform logic in here after step is validated.

        addWizardValidateListener( (DataPanel) this.getInteractiveArea());
    }   // create
}
