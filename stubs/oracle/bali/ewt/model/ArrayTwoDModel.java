// Stand-in for the UI toolkit's oracle.bali.ewt.model.ArrayTwoDModel: a table of cells held in
// memory, addressed (column, row), telling its listeners about every change.
package oracle.bali.ewt.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArrayTwoDModel implements TwoDModel {
  private int _columns;
  protected final List<Object[]> _rows = new ArrayList<>();
  private final CopyOnWriteArrayList<TwoDModelListener> _listeners = new CopyOnWriteArrayList<>();

  public ArrayTwoDModel() { this(0, 0); }

  public ArrayTwoDModel(int columns, int rows) {
    _columns = Math.max(0, columns);
    for (int i = 0; i < rows; i++) _rows.add(new Object[_columns]);
  }

  public int getColumnCount() { return _columns; }

  public int getRowCount() { return _rows.size(); }

  public Object getData(int column, int row) {
    if (row < 0 || row >= _rows.size() || column < 0 || column >= _columns) return null;
    return _rows.get(row)[column];
  }

  public void setData(int column, int row, Object data) {
    _rows.get(row)[column] = data;
    fireEvent(TwoDModelEvent.INVALIDATE_CELLS, column, row, 1);
  }

  public void addRows(int index, int count) {
    for (int i = 0; i < count; i++) _rows.add(index + i, new Object[_columns]);
    if (count > 0) fireEvent(TwoDModelEvent.ROWS_ADDED, -1, index, count);
  }

  public void removeRows(int index, int count) {
    for (int i = 0; i < count; i++) _rows.remove(index);
    if (count > 0) fireEvent(TwoDModelEvent.ROWS_REMOVED, -1, index, count);
  }

  public void addColumns(int index, int count) {
    if (count <= 0) return;
    for (int r = 0; r < _rows.size(); r++) {
      Object[] old = _rows.get(r);
      Object[] row = new Object[_columns + count];
      System.arraycopy(old, 0, row, 0, index);
      System.arraycopy(old, index, row, index + count, _columns - index);
      _rows.set(r, row);
    }
    _columns += count;
    fireEvent(TwoDModelEvent.COLUMNS_ADDED, index, -1, count);
  }

  public void removeColumns(int index, int count) {
    if (count <= 0) return;
    for (int r = 0; r < _rows.size(); r++) {
      Object[] old = _rows.get(r);
      Object[] row = new Object[_columns - count];
      System.arraycopy(old, 0, row, 0, index);
      System.arraycopy(old, index + count, row, index, _columns - index - count);
      _rows.set(r, row);
    }
    _columns -= count;
    fireEvent(TwoDModelEvent.COLUMNS_REMOVED, index, -1, count);
  }

  public void addModelListener(TwoDModelListener l) {
    if (l != null) _listeners.addIfAbsent(l);
  }

  public void removeModelListener(TwoDModelListener l) { _listeners.remove(l); }

  /** Tells the listeners that every cell may have changed. */
  public void invalidateAll() { fireEvent(TwoDModelEvent.INVALIDATE_CELLS, -1, -1, 0); }

  protected void fireEvent(int id, int column, int row, int count) {
    if (_listeners.isEmpty()) return;
    TwoDModelEvent e = new TwoDModelEvent(this, id, column, row, count);
    for (TwoDModelListener l : _listeners) {
      switch (id) {
        case TwoDModelEvent.ROWS_ADDED: l.rowsAdded(e); break;
        case TwoDModelEvent.ROWS_REMOVED: l.rowsRemoved(e); break;
        case TwoDModelEvent.COLUMNS_ADDED: l.columnsAdded(e); break;
        case TwoDModelEvent.COLUMNS_REMOVED: l.columnsRemoved(e); break;
        default: l.invalidateCells(e);
      }
    }
  }
}
