package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizeDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 *  This class represents a page that contains the data panel for a
 *  Discretization step.
 */

public class DiscretizeDataPage extends DM4JPage
{
  private DataPanel m_panel;
  private DiscretizeDataState m_state;

  /**
   *  Constructor.
   *
   *  @param   wizardState    A WizardState object used to track
   *                          wizard state as the user navigates through the
   *                          steps.
   *  @param   stepType       The type of step for this Wizard page.
   */

  public DiscretizeDataPage(WizardState wizardState,
                            StepType stepType)
  throws Exception
  {
    // The base constructor runs first, so the step type is not yet set when the superclass
    // initializes.
    super(wizardState);
    try
    {
      // Must precede create(), which reads getStepType() to build and register the state object.
      setStepType(stepType);
      this.create(wizardState);
      // create() must have run first; before it m_panel and m_state are still null.
      super.m_stepPanel = m_panel;
      this.setWizardStepState(m_state);
      // register help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");
    }
    catch (Exception ex)
    {
      // Rethrown unchanged, so callers see the same exception as without the try block.
      throw ex;
    }
  }

  /**
   *  Create the page for this step.
   *
   *  @param   wizardState    A WizardState object used to track
   *                          wizard state as the user navigates through the
   *                          steps.
   */

  private void create(WizardState wizardState) throws Exception
  {
    // Set step label
    this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));

    // Set button image
    this.setImage(wizardState.getImage());

    // Create state object for this panel
    m_state = new DiscretizeDataState(wizardState,
    	"DATA_STEP_NAME", getStepType());

    // The state is registered under this step type before the panel is built, so other steps can
    // look it up through wizardState.
    wizardState.addStep(this.getStepType(), m_state);

    // The description key depends on whether the state allows data selection; the panel is built
    // the same way in both branches.
    if (m_state.allowDataSelection())
      m_panel = new DataPanel(m_state,
           "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
    else
      m_panel = new DataPanel(m_state,
           "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
    this.setInteractiveArea(m_panel);

    // The cast holds because the interactive area was set to m_panel just above.
    super.addWizardValidateListener(
               (DataPanel)this.getInteractiveArea());
  }
}
