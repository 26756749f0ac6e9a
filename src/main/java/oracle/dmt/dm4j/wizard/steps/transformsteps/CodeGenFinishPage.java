package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This page is the final page of the code generation wizard.
 *
 */
public class CodeGenFinishPage extends FinishPage
{
  /**
   * CodeGenFinishPage constructor.
   * @param state
   * @param stepType
   */
  public CodeGenFinishPage(WizardState state, StepType stepType) throws Exception
  {
    super(state, stepType);
  }

  /**
   * Second constructor for CodeGenFinishPage.
   * @param state
   * @param stepType
   * @param title
   * @throws Exception
   */
  public CodeGenFinishPage(WizardState state, StepType stepType, String title) throws Exception
  {
    super(state, stepType, title);
  }
  
  /** 
   * Create the finish panel.
   * @param title
   * @return FinishPanel
   */
  protected FinishPanel createPanel(String title) throws Exception  
  {
    // The page-level state is passed as the panel's FinishState.
    return new CodeGenFinishPanel(m_state, title);
  }

  /** 
   * @return the help topic
   */
  public String getHelpTopic()
  {
    // Help topic for the final code generation page.
    return "dm4j_xform_codegen_finish_html";
  }
}
