// Stand-in for the UI toolkit's oracle.bali.ewt.grid.ComboBoxInputHandler: edits a cell by choosing
// one of a list of items; commits the chosen item.
package oracle.bali.ewt.grid;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxInputHandler extends ControlInputHandler {
  private Object[] _items;

  public ComboBoxInputHandler() { this(new Object[0]); }

  public ComboBoxInputHandler(Object[] items) { _items = items != null ? items : new Object[0]; }

  public void setItems(Object[] items) {
    _items = items != null ? items : new Object[0];
    ((JComboBox<Object>) getControl()).setModel(new DefaultComboBoxModel<>(_items));
  }

  public Object[] getItems() { return _items; }

  protected Component createControl() { return new JComboBox<>(new DefaultComboBoxModel<>(_items)); }

  protected void setControlValue(Component control, Object data) { ((JComboBox<?>) control).setSelectedItem(data); }

  protected Object getControlValue(Component control) { return ((JComboBox<?>) control).getSelectedItem(); }
}
