package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.DataPanel;

/** 
 * This class defines the Filter XNL Data Step of the Transformation wizard. 
 * It contains a DataPanel panel, using which the user selects
 * the transactional data the transformation will be performed on.
 *
 */
public class FilterXnlDataPage extends DM4JPage
{

  /* 
   * Multi record case data panel, where the UI resides
   */
  private DataPanel m_panel;
  
  /**
   * Multi-record case related information holder. 
   */
  private MultiRecordCaseData m_state;

  /** 
   * Public constructor.  
   * 
   * Can throw a number of nested exceptions as needed.  
   * @throws Exception 
   */
  public FilterXnlDataPage(WizardState wiazardState, StepType stepType) throws Exception
  {
    super(wiazardState);
    try
    {
      // The step type must be set before create(), which uses getStepType() to register the step
      // state.
      setStepType(stepType);
      this.create(wiazardState);
      // m_panel is only assigned inside create(), so this must follow it.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(this.getContent(), "dm4j_xform_data_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

 /**
  * Creates the step, creates and sets the actual swing GUI of the step
  * @param wiazardState
  * @throws Exception
  */


  private void create(WizardState wiazardState)  throws Exception
  {
    this.setLabel(ResourceUtilities.getUILabel("DATA_STEP_NAME"));
    this.setImage(wiazardState.getImage());
    // The step state is keyed by the same resource name as the page label.
    m_state = new MultiRecordCaseData(wiazardState, "DATA_STEP_NAME", this.getStepType());
    
    // This flag is set before allowDataSelection() is asked, so the description choice below sees
    // the transactional-only setting.
    m_state.setIsOnlyTransactional(true);
    wiazardState.addStep(this.getStepType(), m_state);
    // The description key depends on whether the state allows picking data.
    if (m_state.allowDataSelection())
    {
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP_DESCRIPTION");
    }
    else
    {
      m_panel = new DataPanel(m_state, "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION");
    }
    setInteractiveArea(m_panel);
    // The interactive area is the DataPanel just set, so the cast cannot fail here.
    this.addWizardValidateListener((DataPanel) this.getInteractiveArea());

  }
}
