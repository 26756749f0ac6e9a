// Stand-in for the IDE host's oracle.ide.controls.WholeNumberField: a text field that takes digits
// only and gives its whole number (0 when empty).
package oracle.ide.controls;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField
{
  public WholeNumberField(int columns)
  {
    super(new PlainDocument()
    {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
      {
        if (str != null && str.chars().allMatch(Character::isDigit))
          super.insertString(offs, str, a);
      }
    }, null, columns);
  }

  public int getValue()
  {
    String t = getText().trim();
    try
    {
      return t.isEmpty() ? 0 : Integer.parseInt(t);
    }
    catch (NumberFormatException e)
    {
      return Integer.MAX_VALUE;
    }
  }

  public void setValue(int value)
  {
    setText(String.valueOf(value));
  }
}
