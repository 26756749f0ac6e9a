/*
 * Wraps a target-selection step as a wizard page. The constructor sets the step type, then create
 * picks labels by wizard state type, builds a TargetState, registers it with the wizard state
 * under that step type and builds the matching TargetPanel. ExplainState gets the EXPLAIN resource
 * keys, while PredictState and any other state get the same TARGET keys. The panel becomes the
 * interactive area and a validate listener, and the page is tied to a help topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class TargetPage
  extends DM4JPage
{
  private TargetPanel m_targetPanel;
  private TargetState m_targetState;

  /**
   * setStepType must come first because create reads getStepType, and m_stepPanel and the step
   * state can only be set after create has built them.
   */
  public TargetPage(WizardState state, StepType stepType) throws Exception
  {
    super(state);
    try
    {
      setStepType(stepType);
      create(state);
      m_stepPanel = m_targetPanel;
      setWizardStepState(m_targetState);
      //Register help for the page
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_build_target_html");

    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void create(WizardState state) throws Exception
  {
    if (state instanceof PredictState)
    {
      setLabel(ResourceUtilities.getUILabel("TARGET_STEP_NAME"));
      setImage(state.getImage());
      m_targetState = new TargetState(state, "TARGET_STEP_NAME",
                                      (StepType)getStepType());
      // The new state is added to the wizard state under this page's step type, so the wizard
      // state reaches it by that key.
      state.addStep(getStepType(), m_targetState);
      m_targetPanel = new TargetPanel(state, m_targetState,
                                      "TARGET_STEP_DESCRIPTION");
    }
    else
    {
      if (state instanceof ExplainState)
      {
        setLabel(ResourceUtilities.getUILabel("EXPLAIN_TARGET_STEP_NAME"));
        setImage(state.getImage());
        m_targetState =
            new TargetState(state, "EXPLAIN_TARGET_STEP_NAME",
                            (StepType)getStepType());
        state.addStep(getStepType(), m_targetState);
        m_targetPanel =
            new TargetPanel(state, m_targetState,
                            "EXPLAIN_TARGET_STEP_DESCRIPTION");
      }
      else
      {
        setLabel(ResourceUtilities.getUILabel("TARGET_STEP_NAME"));
        setImage(state.getImage());
        m_targetState = new TargetState(state, "TARGET_STEP_NAME",
                                        (StepType)getStepType());
        state.addStep(getStepType(), m_targetState);
        m_targetPanel = new TargetPanel(state, m_targetState,
                                        "TARGET_STEP_DESCRIPTION");
      }
    }

    this.setInteractiveArea(m_targetPanel);
    // The interactive area is the TargetPanel just set, so the cast holds and that panel receives
    // the page's validation events.
    this.addWizardValidateListener((TargetPanel)this.
                                   getInteractiveArea());
  }
}
