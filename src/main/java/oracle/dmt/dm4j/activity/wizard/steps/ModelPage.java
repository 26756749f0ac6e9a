/*
 * Creates the wizard page for choosing the mining activity type. It wires a new ModelState,
 * registered with the parent wizard state, to a ModelPanel that edits it. The step type must be
 * set before create runs, because create reads it to build the state and key it in the parent.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ModelPage extends DM4JPage
{

  private ModelPanel m_panel;
  private ModelState m_state;

  public ModelPage(WizardState parentState, StepType stepType) throws Exception
  {
    super(parentState);

    try
    {
      setStepType(stepType);
      create(parentState);

      // Hands the panel and state built by create to the DM4JPage base class. Both fields are
      // still null until create has run.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_build_type_html");
    }
    catch (Exception x)
    {
      throw x;
    }
  }


  private void create(WizardState parentState) throws Exception
  {
    // obtain step display label
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
    String label = bundle.getString("BUILD_MODEL_TYPE_STEP_NAME");
    setLabel(label);
    setImage(parentState.getImage());

    setTitle("Select Mining Activity Type");

    m_state = new ModelState(parentState, label, getStepType());
    // Registers the new state with the parent wizard state, keyed by this page's step type.
    parentState.addStep(getStepType(), m_state);

    m_panel = new ModelPanel(m_state);
    setInteractiveArea(m_panel);
    // The panel also becomes a validate listener of this page.
    addWizardValidateListener((ModelPanel)getInteractiveArea());
  }

}
