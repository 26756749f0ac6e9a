package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Wizard page for the test data step; it creates the step state, registers it with the wizard and
 * hosts a DataPanel.
 */
public class ModelTestDataPage extends DM4JPage {
  private DataPanel          m_panel;  
  private ModelTestDataState m_state;    

  public ModelTestDataPage( WizardState wizData,  StepType STEP_TYPE) throws Exception {
    super(wizData);
    try {
      // The step type must be set before create, which reads it back to key the new state.
      setStepType(STEP_TYPE);
      create(wizData);  
      // create fills m_panel and m_state, so both are assigned only after it returns.
      m_stepPanel = m_panel;
      
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic( getContent(), "dm4j_test_data_html");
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
    String label = ResourceUtilities.getUILabel("DATA_STEP_NAME");
    setLabel(label);
    setImage(wizData.getImage());
    // The step-specific data is associated with the page in the state object
    m_state = new ModelTestDataState(wizData, "DATA_STEP_NAME", (StepType)getStepType());
    // The new state object is added to the wizard data object
    wizData.addStep(getStepType(), m_state);
    // Specify the panel for this step
    m_panel = new DataPanel(wizData, m_state, "MODEL_TEST_DATA_STEP_DESCRIPTION");
    setInteractiveArea(m_panel);
    // The panel is registered as a validate listener so the wizard can check its input before
    // leaving the page.
    addWizardValidateListener((DataPanel)getInteractiveArea());


  }

    
}
