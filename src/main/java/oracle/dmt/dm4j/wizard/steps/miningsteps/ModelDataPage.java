package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Data step of the build wizard; it stores the data to be mined in a ModelDataState.
 */
public class ModelDataPage extends DM4JPage
{
    // ============================== Fields ====================================

    /**
     * The DataPanel
     *
     * @see DataPanel
     */
    private DataPanel m_panel;

    /**
    * The ModelDataState
    *
    * @see ModelDataState
    */
    private ModelDataState m_state;


    // ====================== Constructors / Initializers =======================

    /**
    * Creates a new Wizard Data Page. The data step allows the user
    * to specify the data to be mined.
    *
    * @param  parentState  The parent model wizard state.
    */

    public ModelDataPage(WizardState parentState,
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

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_build_data_html");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    // =========================== General methods ==========================

    private void create(WizardState parentState) throws Exception
    {
        // Set properties for this tab of the wizard.

        this.setLabel(
            ResourceUtilities.getUILabel( "DATA_STEP_NAME" ));

        this.setImage(parentState.getImage());

        // Initialize and register the step state object.

        m_state = new ModelDataState(
                                parentState,
                                "DATA_STEP_NAME",
                                (StepType) getStepType() );

        // Registered under the step type that the constructor set before calling create().
        parentState.addStep(getStepType(), m_state);

        // Create wizard step panel and attach it to page.

        m_panel = new DataPanel( 
                                    parentState,
                                    m_state,
                                    "MODEL_DATA_STEP_DESCRIPTION" );

        // Must precede the listener registration, which reads the panel back through
        // getInteractiveArea().
        this.setInteractiveArea(m_panel);

        // perform logic in here after step is validated.

        addWizardValidateListener( (DataPanel) this.getInteractiveArea());
    }

}
