// Stand-in for the IDE host's oracle.ide.dialogs.OptionSelectionDialog: asks the user to pick one
// of some options (radio buttons) and OK or Cancel.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OptionSelectionDialog extends JPanel
{
  private Object _selected;

  public OptionSelectionDialog()
  {
    super(new BorderLayout(8, 8));
  }

  /** Shows the message and the options (the first chosen at start); true when the user chose OK. */
  public boolean showDialog(Component parent, String message, String title, Object[] options, String helpID)
  {
    removeAll();
    add(new JLabel(message), BorderLayout.NORTH);
    JPanel choices = new JPanel(new GridLayout(0, 1));
    ButtonGroup group = new ButtonGroup();
    JRadioButton[] buttons = new JRadioButton[options.length];
    for (int i = 0; i < options.length; i++)
    {
      buttons[i] = new JRadioButton(String.valueOf(options[i]), i == 0);
      group.add(buttons[i]);
      choices.add(buttons[i]);
    }
    add(choices, BorderLayout.CENTER);
    int answer = JOptionPane.showConfirmDialog(parent, this, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    _selected = null;
    for (int i = 0; i < options.length; i++)
      if (buttons[i].isSelected())
        _selected = options[i];
    return answer == JOptionPane.OK_OPTION;
  }

  public Object getSelectedOption()
  {
    return _selected;
  }
}
