package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This Page enables user to Enter the view or table name
 */
public class TableViewNamePage extends DM4JPage
{
  /**
   * Shares ViewNamePanel with TableNamePage; only the state type and description text differ.
   */
  private ViewNamePanel m_panel;
  private TableViewNameState m_state;

  /**
   * Constructor
   *
   * @param w a WizardState instance
   * @param stepType Type of the step
   */
  public TableViewNamePage(WizardState w,
                                  StepType stepType) throws Exception
  {
    super(w);
    try
    {
      // Must come before create(), which keys the TableViewNameState and its registration by
      // getStepType().
      setStepType(stepType);
      create(w);

      // These fields are assigned inside create(); reordering would store nulls.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);

      DM4JWizardHelp.registerTopic(this.getContent(),
            "dm4j_xform_name_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * This is the method that constructs the step's components
   *
   * @param w a WizardState instance
   */
  private void create(WizardState w) throws Exception
  {
    setLabel(ResourceUtilities.getUILabel("VIEW_NAME_STEP_NAME"));
    setImage(w.getImage());

    // Create a state instance for this Wizard step and
    // register the state with the Wizard.
    m_state = new TableViewNameState( w,
                                           "VIEW_NAME_STEP_NAME",
                                           getStepType());
    // Registers this step's state under its step type so the wizard can find it.
    w.addStep(getStepType(), m_state);

    // Create the step panel
    m_panel = new ViewNamePanel( m_state, ResourceUtilities.getUILabel(
                  "VIEW_TABLE_NAME_STEP_DESCRIPTION"));
    setInteractiveArea(m_panel);


    // Register the step panel as the wizard's validate listener
    this.addWizardValidateListener( (ViewNamePanel)getInteractiveArea());

  }
}
