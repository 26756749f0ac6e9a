// Stand-in for the IDE host's oracle.ide.controls.ToggleAction: a Swing action with an on/off
// state kept under the "State" key (and Swing's selected key, which check box items show).
package oracle.ide.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleAction extends AbstractAction
{
  public static final String STATE = "State";

  public ToggleAction()
  {
  }

  public void setState(boolean state)
  {
    putValue(STATE, Boolean.valueOf(state));
    putValue(SELECTED_KEY, Boolean.valueOf(state));
  }

  public boolean getState()
  {
    return Boolean.TRUE.equals(getValue(STATE));
  }

  public void actionPerformed(ActionEvent e)
  {
    if (getValue(STATE) != null)
      setState(!getState());
  }
}
