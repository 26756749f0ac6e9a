/*
 * Collects a connection password in a masked field laid out on the gridded panel. The owning
 * dialog calls doValidation when OK is pressed, which shows a modal error box and returns false
 * while the field is empty; once it passes, getSValue hands back the entered characters.
 */
package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import oracle.dmt.dm4j.DM4JVersion;

public class GetSValuePanel extends GriddedPanel
{
  private JPasswordField _textField = new JPasswordField();

  public GetSValuePanel() {
    jbInit();
  }

  private void jbInit() {
    int row = 0;
    this.addFilledComponent(new JLabel("Enter connection password: "),
                            GriddedPanel.TOPLABELITEMINSETS, row++, 0, 3, 1, GridBagConstraints.HORIZONTAL);

    this.addFilledComponent(_textField,
                            GriddedPanel.MIDLABELITEMINSETS, row, 0, 3, 1, GridBagConstraints.HORIZONTAL);
  }

  public boolean doValidation() {
    // Only emptiness is checked, so a password made of spaces still passes.
    if(this._textField.getPassword().length > 0) {
      return true;
    }
    else {
      JOptionPane.showOptionDialog(this,
                                   "Password cannot be blank",
                                   DM4JVersion.getFullBrowserName(),
                                   JOptionPane.DEFAULT_OPTION,
                                   JOptionPane.ERROR_MESSAGE,
                                   null,
                                   null,
                                   null);
      return false;
    }
  }

  /**
   * The password comes back as a char array, not a String.
   */
  public char[] getSValue() {
    return this._textField.getPassword();
  }
}
