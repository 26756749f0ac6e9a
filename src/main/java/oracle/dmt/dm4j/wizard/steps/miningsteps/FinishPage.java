package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
* Wizard Summary page
*
* @see FinishPanel
*/
public class FinishPage extends DM4JPage
{


    // ============================== Fields ====================================
    private FinishPanel          m_panel;

    private FinishState          m_state;

  // ====================== Constructors / Initializers =======================

  /**
   * Creates a new Wizard Summary Page.
   *
   * @param parentState The parent model wizard state.
   */

    public FinishPage( WizardState parentState,
            StepType stepType )
            throws Exception
    {
        super( parentState );

        try
        {
            setStepType( stepType );
            this.create( parentState );
            m_stepPanel = m_panel;
            setWizardStepState( m_state );

            DM4JWizardHelp.registerTopic(getContent(), "dm4j_finish_html");
        }
        catch( Exception e )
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
    // Set tab properties.
    setLabel( ResourceUtilities.getUILabel( "SUMMARY_STEP_NAME" ) );

        // Set image.
        setImage(parentState.getImage());

        // Initialize and register this step's state.
        m_state = new FinishState(parentState, "SUMMARY_STEP_NAME",
                        (StepType) getStepType() );

        // Registered under the step type given to the constructor.
        parentState.addStep(getStepType(), m_state);

        // Create Wizard Summary step panel
        // and attach it to page.
        m_panel = new FinishPanel( parentState, m_state );
        setInteractiveArea(m_panel);

        // Perform logic in here after step is validated.
        addWizardValidateListener(
                        (FinishPanel) getInteractiveArea() );

        // The dialog is assumed to be a DM4JWizardDialog; any other type fails this cast and the
        // page is not built.
        String nm = ( (DM4JWizardDialog) parentState.getDialog() )
                        .getWizardTitle();
        String argName[] = new String[1];
        argName[0] = nm;

        String strMsg = ResourceUtilities.getUILabel(
                        "SUMMARY_STEP_SUCCESS_MESG");
        // Two lookups: the first gets the message pattern, the second fills the wizard title into
        // it as its single argument.
        setTitle(ResourceUtilities.getUILabel(strMsg, argName));
    }
} //~ End FinishPage Class
