package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard Page defining a sequence case id
 */
public class TextCaseIdPage extends DM4JPage
{
  /**
   * Panel and state for the case id step; the panel is also given the whole wizard state, not just
   * this step's state.
   */
  private TextCaseIdPanel   m_sequenceAttributePanel;
  private TextCaseIdState m_sequenceAttributeState;

  /**
   * Construct wizard Page with the provided wizard State
   * @param w a WizardState instance
   * @param stepType Type of the step
   */
  public TextCaseIdPage(WizardState w,
                                    StepType stepType) throws Exception
  {
    super(w);
    try
    {
      // Must come before create(), which registers the TextCaseIdState under getStepType().
      setStepType(stepType);
      create(w);

      // Both fields are set in create(); assigning them any earlier would store nulls.
      m_stepPanel = m_sequenceAttributePanel;
      setWizardStepState(m_sequenceAttributeState);

      DM4JWizardHelp.registerTopic(this.getContent(),
             "dm4j_sequence_id_html");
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
    setLabel(ResourceUtilities.getUILabel("SEQUENCEID_STEP_NAME"));
    setImage(w.getImage());

    // Create a state instance for this Wizard step and
    // register the state with the Wizard.
    m_sequenceAttributeState = new TextCaseIdState( w,
                                           "SEQUENCEID_STEP_NAME",
                                           getStepType());
    // Registers the case id state under this step type so the wizard can find it.
    w.addStep(getStepType(), m_sequenceAttributeState);

    // Create the step panel
    m_sequenceAttributePanel = new TextCaseIdPanel( w, m_sequenceAttributeState);
    setInteractiveArea(m_sequenceAttributePanel);


    // Register the step panel as the wizard's validate listener
    this.addWizardValidateListener( (TextCaseIdPanel)getInteractiveArea());

  }
}
