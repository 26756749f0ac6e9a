// Stand-in for the UI toolkit's oracle.bali.ewt.grid.CellInputHandler: edits one cell of a Grid.
// The grid calls startEdit with the cell's value, shows the handler's edit control (if any) over
// the cell, then takes commitEdit's value into the model, or calls cancelEdit.
package oracle.bali.ewt.grid;

import java.awt.Component;

public interface CellInputHandler {
  /** Whether the cell can be edited at all. */
  boolean isEditable(Grid grid, int column, int row);

  void startEdit(Grid grid, int column, int row, Object data);

  /** The component that edits the cell, or null when startEdit already decided the new value. */
  Component getEditControl(Grid grid, int column, int row);

  Object commitEdit(Grid grid, int column, int row);

  void cancelEdit(Grid grid, int column, int row);

  /** Whether an edit in progress holds a value other than the cell's. */
  boolean isDirty(Grid grid, int column, int row);
}
