package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * The page that collects specifying the data source and corresponding 
 * column mapping definitions.
 */
public class DataPage extends DM4JPage {
    
  /**
   * The panel for the Data step.
   */
  private DataPanel m_panel;
  
  /**
   * The model of the Data step.
   */
  private DataState m_state;
  
  /**
   * Allows the custom discretization node to set the explicit 
   * properties for the panel.
   */
  String m_panelDescriptionResourceKey = null;
  
  
  
  /**
   * Constructor.
   *
   * @param parent The wizard state passed from the root wizard.
   * @param type The step type.
   * @throws Exception An unrecoverable error.
   */
  public DataPage(WizardState parent, StepType type) throws Exception {
    // Both constructors run the same steps; this one keeps the default description key.
    super(parent);
    try {
      setStepType(type);
      // create builds m_panel and m_state, so it must run before they are wired up below.
      create(parent);
      // connect the GUI
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      //register this step for online help About Wizard Step
      DM4JWizardHelp.registerTopic(getContent(), 
                                   "dm4j_xform_data_html");
    } catch (Exception exception) {
      throw exception;
    }
  }
  
  /**
   * Constructor.
   *
   * @param parent The wizard state passed from the root wizard.
   * @param type The step type.
   * @param panelDescriptionResourceKey The UI text explaining what the user can
   * do in this step.
   * @throws Exception An unrecoverable error.
   */
  public DataPage(WizardState parent, 
                  StepType type, 
                  String panelDescriptionResourceKey) throws Exception {
    super(parent);
    try {
      // Must be set before create(), which reads it to choose the panel text.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      setStepType(type);
      create(parent);
      // connect the GUI
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      //register this step for online help About Wizard Step
      DM4JWizardHelp.registerTopic(getContent(), 
                                   "dm4j_xform_data_html");
    } catch (Exception exception) {
      throw exception;
    }
  }

  /**
   * Create the step.
   *
   * @param parent The wizard state passed from the root wizard.
   * @throws Exception An unrecoverable error.
   */
  private void create(WizardState parent) throws Exception {
    // get the step title image and label
    setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    // The step reuses the image of the parent wizard state.
    setImage(parent.getImage());

    // initialize the step state model.  This is the configuration settings
    // for the page.
    m_state = new DataState(parent, "DATA_STEP_NAME", getStepType());
    // Registers this step's state with the parent wizard under its step type.
    parent.addStep(getStepType(), m_state);

    // initialize the interactive area.
    String panelDescription= null; 
      // A null key falls back to "DATA_TRANSFORM_STEP_DESCRIPTION".
      if (m_panelDescriptionResourceKey == null) 
        panelDescription = "DATA_TRANSFORM_STEP_DESCRIPTION";
      else
        panelDescription = m_panelDescriptionResourceKey;
      
    m_panel = new DataPanel(m_state, 
                            panelDescription);
    setInteractiveArea(m_panel);
    // if the page changes the wizard's state model, add a listener
    addWizardValidateListener((DataPanel) getInteractiveArea());
  }

}
