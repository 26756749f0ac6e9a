/*
 * Builds the naming step of the apply wizard. It creates a ModelApplyNameState, registers it with
 * the parent wizard state under this page's step type, and shows it through a NamePanel. The panel
 * is also registered as a validate listener, so it takes part in step validation.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelApplyNameState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ModelApplyNamePage extends DM4JPage
{

    // ============================== Fields ====================================
    private NamePanel                   m_panel;
    private ModelApplyNameState         m_stepState;

    // ====================== Constructors / Initializers =======================

    /**
    * Creates a new Wizard Name Page.
    *
    * @param parentState   The parent model wizard state.
    */
    public ModelApplyNamePage(WizardState parentState,
                              StepType    stepType  ) throws Exception
    {
        super(parentState);

        try
        {
            // The step type must be set before create, because create reads it back both to build
            // the state and to register it.
            setStepType(stepType);

            this.create(parentState);

            // m_panel is only assigned inside create, so this must follow that call or the base
            // page would get null.
            m_stepPanel = m_panel;

            this.setWizardStepState(m_stepState);

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_names_apply_wiz_html");
        }
        catch(Exception e)
        {
            throw e;
        }
    }


    // =========================== General methods ==========================

    private void create(WizardState parentState) throws Exception
    {
        //Set tab properties.

        this.setLabel(ResourceUtilities.getUILabel("NAME_STEP_NAME"));
        this.setImage(parentState.getImage());

        //Initialize and register the step state object.
        m_stepState =  new ModelApplyNameState(parentState,
                                                          "NAME_STEP_NAME",
                                                          (StepType) getStepType());
        // The parent state keeps the step state under this page's step type, so other steps can
        // reach it through the wizard state.
        parentState.addStep(getStepType(), m_stepState);

        //Create Wizard step panel and attach it to page.
        m_panel =  new NamePanel(parentState, m_stepState);
        this.setInteractiveArea(m_panel);

        addWizardValidateListener(
            (NamePanel) this.getInteractiveArea());
    }
}
