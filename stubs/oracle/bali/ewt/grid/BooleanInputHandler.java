// Stand-in for the UI toolkit's oracle.bali.ewt.grid.BooleanInputHandler: a click flips a Boolean
// cell (check box or radio); getNewValue decides the value taken.
package oracle.bali.ewt.grid;

import java.awt.Component;

public class BooleanInputHandler implements CellInputHandler {
  private static final BooleanInputHandler _INSTANCE = new BooleanInputHandler();

  public static CellInputHandler getCellInputHandler() { return _INSTANCE; }

  private Object _newValue;

  public BooleanInputHandler() {}

  /** The value the cell takes when clicked: the opposite of startValue (null counts as false). */
  protected Object getNewValue(Grid grid, int column, int row, Object startValue) {
    return Boolean.valueOf(!Boolean.TRUE.equals(startValue));
  }

  public boolean isEditable(Grid grid, int column, int row) { return true; }

  public void startEdit(Grid grid, int column, int row, Object data) {
    _newValue = getNewValue(grid, column, row, data);
  }

  public Component getEditControl(Grid grid, int column, int row) { return null; }

  public Object commitEdit(Grid grid, int column, int row) { return _newValue; }

  public void cancelEdit(Grid grid, int column, int row) { _newValue = null; }

  public boolean isDirty(Grid grid, int column, int row) { return false; }
}
