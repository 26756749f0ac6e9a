/*
 * Builds the wizard's data step page for stratified sampling. The constructor records the step
 * type, then create() makes a CaseCountDataState, registers it with the calling wizard state under
 * that step type, and wraps it in a DataPanel. That panel becomes both the page's interactive area
 * and a validate listener. Which description key the panel gets depends on whether the state
 * allows data selection.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/**
 * The data page for the Stratified sampling transformation
 */
public class StratifiedDataPage extends DM4JPage 
{
  private DataPanel m_panel;
  private CaseCountDataState m_state;

    /**
     * Constructor
     * @param caller 
     */
    public StratifiedDataPage(WizardState caller, StepType stepType) throws Exception
    {
        super(caller);

        try 
        {
            // Must run before create(), which reads getStepType() for both the new state and the
            // addStep registration.
            setStepType(stepType);
            create(caller);
            // Only valid after create(), which is where m_panel is built.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            //Help
            DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_data_html");
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Create the page
     * 
     * @param caller
     * @throws Exception
     */
    private void create(WizardState caller) throws Exception
    {

      this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
      this.setImage(caller.getImage());

      m_state = new CaseCountDataState(caller, "DATA_STEP_NAME", getStepType());
      caller.addStep(getStepType(), m_state);
      
      if (m_state.allowDataSelection())
      {
        // Create the Interactive Area panel
        m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
      }
      else
      {
        m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
      }
      this.setInteractiveArea(m_panel);
      this.addWizardValidateListener((DataPanel)this.getInteractiveArea());

    }
}
