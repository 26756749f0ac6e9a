/*
 * A finish-step panel that shows only a word-wrapped description, read from the resource key it is
 * given, with a filler label after it. init does nothing, so the panel's content is fixed once it
 * is constructed.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class TextFinishPanel extends DM4JStep
{
  TextFinishState m_state;
  String m_panelDescriptionResourceKey;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblFiller = new JLabel();

  public TextFinishPanel(TextFinishState state, String panelDescriptionResourceKey) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      // The key is stored before jbInit, which reads it to set the description text.
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void jbInit()
  {
    int i = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredAspectRatio(0.0F);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // i steps from 0 to 2 between the two calls, so the filler is placed after the description
    // rather than on top of it.
    addFilledComponent(mlblStepDescription, TOP_DESC, i, 0, 4, 2, 1);
    i += 2;
    addFilledComponent(lblFiller, COL1_LABEL, i, 0, 1, 2, 1);
  }

  public void init() throws Exception
  {
  }

  public void reinit() throws Exception
  {
    // Re-entering the step runs the same empty init, leaving the panel unchanged.
    init();
  }

}
