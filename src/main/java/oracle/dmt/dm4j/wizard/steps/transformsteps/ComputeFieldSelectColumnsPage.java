package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldSelectColumnsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 *  wizard page that hosts the compute field column selection panel.
 */
public class ComputeFieldSelectColumnsPage extends DM4JPage {
    private ComputeFieldSelectColumnsPanel m_panel;
    private ComputeFieldSelectColumnsState m_state;

    /**
     * @param parentstep    the parent wizard state in the step tree.
     * @param currentstep   the step type of this page.
     * @throws Exception    propagates throwable from sub-routine.
     */
    public ComputeFieldSelectColumnsPage(WizardState parentstep, StepType currentstep) throws Exception {
      // Page wrapper that creates the state, registers it with the parent step tree and attaches
      // the panel.
      super(parentstep);
      try {
        setStepType(currentstep);
        // create must run first so m_panel and m_state are non-null when assigned below.
        create(parentstep);
        // add the step panel to the set of panels to be displayed.
        m_stepPanel = m_panel;
        // add the state object to the set of objects.
        setWizardStepState(m_state);
        // The help topic is the same one the compute field settings page registers.
        DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_newcol_html");

      }
      catch(Exception e) {
        throw e;
      }
    }

    private void create(WizardState parentstep) throws Exception {
      // The label key is the split settings one while the state uses the compute field type id.
      setLabel(ResourceUtilities.getUILabel("SPLIT_SETTINGS_STEP_NAME"));
      setImage(parentstep.getImage());
      // create and activate the state class for this page.
      String typeid = "COMPUTEFIELD_SEL_COL_STEP_NAME";
      m_state = new ComputeFieldSelectColumnsState(parentstep,typeid,getStepType());
      // Registers the state under this page's step type so the wizard can look it up later.
      parentstep.addStep(getStepType(),m_state);
      // create and activate the step panel.
      // it uses the active state class for building the graphical controls.
      m_panel = new ComputeFieldSelectColumnsPanel(m_state);
      // add this panel to the set of interactive areas in the wizard.
      setInteractiveArea(m_panel);
      // add this class to the set of listeners for validation of user input.
      addWizardValidateListener((ComputeFieldSelectColumnsPanel)getInteractiveArea());
    }
}
