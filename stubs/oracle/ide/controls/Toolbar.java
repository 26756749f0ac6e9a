// Stand-in for the IDE host's oracle.ide.controls.Toolbar: a Swing tool bar; actions with an on/off
// state show as toggle buttons.
package oracle.ide.controls;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class Toolbar extends JToolBar
{
  public Toolbar()
  {
    setFloatable(false);
  }

  public JButton add(Action a)
  {
    JButton b = super.add(a);
    b.setHideActionText(a.getValue(Action.SMALL_ICON) != null);
    return b;
  }

  public AbstractButton add(ToggleAction a)
  {
    if (a.getValue(ToggleAction.STATE) == null)
      return add((Action) a);
    JToggleButton b = new JToggleButton(a);
    b.setHideActionText(a.getValue(Action.SMALL_ICON) != null);
    add(b);
    return b;
  }

  public void addFiller()
  {
    add(Box.createHorizontalGlue());
  }
}
