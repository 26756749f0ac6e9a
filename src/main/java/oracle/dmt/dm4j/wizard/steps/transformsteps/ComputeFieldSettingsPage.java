package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Page wrapper for the compute field settings step: builds its state and panel and registers help.
 */
public class ComputeFieldSettingsPage extends DM4JPage {
  private ComputeFieldSettingsPanel m_panel;
  private ComputeFieldSettingsState m_state;

  /**
   * @param parentstep    the parent wizard state in the step tree.
   * @param currentstep   the step type of this page.
   * @throws Exception    propagates throwable from sub-routine.
   */
  public ComputeFieldSettingsPage(WizardState parentstep, StepType currentstep) throws Exception {
    super(parentstep);
    try {
      setStepType(currentstep);
      // create must run first so m_panel and m_state are set before they are assigned and
      // registered below.
      create(parentstep);
      // add the step panel to the set of panels to be displayed.
      m_stepPanel = m_panel;
      // add the state object to the set of objects.
      setWizardStepState(m_state);
      // add help to the page
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_newcol_html");

    }
    catch(Exception e) {
      throw e;
    }
  }


  private void create(WizardState parentstep) throws Exception {
    setLabel(ResourceUtilities.getUILabel("COMPUTEFIELD_SETTINGS_STEP_NAME"));
    setImage(parentstep.getImage());
    // create and activate the state class for this page.
    String typeid = "COMPUTEFIELD_SETTINGS_STEP_NAME";
    m_state = new ComputeFieldSettingsState(parentstep,typeid,getStepType());
    // Registers the state under this page's step type in the parent step tree.
    parentstep.addStep(getStepType(),m_state);
    // create and activate the step panel.
    // it uses the active state class for building the graphical controls.
    m_panel = new ComputeFieldSettingsPanel(m_state);
    // add this panel to the set of interactive areas in the wizard.
    setInteractiveArea(m_panel);
    // add this class to the set of listeners for validation of user input.
    addWizardValidateListener((ComputeFieldSettingsPanel)getInteractiveArea());
  }
}
