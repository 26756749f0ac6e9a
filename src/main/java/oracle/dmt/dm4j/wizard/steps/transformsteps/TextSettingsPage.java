/*
 * Builds the text-settings page of the transformation wizard. It creates a TextSettingsState,
 * registers that state with the wizard under the page's step type, and installs a
 * TextSettingsPanel as both the interactive area and a validate listener. It then registers the
 * page's help topic. Unlike the data and finish pages, it has a single constructor and takes no
 * description key.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class TextSettingsPage extends DM4JPage
{
  private TextSettingsPanel m_settingsPanel;
  private TextSettingsState m_state;

  /**
   * Class constructor.
   *
   * @param aWizardState
   * @param aStepType
   * @throws Exception
   */
  public TextSettingsPage(WizardState aWizardState, StepType aStepType) throws Exception
  {
    super(aWizardState);
    try
    {
      // The step type must be set before create, which uses it both to build the state and to
      // register it.
      setStepType(aStepType);
      create(aWizardState);
      m_stepPanel = m_settingsPanel;
      setWizardStepState(m_state);

      //Registering help topic
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_text_attributes_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  /**
   * Creates the Text Settings Page for the transformation wizard.
   *
   * @param aWizardState
   * @throws Exception
   */
  private void create(WizardState aWizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("TEXT_SETTINGS_STEP_NAME"));
    setImage(aWizardState.getImage());

    m_state = new TextSettingsState(aWizardState, "TEXT_SETTINGS_STEP_NAME", getStepType());
    aWizardState.addStep(getStepType(), m_state);
    // The panel receives the whole wizard state as well as this step's own state.
    m_settingsPanel = new TextSettingsPanel(aWizardState, m_state);
    setInteractiveArea(m_settingsPanel);
    // The cast holds because the interactive area was just set to this settings panel.
    addWizardValidateListener((TextSettingsPanel) getInteractiveArea());
  }
}
