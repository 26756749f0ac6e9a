// Stand-in for the UI toolkit's oracle.bali.ewt.selection.TwoDSelection: the selected rows, the
// selected columns and the selected (anchor) cell of a grid.
package oracle.bali.ewt.selection;

public class TwoDSelection {
  private final OneDSelection _rows;
  private final OneDSelection _columns;
  private final int _cellColumn, _cellRow;

  public TwoDSelection() {
    this(new OneDSelection(), new OneDSelection(), -1, -1);
  }

  /** Selects one whole row (none when row is negative); anchorLast keeps it as the anchor. */
  public TwoDSelection(int row, boolean anchorLast) {
    this(new OneDSelection(row), new OneDSelection(), -1, row);
  }

  public TwoDSelection(OneDSelection rows, OneDSelection columns, int cellColumn, int cellRow) {
    _rows = rows != null ? rows : new OneDSelection();
    _columns = columns != null ? columns : new OneDSelection();
    _cellColumn = cellColumn;
    _cellRow = cellRow;
  }

  public OneDSelection getRowSelection() { return _rows; }

  public OneDSelection getColumnSelection() { return _columns; }

  /** The one selected row, or -1. */
  public int getSingleRow() { return _rows.getSingleIndex(); }

  public int getSingleColumn() { return _columns.getSingleIndex(); }

  public int getCellColumn() { return _cellColumn; }

  public int getCellRow() { return _cellRow; }

  public boolean isEmpty() { return _rows.isEmpty() && _columns.isEmpty() && _cellColumn < 0; }

  public boolean isSelected(int column, int row) {
    return _rows.isSelected(row) || _columns.isSelected(column) || (column == _cellColumn && row == _cellRow);
  }

  public boolean equals(Object o) {
    if (!(o instanceof TwoDSelection)) return false;
    TwoDSelection t = (TwoDSelection) o;
    return _rows.equals(t._rows) && _columns.equals(t._columns) && _cellColumn == t._cellColumn && _cellRow == t._cellRow;
  }

  public int hashCode() { return _rows.hashCode() * 31 + _columns.hashCode() + _cellColumn * 7 + _cellRow; }
}
