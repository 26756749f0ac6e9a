/*
 * Builds the data-selection page of a text transformation wizard. It creates a TextDataState,
 * registers that state with the wizard under the page's step type, and shows a DataPanel bound to
 * it. The two constructors differ only in whether the caller supplies the panel's description key;
 * both call create and then hand the panel and state to the base page.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

public class TextDataPage extends DM4JPage
{

  private DataPanel m_panel;
  private TextDataState m_state;
  String m_panelDescriptionResourceKey = null;
  /**
   * Class constructor.
   *
   * @param aWizardState
   * @param aStepType
   * @throws Exception
   */
  public TextDataPage(WizardState aWizardState, StepType aStepType) throws Exception
  {
    super(aWizardState);
    try
    {
      // The step type must be set before create, which reads getStepType to build and register the
      // state.
      setStepType(aStepType);
      create(aWizardState);
      // Assigned only after create, because create is what builds the panel.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  /**
   * Class constructor.
   *
   * @param aWizardState
   * @param aStepType
   * @param panelDescriptionResourceKey
   * @throws Exception
   */
  public TextDataPage(WizardState aWizardState, StepType aStepType,String panelDescriptionResourceKey) throws Exception
  {
    super(aWizardState);
    try
    {
      // The key is stored before create, which reads it to choose the panel description.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      setStepType(aStepType);
      create(aWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  /**
   *   Create the Data Page.
   *
   * @param aWizardState
   * @throws Exception
   */
  private void create(WizardState aWizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    setImage(aWizardState.getImage());

    m_state = new TextDataState(aWizardState, "DATA_STEP_NAME", getStepType());
    aWizardState.addStep(getStepType(), m_state);
    String panelDescriptionKey;
    // A null key falls back to the default transform-step description.
    if(m_panelDescriptionResourceKey==null)
     panelDescriptionKey = "DATA_TRANSFORM_STEP_DESCRIPTION";
    else panelDescriptionKey = m_panelDescriptionResourceKey;
    m_panel = new DataPanel(m_state, panelDescriptionKey);
    setInteractiveArea(m_panel);
    // The cast holds because the interactive area was set to this DataPanel on the line above.
    addWizardValidateListener((DataPanel) getInteractiveArea());
  }
}
