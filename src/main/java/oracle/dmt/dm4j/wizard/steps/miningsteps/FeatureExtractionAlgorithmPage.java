package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Feature extraction wizard Algorithm selection page
 *
 * @see FeatureExtractionAlgorithmPanel
 */
public class FeatureExtractionAlgorithmPage extends DM4JPage
{
  // ============================== Fields ====================================

  private FeatureExtractionAlgorithmPanel m_panel;

  private FeatureExtractionAlgorithmState m_state;

  // ====================== Constructors / Initializers =======================

  /**
   * Creates a new Wizard Algorithm Page.
   *
   * @param parentState The parent model wizard state.
   */
  public FeatureExtractionAlgorithmPage(WizardState parentState,
                                        StepType    stepType           )
    throws Exception
  {
    super( parentState );

    try
    {
      setStepType( stepType );

      create( parentState );

      // The panel built in create() becomes the page's step panel; create() must run first or
      // m_panel is still null here.
      m_stepPanel = m_panel;

      // Registers the state created in create(), so this must follow it.
      setWizardStepState( m_state );

        DM4JWizardHelp.registerTopic(getContent(), "dm4j_feature_extract_build_alg_html");
    }
    catch( Exception e )
    {
      // Rethrown unchanged; the constructor only lets the failure reach the caller.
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
    setLabel( ResourceUtilities.getUILabel(
                                                    "ALGORITHM_STEP_NAME") );
    // Reuses the parent wizard's image, so every step page shows the same one.
    setImage( parentState.getImage() );

    // Initialize and register the step state object.
    m_state = new FeatureExtractionAlgorithmState( parentState,
                                                   "ALGORITHM_STEP_NAME",
                                                   (StepType) getStepType() );

    // Registered under this page's own step type, which the constructor set before calling
    // create().
    parentState.addStep( getStepType(), m_state );

    // Create Wizard step panel and attach it to page.
    m_panel = new FeatureExtractionAlgorithmPanel( parentState, m_state );
    // Must precede the listener registration below, which reads the panel back through
    // getInteractiveArea().
    setInteractiveArea(m_panel);

    // register for validate events
    addWizardValidateListener(
         (FeatureExtractionAlgorithmPanel) getInteractiveArea());
  }
} //~ End Class
