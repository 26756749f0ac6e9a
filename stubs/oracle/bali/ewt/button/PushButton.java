// Stand-in for the UI toolkit's oracle.bali.ewt.button.PushButton: a push button.
package oracle.bali.ewt.button;

import javax.swing.JButton;

public class PushButton extends JButton {
  public PushButton() {}

  public PushButton(String text) { super(text); }
}
