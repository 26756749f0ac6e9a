package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This Page enables user to Enter the table name
 */
public class TableNamePage extends DM4JPage
{
  /**
   * The table name step has no panel of its own and reuses ViewNamePanel, with a description text
   * chosen in create().
   */
  private ViewNamePanel m_panel;
  private TableNameState m_state;

  /**
   * Constructor
   *
   * @param w a WizardState instance
   * @param stepType Type of the step
   */
  public TableNamePage(WizardState w,
                                  StepType stepType) throws Exception
  {
    super(w);
    try
    {
      // Must come before create(), which registers the new TableNameState under getStepType().
      setStepType(stepType);
      create(w);

      // create() has filled both fields by now, so the page keeps references that are not null.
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
    m_state = new TableNameState( w,
                                           "VIEW_NAME_STEP_NAME",
                                           getStepType());
    // Registers this step's state under its step type so the wizard can find it.
    w.addStep(getStepType(), m_state);

    // Create the step panel
    m_panel = new ViewNamePanel( m_state, ResourceUtilities.getUILabel(
                  "CONTEXTINDEX_NAME_STEP_DESCRIPTION"));
    setInteractiveArea(m_panel);


    // Register the step panel as the wizard's validate listener
    this.addWizardValidateListener( (ViewNamePanel)getInteractiveArea());

  }
}
