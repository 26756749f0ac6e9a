// Stand-in for the UI toolkit's oracle.bali.ewt.grid.NumberInputHandler: edits a number cell in a
// NumberTextField; commits the field's Number (null when empty).
package oracle.bali.ewt.grid;

import java.awt.Component;

import oracle.bali.ewt.text.NumberTextField;

public class NumberInputHandler extends ControlInputHandler {
  private final NumberTextField _field;

  public NumberInputHandler(NumberTextField field) {
    _field = field != null ? field : new NumberTextField();
  }

  public NumberInputHandler() { this(new NumberTextField()); }

  public NumberTextField getNumberTextField() { return _field; }

  protected Component createControl() { return _field; }

  protected void setControlValue(Component control, Object data) {
    if (data instanceof Number) _field.setNumber((Number) data);
    else if (data == null) _field.setNumber(null);
    _field.selectAll();
  }

  protected Object getControlValue(Component control) { return _field.getNumber(); }
}
