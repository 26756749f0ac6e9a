// Stand-in for the IDE host's oracle.ide.controls.JWrappedLabel: a label whose text wraps.
package oracle.ide.controls;

import javax.swing.JLabel;

public class JWrappedLabel extends JLabel
{
  public JWrappedLabel(String text)
  {
    super("<html>" + escape(text) + "</html>");
  }

  private static String escape(String s)
  {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
  }
}
