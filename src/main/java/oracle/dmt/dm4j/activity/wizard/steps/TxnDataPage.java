package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.wizard.state.ARDataSourceState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Builds the Add/Edit Activity wizard ARData Source. step
 */
public class TxnDataPage extends DM4JPage
{
  // Instance variables

  private ARDataPanel m_panel;

  private ARDataSourceState m_state;

  // Constructors

  public TxnDataPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState);
    try
    {
      //need to be first
      setStepType(stepType);

      create(wizardState);

      // Set step panel
      m_stepPanel = m_panel;

      //instantiate and set transient step state
      setWizardStepState(m_state);
    
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_ar_data_html");
    
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  // Instance methods

  private void create(WizardState wizardState) throws Exception
  {

    // set the static UI stuff
    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    setImage(wizardState.getImage());
    setTitle(ResourceUtilities.getUILabel("AR_CHOOSE_MAPPING"));

    //create this step's state object
    m_state = new ARDataSourceState(wizardState, "DATA_STEP_NAME", getStepType());

    // The state is registered with the wizard under this step type, so other steps can find it.
    wizardState.addStep(getStepType(), m_state);

    // set the step content panel
    m_panel = new ARDataPanel(m_state, "TRANSACTIONAL_DATA_STEP_DESC");
    setInteractiveArea(m_panel);
    // The panel is registered to take part in the wizard's validation.
    addWizardValidateListener((ARDataPanel)getInteractiveArea());
  }
}
