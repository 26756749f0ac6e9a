// Stand-in for the UI toolkit's oracle.bali.ewt.grid.hGrid.HArrayTwoDModel: a tree of rows held in
// memory. "Expanded" indexes count every row of the tree in order; the TwoDModel view
// (getRowCount, getData) shows only the rows whose parents are all expanded. Column 0 holds an
// HDataObject wrapping the value and the row's depth; other columns hold plain values.
package oracle.bali.ewt.grid.hGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.model.TwoDModelListener;

public class HArrayTwoDModel implements TwoDModel {
  private int _columns;
  private final List<Node> _nodes = new ArrayList<>();
  private List<Node> _visible;
  private final CopyOnWriteArrayList<TwoDModelListener> _listeners = new CopyOnWriteArrayList<>();

  private final class Node implements HDataObject {
    Object[] values = new Object[_columns];
    int depth;
    boolean expanded;

    public Object getData() { return values.length > 0 ? values[0] : null; }

    public int getDepth() { return depth; }

    public boolean isExpanded() { return expanded; }

    public boolean hasChildren() {
      int i = _nodes.indexOf(this);
      return i >= 0 && i + 1 < _nodes.size() && _nodes.get(i + 1).depth > depth;
    }
  }

  public HArrayTwoDModel(int columns, int rows) {
    _columns = Math.max(0, columns);
    if (rows > 0) addRootRows(0, rows);
  }

  // ------------------------------------------------------------ tree (expanded indexes)

  public int getExpandedRowCount() { return _nodes.size(); }

  private int _subtreeEnd(int index) {
    int d = _nodes.get(index).depth, i = index + 1;
    while (i < _nodes.size() && _nodes.get(i).depth > d) i++;
    return i;
  }

  private void _insert(int at, int count, int depth) {
    for (int i = 0; i < count; i++) {
      Node n = new Node();
      n.depth = depth;
      _nodes.add(at + i, n);
    }
    _changed(TwoDModelEvent.ROWS_ADDED);
  }

  /** Adds count top-level rows at expanded index. */
  public void addRootRows(int index, int count) {
    _insert(Math.max(0, Math.min(index, _nodes.size())), count, 0);
  }

  /** Adds count rows of the given depth at expanded index (under parentRow). */
  public void addRowsAtDepth(int index, int count, int depth, int parentRow) {
    _insert(Math.max(0, Math.min(index, _nodes.size())), count, Math.max(0, depth));
  }

  /** The expanded index of the row's parent, or -1 for a top-level row. */
  public int getParentRow(int row) {
    int d = _nodes.get(row).depth;
    for (int i = row - 1; i >= 0; i--) if (_nodes.get(i).depth < d) return i;
    return -1;
  }

  /** Adds count rows as the first children of the row at expanded index. */
  public void addChildrenRows(int index, int count) {
    _insert(index + 1, count, _nodes.get(index).depth + 1);
  }

  /** Adds count rows after the row at expanded index and its subtree; returns the first one's index. */
  public int addSiblingRows(int index, int count) {
    int at = _subtreeEnd(index);
    _insert(at, count, _nodes.get(index).depth);
    return at;
  }

  /** Removes the rows at expanded index with their subtrees. */
  public void removeExpandedRows(int index, int count) {
    for (int i = 0; i < count && index < _nodes.size(); i++) {
      int end = _subtreeEnd(index);
      _nodes.subList(index, end).clear();
    }
    _changed(TwoDModelEvent.ROWS_REMOVED);
  }

  public Object getExpandedData(int column, int row) {
    Node n = _nodes.get(row);
    return column == 0 ? n : n.values[column];
  }

  public void setExpandedData(int column, int row, Object data) {
    Node n = _nodes.get(row);
    if (data == n) return;
    n.values[column] = data instanceof Node ? ((Node) data).getData() : data;
    _fire(TwoDModelEvent.INVALIDATE_CELLS, column, -1);
  }

  public void expandExpandedRow(int row) { _setExpanded(row, true); }

  public void collapseExpandedRow(int row) { _setExpanded(row, false); }

  public boolean isExpandedRowExpanded(int row) { return _nodes.get(row).expanded; }

  private void _setExpanded(int row, boolean b) {
    Node n = _nodes.get(row);
    if (n.expanded == b) return;
    n.expanded = b;
    _changed(b ? TwoDModelEvent.ROWS_ADDED : TwoDModelEvent.ROWS_REMOVED);
  }

  /** Flips the expansion of the shown row. */
  public void toggleRow(int visibleRow) {
    int i = getExpandedIndex(visibleRow);
    if (i >= 0) _setExpanded(i, !_nodes.get(i).expanded);
  }

  /** The expanded index of a shown row. */
  public int getExpandedIndex(int visibleRow) {
    List<Node> v = _visible();
    return visibleRow >= 0 && visibleRow < v.size() ? _nodes.indexOf(v.get(visibleRow)) : -1;
  }

  /** The shown row of an expanded index, or -1 when a parent is collapsed. */
  public int getVisibleIndex(int expandedRow) {
    return _visible().indexOf(_nodes.get(expandedRow));
  }

  // ------------------------------------------------------------ TwoDModel (shown rows)

  private List<Node> _visible() {
    if (_visible == null) {
      List<Node> v = new ArrayList<>();
      int hideBelow = Integer.MAX_VALUE;
      for (Node n : _nodes) {
        if (n.depth > hideBelow) continue;
        hideBelow = Integer.MAX_VALUE;
        v.add(n);
        if (!n.expanded) hideBelow = n.depth;
      }
      _visible = v;
    }
    return _visible;
  }

  public int getColumnCount() { return _columns; }

  public int getRowCount() { return _visible().size(); }

  public Object getData(int column, int row) {
    List<Node> v = _visible();
    if (row < 0 || row >= v.size() || column < 0 || column >= _columns) return null;
    Node n = v.get(row);
    return column == 0 ? n : n.values[column];
  }

  public void setData(int column, int row, Object data) {
    int i = getExpandedIndex(row);
    if (i >= 0) setExpandedData(column, i, data);
  }

  public void addModelListener(TwoDModelListener l) { if (l != null) _listeners.addIfAbsent(l); }

  public void removeModelListener(TwoDModelListener l) { _listeners.remove(l); }

  private void _changed(int id) {
    _visible = null;
    _fire(id, -1, -1);
  }

  private void _fire(int id, int column, int row) {
    TwoDModelEvent e = new TwoDModelEvent(this, id, column, row, 0);
    for (TwoDModelListener l : _listeners) {
      if (id == TwoDModelEvent.ROWS_ADDED) l.rowsAdded(e);
      else if (id == TwoDModelEvent.ROWS_REMOVED) l.rowsRemoved(e);
      else l.invalidateCells(e);
    }
  }
}
