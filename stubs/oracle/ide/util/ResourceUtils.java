// Stand-in for the IDE host's oracle.ide.util.ResourceUtils: sets a button's or label's text from a
// resource string in which '&' marks the mnemonic letter ("&&" is a plain '&').
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class ResourceUtils
{
  public static void resButton(AbstractButton button, String text)
  {
    int[] m = new int[1];
    button.setText(strip(text, m));
    if (m[0] > 0)
      button.setMnemonic(m[0]);
  }

  public static void resLabel(JLabel label, Component labelFor, String text)
  {
    int[] m = new int[1];
    label.setText(strip(text, m));
    if (m[0] > 0)
      label.setDisplayedMnemonic(m[0]);
    if (labelFor != null)
      label.setLabelFor(labelFor);
  }

  private static String strip(String text, int[] mnemonic)
  {
    if (text == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&' && i + 1 < text.length())
      {
        char n = text.charAt(++i);
        if (n != '&' && mnemonic[0] == 0)
          mnemonic[0] = Character.toUpperCase(n);
        sb.append(n);
      }
      else
        sb.append(c);
    }
    return sb.toString();
  }
}
