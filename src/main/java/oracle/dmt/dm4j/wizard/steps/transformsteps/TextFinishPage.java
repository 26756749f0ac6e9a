/*
 * Builds the final page of a text transformation wizard. It creates and registers a
 * TextFinishState, shows a TextFinishPanel with a description chosen from the resource keys, and
 * sets the page title to a success message that names the wizard. The two constructors differ only
 * in whether the caller supplies the description key; both set the step type before create and
 * then pass the panel and state to the base page.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class TextFinishPage extends DM4JPage
{
  private TextFinishPanel m_panel;
  String m_panelDescriptionResourceKey = null;
  private TextFinishState m_state;

  /**
   * Class constructor.
   *
   * @param aWizardState
   * @param aStepType
   * @throws Exception
   */
  public TextFinishPage(WizardState aWizardState, StepType aStepType) throws Exception
  {
    super(aWizardState);
    try
    {
      // create reads getStepType, so the step type has to be set first.
      setStepType(aStepType);
      create(aWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_text_finish_html");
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
  public TextFinishPage(WizardState aWizardState, StepType aStepType,String panelDescriptionResourceKey) throws Exception
  {
    super(aWizardState);
    try
    {
      // The key is stored before create, because create decides the panel description from it.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      setStepType(aStepType);
      create(aWizardState);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(),"dm4j_xform_text_finish_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   *    Creates the text Finish Page.
   *
   * @param aWizardState
   * @throws Exception
   */
  private void create(WizardState aWizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
    setImage(aWizardState.getImage());

    m_state = new TextFinishState(aWizardState, "FINISH_STEP_NAME", getStepType());
    aWizardState.addStep(getStepType(), m_state);
    String panelDescriptionKey;
    // With no key supplied, the generic text-finish description is used.
    if(m_panelDescriptionResourceKey==null)
     panelDescriptionKey = "TEXT_FINISH_STEP_DESCRIPTION";
   else panelDescriptionKey = m_panelDescriptionResourceKey;

    m_panel = new TextFinishPanel(m_state, panelDescriptionKey);
    setInteractiveArea(m_panel);
    addWizardValidateListener((TextFinishPanel) getInteractiveArea());

    // The wizard state's dialog must be a DM4JWizardDialog, or this cast throws
    // ClassCastException.
    DM4JWizardDialog wd = (DM4JWizardDialog)aWizardState.getDialog();
    String type = wd.getWizardTitle();
    // The title is built from two lookups: the value stored under FINISH_STEP_SUCCESS_MESG is
    // itself used as a key, and the second lookup fills in the wizard title as its only argument.
    String msgKey = ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG");
    String[] msgArgs = {type};
    String label1 = ResourceUtilities.getUILabel(msgKey, msgArgs);
    setTitle(label1);
  }
}
