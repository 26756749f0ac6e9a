// Stand-in for the UI toolkit's oracle.bali.ewt.grid.RadioPainter: paints a Boolean cell as a radio
// button (on when TRUE).
package oracle.bali.ewt.grid;

import javax.swing.JRadioButton;

import oracle.bali.ewt.painter.Painter;

public class RadioPainter extends CheckPainter {
  private static final RadioPainter _INSTANCE = new RadioPainter();

  public static Painter getPainter() { return _INSTANCE; }

  protected RadioPainter() { super("RadioButton.icon", new JRadioButton()); }
}
