// Stand-in for the UI toolkit's oracle.bali.ewt.grid.ProxyInputHandler: hands each cell to the
// CellInputHandler that getCellInputHandler picks for it.
package oracle.bali.ewt.grid;

import java.awt.Component;

public abstract class ProxyInputHandler implements CellInputHandler {
  public abstract CellInputHandler getCellInputHandler(Grid grid, int column, int row);

  private CellInputHandler _h(Grid grid, int column, int row) {
    CellInputHandler h = getCellInputHandler(grid, column, row);
    return h != null ? h : NullInputHandler.getCellInputHandler();
  }

  public boolean isEditable(Grid grid, int column, int row) { return _h(grid, column, row).isEditable(grid, column, row); }

  public void startEdit(Grid grid, int column, int row, Object data) { _h(grid, column, row).startEdit(grid, column, row, data); }

  public Component getEditControl(Grid grid, int column, int row) { return _h(grid, column, row).getEditControl(grid, column, row); }

  public Object commitEdit(Grid grid, int column, int row) { return _h(grid, column, row).commitEdit(grid, column, row); }

  public void cancelEdit(Grid grid, int column, int row) { _h(grid, column, row).cancelEdit(grid, column, row); }

  public boolean isDirty(Grid grid, int column, int row) { return _h(grid, column, row).isDirty(grid, column, row); }
}
