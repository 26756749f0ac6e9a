/*
 * Wizard page for numerical missing-value settings. The constructor sets the step type first,
 * because create reads it. create builds the state, registers it with the parent wizard state
 * under that step type and builds the panel around it. Only then are the panel and state handed to
 * the DM4JPage base and the help topic registered.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class MissingValuesNumericalSettingsPage extends DM4JPage {
  
  private MissingValuesNumericalSettingsPanel m_panel;
  private MissingValuesNumericalSettingsState m_state;
  /**
   * Holds the constructor's activity flag.
   */
  private boolean m_bactivity = false;
  
  public MissingValuesNumericalSettingsPage(WizardState parent, StepType type, boolean activity) throws Exception {
    super(parent);
    
    m_bactivity = activity;
    
    try {
      setStepType(type);
      this.create(parent);
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      //Register online help
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_missing_num_html");

      
    }
    catch(Exception ex) {
      throw ex;
    }
  }
  
  private void create(WizardState parent) throws Exception {
  
    setLabel(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME"));
    setImage(parent.getImage());
    
    m_state = new MissingValuesNumericalSettingsState(parent, "SPLIT_NAME_STEP_NAME", getStepType());
    parent.addStep(getStepType(), m_state);
    
    m_panel =  new MissingValuesNumericalSettingsPanel(m_state);
    setInteractiveArea(m_panel);
    // The interactive area is cast back to the panel so the panel is registered to receive wizard
    // validation events.
    addWizardValidateListener((MissingValuesNumericalSettingsPanel)getInteractiveArea());
    
    
  }

}
