// Stand-in for the UI toolkit's oracle.bali.ewt.grid.TextFieldInputHandler: edits a cell's text in
// a JTextField; commits the text as a String.
package oracle.bali.ewt.grid;

import java.awt.Component;

import javax.swing.JTextField;

public class TextFieldInputHandler extends ControlInputHandler {
  private static final TextFieldInputHandler _INSTANCE = new TextFieldInputHandler();

  public static CellInputHandler getCellInputHandler() { return _INSTANCE; }

  public TextFieldInputHandler() {}

  protected Component createControl() { return new JTextField(); }

  protected void setControlValue(Component control, Object data) {
    JTextField tf = (JTextField) control;
    tf.setText(data == null ? "" : data.toString());
    tf.selectAll();
  }

  protected Object getControlValue(Component control) { return ((JTextField) control).getText(); }
}
