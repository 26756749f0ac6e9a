/*
 * Builds the wizard page for choosing how a classification model is tested. It creates a
 * ClassificationTestSettingState, registers it in the shared WizardState, and gives it to a
 * ClassificationTestSettingsPanel that edits it. The step type is set before create because create
 * reads it when building the state.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class ClassificationTestSettingsPage extends DM4JPage
{
  // the test panel
  private ClassificationTestSettingsPanel     m_panel;
  // the test state
  private ClassificationTestSettingState      m_state;

  public ClassificationTestSettingsPage 
  (
      WizardState wizardState, 
      StepType    stepType
  )
  throws Exception
  {
    super(wizardState);
    try 
    {
      setStepType(stepType);
      create(wizardState);
      // Both assignments wait until create has built the panel and the state.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_class_test_nb_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  private void create(WizardState wizardState) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("TEST_STEP_NAME"));
    setImage(wizardState.getImage());
    m_state = new ClassificationTestSettingState
                                    (
                                      wizardState, 
                                      "TEST_STEP_NAME", 
                                      (StepType)getStepType()
                                    );
    // The state records the step type passed in, but registration always uses StepType.TEST_STEP
    // as the key.
    wizardState.addStep(StepType.TEST_STEP, m_state);
    m_panel = new ClassificationTestSettingsPanel(wizardState, m_state);
    setInteractiveArea(m_panel);
    // The cast holds because the interactive area was just set to this panel.
    addWizardValidateListener
                             (
                                 (ClassificationTestSettingsPanel)getInteractiveArea()
                             );
  }
}
