// Stand-in for the IDE host's oracle.ide.controls.WaitCursor: shows the wait cursor over a
// window until hidden; show and hide nest.
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Cursor;

public class WaitCursor
{
  private Component _component;
  private int _depth;

  public WaitCursor(Component component)
  {
    _component = component;
  }

  public synchronized void show()
  {
    if (_depth++ == 0 && _component != null)
      _component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public synchronized void hide()
  {
    if (_depth > 0 && --_depth == 0 && _component != null)
      _component.setCursor(Cursor.getDefaultCursor());
  }

  public synchronized void dispose()
  {
    _depth = 1;
    hide();
    _component = null;
  }
}
