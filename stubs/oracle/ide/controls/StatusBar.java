// Stand-in for the IDE host's status line at the bottom of the main window (Ide.getStatusBar()).
package oracle.ide.controls;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StatusBar extends JLabel
{
  public StatusBar()
  {
    super(" ");
    setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
  }

  public void setText(String text)
  {
    super.setText(text == null || text.isEmpty() ? " " : text);
  }
}
