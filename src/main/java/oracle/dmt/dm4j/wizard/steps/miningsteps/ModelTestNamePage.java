package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Wizard page for the test name step; it hosts a NamePanel built on a ModelTestNameState, so the
 * panel shows only the test name field.
 */
public class ModelTestNamePage extends DM4JPage {
  private NamePanel          m_panel;
   private ModelTestNameState m_stepState;

  public ModelTestNamePage( WizardState wizData,  StepType STEP_TYPE) throws Exception {
    super(wizData);
    try {
      // The step type must be set before create, which reads it back to key the new state.
      setStepType(STEP_TYPE);
      create(wizData);  
      m_stepPanel = m_panel;
      
      setWizardStepState(m_stepState);
      DM4JWizardHelp.registerTopic( getContent(), "dm4j_names_test_wiz_html");
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Defines the panel for the step and initializes the interactive area.
   *
   */
  private void create(WizardState wizData) throws Exception
  {
    // Step number, label and image are set here.
    String label = ResourceUtilities.getUILabel("NAME_STEP_NAME");
    setLabel(label);
    setImage(wizData.getImage());
    // The step-specific data is associated with the page in the state object
     m_stepState = new ModelTestNameState(wizData, "NAME_STEP_NAME", (StepType)getStepType());
    // The new state object is added to the wizard data object
    wizData.addStep(getStepType(), m_stepState);
    // Specify the panel for this step
    m_panel = new NamePanel(wizData, m_stepState);
    // Internal panel
    setInteractiveArea( m_panel);
    // The panel is registered as a validate listener so the wizard can check its input before
    // leaving the page.
    addWizardValidateListener( (NamePanel)getInteractiveArea());


  }

    
}
