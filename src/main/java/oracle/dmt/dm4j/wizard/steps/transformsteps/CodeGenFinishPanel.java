package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;

/**
 * Finish Panel class.
 *
 */
public class CodeGenFinishPanel extends FinishPanel  
{
  /**
   * FinishPanel constructor.
   * @param state
   */
  public CodeGenFinishPanel(FinishState state)
  {
    super(state);
  }
  
  /**
   * Finish Panel constructor.
   * @param state
   * @param title
   * @throws Exception
   */
  public CodeGenFinishPanel(FinishState state, String title) throws Exception
  {
     super(state, title);
  }
  
  /**
   * initialize the panel
   */
  protected void jbInit()
  {
    super.jbInit();
    // The preview button is hidden after the base layout builds it, so the base jbInit must run
    // first.
    butPreview.setVisible(false);
  }
}
