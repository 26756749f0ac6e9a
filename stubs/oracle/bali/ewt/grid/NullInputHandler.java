// Stand-in for the UI toolkit's oracle.bali.ewt.grid.NullInputHandler: a cell that cannot be edited.
package oracle.bali.ewt.grid;

import java.awt.Component;

public class NullInputHandler implements CellInputHandler {
  private static final NullInputHandler _INSTANCE = new NullInputHandler();

  public static CellInputHandler getCellInputHandler() { return _INSTANCE; }

  protected NullInputHandler() {}

  public boolean isEditable(Grid grid, int column, int row) { return false; }

  public void startEdit(Grid grid, int column, int row, Object data) {}

  public Component getEditControl(Grid grid, int column, int row) { return null; }

  public Object commitEdit(Grid grid, int column, int row) { return grid.getModel().getData(column, row); }

  public void cancelEdit(Grid grid, int column, int row) {}

  public boolean isDirty(Grid grid, int column, int row) { return false; }
}
