// Stand-in for the UI toolkit's oracle.bali.ewt.grid.Grid: a Swing component that paints a
// TwoDModel's cells (addressed column, row) with per-column Painters, edits them through
// per-column CellInputHandlers, keeps column widths, order and visibility and row visibility, and
// keeps its selection in a GridSelectionManager. Selection changes are also fired, vetoable and
// after the fact, as the grid's own "selection" property.
package oracle.bali.ewt.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.model.TwoDModelListener;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.TruncatingTextPainter;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;

public class Grid extends JComponent {
  public static final int DEFAULT_COLUMN_WIDTH = 100;

  private int _defaultWidth = DEFAULT_COLUMN_WIDTH;

  private TwoDModel _model;
  private final Map<Integer, Integer> _widths = new HashMap<>();
  private final Set<Integer> _hiddenColumns = new HashSet<>();
  private final Set<Integer> _hiddenRows = new HashSet<>();
  private final List<Integer> _order = new ArrayList<>();
  private int[] _visibleRows;
  private int _rowHeight;
  private Painter _defaultPainter = new TruncatingTextPainter();
  private final Map<Integer, Painter> _columnPainters = new HashMap<>();
  private CellInputHandler _defaultHandler = NullInputHandler.getCellInputHandler();
  private final Map<Integer, CellInputHandler> _columnHandlers = new HashMap<>();
  private GridSelectionManager _selectionManager;
  private ComplexAppearanceManager _appearanceManager;
  private Object _keyHandler;
  private boolean _verticalLines = true, _horizontalLines = true;
  private int _focusColumn = -1, _focusRow = -1;
  private CellInputHandler _editHandler;
  private Component _editControl;
  private int _editColumn = -1, _editRow = -1;
  private final CopyOnWriteArrayList<TableEditListener> _editListeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<ChangeListener> _layoutListeners = new CopyOnWriteArrayList<>();

  private final TwoDModelListener _modelListener = new TwoDModelListener() {
    public void rowsAdded(TwoDModelEvent e) { _structureChanged(true); }

    public void rowsRemoved(TwoDModelEvent e) { _structureChanged(true); }

    public void columnsAdded(TwoDModelEvent e) { _structureChanged(false); }

    public void columnsRemoved(TwoDModelEvent e) { _structureChanged(false); }

    public void invalidateCells(TwoDModelEvent e) { _repaintLater(); }
  };

  private final PropertyChangeListener _selectionForwarder = e -> {
    firePropertyChange("selection", e.getOldValue(), e.getNewValue());
    repaint();
    fireLayoutChanged();
  };

  private final VetoableChangeListener _vetoForwarder = e -> fireVetoableChange("selection", e.getOldValue(), e.getNewValue());

  public Grid() {
    this(null);
  }

  public Grid(TwoDModel model) {
    setLayout(null);
    setOpaque(true);
    setFocusable(true);
    setBackground(UIManager.getColor("Table.background") != null ? UIManager.getColor("Table.background") : Color.white);
    setForeground(UIManager.getColor("Table.foreground") != null ? UIManager.getColor("Table.foreground") : Color.black);
    setFont(UIManager.getFont("Table.font"));
    setGridSelectionManager(new GeneralGridSelectionManager());
    setModel(model);
    MouseAdapter mouse = new MouseAdapter() {
      public void mousePressed(MouseEvent e) { _mousePressed(e); }
    };
    addMouseListener(mouse);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) { _keyPressed(e); }
    });
  }

  // ---------------------------------------------------------------- model

  public TwoDModel getModel() { return _model; }

  public void setModel(TwoDModel model) {
    cancelEdit();
    if (_model != null) _model.removeModelListener(_modelListener);
    _model = model;
    if (_model != null) _model.addModelListener(_modelListener);
    _structureChanged(true);
  }

  public int getColumnCount() { return _model == null ? 0 : _model.getColumnCount(); }

  public int getRowCount() { return _model == null ? 0 : _model.getRowCount(); }

  private void _structureChanged(boolean rows) {
    Runnable r = () -> {
      if (rows) {
        _hiddenRows.removeIf(i -> i >= getRowCount());
        TwoDSelection sel = _selectionManager.getSelection();
        oracle.bali.share.collection.Range[] rs = sel.getRowSelection().getRanges();
        if ((rs != null && rs[rs.length - 1].getUpperLimit() >= getRowCount()) || sel.getCellRow() >= getRowCount()) {
          _selectionManager.setSelection(new TwoDSelection());
        }
        if (_focusRow >= getRowCount()) _focusRow = -1;
      }
      _syncOrder();
      _visibleRows = null;
      if (_editHandler != null && (_editRow >= getRowCount() || _editColumn >= getColumnCount())) cancelEdit();
      revalidate();
      repaint();
      fireLayoutChanged();
    };
    if (SwingUtilities.isEventDispatchThread()) r.run();
    else SwingUtilities.invokeLater(r);
  }

  private void _repaintLater() {
    if (SwingUtilities.isEventDispatchThread()) {
      repaint();
      fireLayoutChanged();
    } else {
      SwingUtilities.invokeLater(() -> {
        repaint();
        fireLayoutChanged();
      });
    }
  }

  private void _syncOrder() {
    int n = getColumnCount();
    _order.removeIf(i -> i >= n);
    for (int i = 0; i < n; i++) if (!_order.contains(i)) _order.add(i);
  }

  // ---------------------------------------------------------------- columns and rows

  public void setColumnWidth(int column, int width) {
    _widths.put(column, Math.max(0, width));
    revalidate();
    repaint();
    fireLayoutChanged();
  }

  public int getColumnWidth(int column) {
    Integer w = _widths.get(column);
    return w != null ? w : _defaultWidth;
  }

  /** The width of the columns not given one of their own. */
  public void setDefaultColumnWidth(int width) {
    _defaultWidth = Math.max(0, width);
    revalidate();
    repaint();
    fireLayoutChanged();
  }

  public int getDefaultColumnWidth() { return _defaultWidth; }

  public void setColumnVisible(int column, boolean visible) {
    if (visible ? _hiddenColumns.remove(column) : _hiddenColumns.add(column)) {
      revalidate();
      repaint();
      fireLayoutChanged();
    }
  }

  public boolean isColumnVisible(int column) { return !_hiddenColumns.contains(column); }

  public void setRowVisible(int row, boolean visible) {
    if (visible ? _hiddenRows.remove(row) : _hiddenRows.add(row)) {
      _visibleRows = null;
      revalidate();
      repaint();
      fireLayoutChanged();
    }
  }

  public boolean isRowVisible(int row) { return !_hiddenRows.contains(row); }

  /** The position at which model column is shown, counting hidden columns too. */
  public int getColumnVisibleIndex(int column) {
    _syncOrder();
    return _order.indexOf(column);
  }

  /** Moves the column at position from to position to. */
  public void moveColumn(int from, int to) {
    _syncOrder();
    if (from < 0 || from >= _order.size() || to < 0 || to >= _order.size() || from == to) return;
    Integer c = _order.remove(from);
    _order.add(to, c);
    repaint();
    fireLayoutChanged();
  }

  /** Model columns in the order shown, without the hidden ones. */
  public int[] getVisibleColumns() {
    _syncOrder();
    List<Integer> out = new ArrayList<>();
    for (Integer c : _order) if (!_hiddenColumns.contains(c)) out.add(c);
    return out.stream().mapToInt(Integer::intValue).toArray();
  }

  /** Model rows shown, without the hidden ones. */
  public int[] getVisibleRows() {
    if (_visibleRows == null || (_visibleRows.length + _hiddenRows.size()) != getRowCount()) {
      int n = getRowCount();
      int[] rows = new int[n];
      int k = 0;
      for (int i = 0; i < n; i++) if (!_hiddenRows.contains(i)) rows[k++] = i;
      _visibleRows = java.util.Arrays.copyOf(rows, k);
    }
    return _visibleRows;
  }

  public int getRowHeight() {
    if (_rowHeight > 0) return _rowHeight;
    return getFontMetrics(getFont() != null ? getFont() : new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12)).getHeight() + 6;
  }

  public void setRowHeight(int h) {
    _rowHeight = h;
    revalidate();
    repaint();
    fireLayoutChanged();
  }

  public int getColumnX(int column) {
    int x = 0;
    for (int c : getVisibleColumns()) {
      if (c == column) return x;
      x += getColumnWidth(c);
    }
    return -1;
  }

  public int getRowY(int row) {
    int i = java.util.Arrays.binarySearch(getVisibleRows(), row);
    return i < 0 ? -1 : i * getRowHeight();
  }

  public Rectangle getCellBounds(int column, int row) {
    int x = getColumnX(column), y = getRowY(row);
    if (x < 0 || y < 0) return null;
    return new Rectangle(x, y, getColumnWidth(column), getRowHeight());
  }

  public int getColumnAt(int x) {
    int cx = 0;
    for (int c : getVisibleColumns()) {
      int w = getColumnWidth(c);
      if (x >= cx && x < cx + w) return c;
      cx += w;
    }
    return -1;
  }

  public int getRowAt(int y) {
    int[] rows = getVisibleRows();
    int i = y / getRowHeight();
    return y >= 0 && i < rows.length ? rows[i] : -1;
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    int w = 0;
    for (int c : getVisibleColumns()) w += getColumnWidth(c);
    return new Dimension(w, getVisibleRows().length * getRowHeight());
  }

  public void setVerticalSeparatorsVisible(boolean b) { _verticalLines = b; repaint(); }

  public void setHorizontalSeparatorsVisible(boolean b) { _horizontalLines = b; repaint(); }

  // ---------------------------------------------------------------- painters and handlers

  public Painter getDefaultPainter() { return _defaultPainter; }

  public void setDefaultPainter(Painter p) { _defaultPainter = p != null ? p : new TruncatingTextPainter(); repaint(); }

  public void setColumnPainter(int column, Painter p) {
    if (p == null) _columnPainters.remove(column);
    else _columnPainters.put(column, p);
    repaint();
  }

  public Painter getColumnPainter(int column) { return _columnPainters.get(column); }

  /** The painter that paints the cell, proxies resolved. */
  public Painter getCellPainter(int column, int row) {
    Painter p = _columnPainters.getOrDefault(column, _defaultPainter);
    for (int i = 0; p instanceof ProxyPainter && i < 8; i++) p = ((ProxyPainter) p).getPainter(this, column, row);
    return p != null ? p : _defaultPainter;
  }

  public CellInputHandler getDefaultInputHandler() { return _defaultHandler; }

  public void setDefaultInputHandler(CellInputHandler h) { _defaultHandler = h != null ? h : NullInputHandler.getCellInputHandler(); }

  public void setColumnCellInputHandler(int column, CellInputHandler h) {
    if (h == null) _columnHandlers.remove(column);
    else _columnHandlers.put(column, h);
  }

  public CellInputHandler getColumnCellInputHandler(int column) { return _columnHandlers.get(column); }

  /** The handler that edits the cell, proxies resolved. */
  public CellInputHandler getCellInputHandler(int column, int row) {
    CellInputHandler h = _columnHandlers.getOrDefault(column, _defaultHandler);
    for (int i = 0; h instanceof ProxyInputHandler && i < 8; i++) h = ((ProxyInputHandler) h).getCellInputHandler(this, column, row);
    return h != null ? h : NullInputHandler.getCellInputHandler();
  }

  public void setAppearanceManager(ComplexAppearanceManager m) {
    if (_appearanceManager != null) _appearanceManager.setGrid(null);
    _appearanceManager = m;
    if (m != null) m.setGrid(this);
    repaint();
  }

  public ComplexAppearanceManager getAppearanceManager() { return _appearanceManager; }

  /** Key handler (such as an HGridKeyHandler) offered every key press before the grid's own keys. */
  public void setGridKeyHandler(GridKeyHandler handler) { _keyHandler = handler; }

  public Object getGridKeyHandler() { return _keyHandler; }

  // ---------------------------------------------------------------- selection

  public void setGridSelectionManager(GridSelectionManager m) {
    if (m == null) m = new GeneralGridSelectionManager(0, 0, 0);
    if (_selectionManager != null) {
      _selectionManager.removePropertyChangeListener(_selectionForwarder);
      _selectionManager.removeVetoableChangeListener(_vetoForwarder);
    }
    _selectionManager = m;
    m.addPropertyChangeListener(_selectionForwarder);
    m.addVetoableChangeListener(_vetoForwarder);
    repaint();
  }

  public GridSelectionManager getGridSelectionManager() { return _selectionManager; }

  public TwoDSelection getSelection() { return _selectionManager.getSelection(); }

  public boolean setSelection(TwoDSelection s) { return _selectionManager.setSelection(s); }

  public void selectAll() { _selectionManager.selectAll(this); }

  public void deselectAll() { _selectionManager.setSelection(new TwoDSelection()); }

  public int getFocusColumn() { return _focusColumn; }

  public int getFocusRow() { return _focusRow; }

  public void setFocusCell(int column, int row) {
    _focusColumn = column;
    _focusRow = row;
    Rectangle r = getCellBounds(Math.max(column, 0), row);
    if (r != null) scrollRectToVisible(r);
    repaint();
  }

  // ---------------------------------------------------------------- editing

  public void addEditListener(TableEditListener l) { if (l != null) _editListeners.addIfAbsent(l); }

  public void removeEditListener(TableEditListener l) { _editListeners.remove(l); }

  private TableEvent _fireEdit(int id, int column, int row) {
    TableEvent e = new TableEvent(this, id, column, row);
    for (TableEditListener l : _editListeners) {
      if (id == TableEvent.CELL_EDITING) l.cellEditing(e);
      else l.cellEdited(e);
    }
    return e;
  }

  public boolean isEditing() { return _editHandler != null; }

  /** Starts editing the cell with its input handler; returns whether it became editable. */
  public boolean startEdit(int column, int row) {
    commitEdit();
    if (_model == null || column < 0 || row < 0 || column >= getColumnCount() || row >= getRowCount()) return false;
    CellInputHandler h = getCellInputHandler(column, row);
    if (!isEnabled() || !h.isEditable(this, column, row)) return false;
    if (_fireEdit(TableEvent.CELL_EDITING, column, row).isCancelled()) return false;
    _editHandler = h;
    _editColumn = column;
    _editRow = row;
    h.startEdit(this, column, row, _model.getData(column, row));
    Component c = h.getEditControl(this, column, row);
    if (c == null) {
      commitEdit();
      return true;
    }
    _editControl = c;
    Rectangle r = getCellBounds(column, row);
    add(c);
    if (r != null) c.setBounds(r);
    c.validate();
    c.requestFocusInWindow();
    repaint();
    return true;
  }

  /** Takes the edit's value into the model and tells the edit listeners. */
  public void commitEdit() {
    CellInputHandler h = _editHandler;
    if (h == null) return;
    int column = _editColumn, row = _editRow;
    Object value = h.commitEdit(this, column, row);
    _endEdit();
    try {
      _model.setData(column, row, value);
    } catch (RuntimeException readOnly) {
      return;
    }
    _fireEdit(TableEvent.CELL_EDITED, column, row);
    repaint();
  }

  public void cancelEdit() {
    CellInputHandler h = _editHandler;
    if (h == null) return;
    h.cancelEdit(this, _editColumn, _editRow);
    _endEdit();
  }

  private void _endEdit() {
    _editHandler = null;
    _editColumn = _editRow = -1;
    if (_editControl != null) {
      boolean focus = _editControl.isFocusOwner();
      remove(_editControl);
      _editControl = null;
      if (focus) requestFocusInWindow();
    }
    repaint();
  }

  // ---------------------------------------------------------------- input

  private void _mousePressed(MouseEvent e) {
    if (!isEnabled()) return;
    requestFocusInWindow();
    int column = getColumnAt(e.getX()), row = getRowAt(e.getY());
    if (row < 0 || column < 0) {
      commitEdit();
      return;
    }
    boolean wasFocus = column == _focusColumn && row == _focusRow;
    commitEdit();
    if (SwingUtilities.isLeftMouseButton(e) || !getSelection().getRowSelection().isSelected(row)) {
      _selectionManager.processMouse(this, column, row, e);
    }
    _focusColumn = column;
    _focusRow = row;
    repaint();
    if (!SwingUtilities.isLeftMouseButton(e) || e.isShiftDown() || e.isControlDown()) return;
    CellInputHandler h = getCellInputHandler(column, row);
    if (h instanceof NullInputHandler || !h.isEditable(this, column, row)) return;
    // a click changes a check or radio cell; a control opens on a second click
    if (h instanceof ControlInputHandler && !wasFocus && e.getClickCount() < 2) return;
    startEdit(column, row);
  }

  private void _keyPressed(KeyEvent e) {
    if (_keyHandler instanceof GridKeyHandler) {
      ((GridKeyHandler) _keyHandler).handleKeyEvent(this, e);
      if (e.isConsumed()) return;
    }
    int[] rows = getVisibleRows();
    int i = java.util.Arrays.binarySearch(rows, _focusRow);
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        if (rows.length == 0) return;
        i = i < 0 ? 0 : Math.max(0, Math.min(rows.length - 1, i + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1)));
        int col = _focusColumn >= 0 ? _focusColumn : (getVisibleColumns().length > 0 ? getVisibleColumns()[0] : 0);
        _selectionManager.processMouse(this, col, rows[i], null);
        setFocusCell(col, rows[i]);
        e.consume();
        break;
      case KeyEvent.VK_SPACE:
      case KeyEvent.VK_F2:
        if (_focusRow >= 0 && _focusColumn >= 0) startEdit(_focusColumn, _focusRow);
        e.consume();
        break;
      default:
    }
  }

  // ---------------------------------------------------------------- painting

  protected void paintComponent(Graphics g) {
    Rectangle clip = g.getClipBounds();
    if (clip == null) clip = new Rectangle(0, 0, getWidth(), getHeight());
    g.setColor(getBackground());
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    if (_model == null) return;
    int[] cols = getVisibleColumns();
    int[] rows = getVisibleRows();
    int rh = getRowHeight();
    int first = Math.max(0, clip.y / rh), last = Math.min(rows.length - 1, (clip.y + clip.height) / rh);
    TwoDSelection sel = getSelection();
    Color selBg = UIManager.getColor("Table.selectionBackground");
    Color selFg = UIManager.getColor("Table.selectionForeground");
    Color lines = UIManager.getColor("Table.gridColor") != null ? UIManager.getColor("Table.gridColor") : Color.lightGray;
    int totalWidth = 0;
    for (int c : cols) totalWidth += getColumnWidth(c);
    for (int i = first; i <= last; i++) {
      int row = rows[i];
      int y = i * rh;
      int x = 0;
      for (int col : cols) {
        int w = getColumnWidth(col);
        if (x + w >= clip.x && x <= clip.x + clip.width && w > 0 && col < _model.getColumnCount()) {
          _paintCell(g, col, row, x, y, w, rh, sel.isSelected(col, row), selBg, selFg);
        }
        x += w;
      }
      if (_horizontalLines) {
        g.setColor(lines);
        g.drawLine(0, y + rh - 1, totalWidth - 1, y + rh - 1);
      }
    }
    if (_verticalLines) {
      g.setColor(lines);
      int x = 0, bottom = Math.min(getHeight(), rows.length * rh);
      for (int col : cols) {
        x += getColumnWidth(col);
        g.drawLine(x - 1, 0, x - 1, bottom);
      }
    }
  }

  private void _paintCell(Graphics g, int col, int row, int x, int y, int w, int h, boolean selected, Color selBg, Color selFg) {
    Color bg = null, fg = null;
    if (_appearanceManager != null) {
      Appearance a = _appearanceManager.getCellAppearance(col, row);
      bg = a.getBackground();
      fg = a.getForeground();
    }
    if (selected) {
      bg = selBg != null ? selBg : new Color(184, 207, 229);
      fg = selFg != null ? selFg : Color.black;
    }
    if (bg != null) {
      g.setColor(bg);
      g.fillRect(x, y, w, h);
    }
    int state = (selected ? PaintContext.STATE_SELECTED : 0) | (isEnabled() ? 0 : PaintContext.STATE_DISABLED)
              | (col == _focusColumn && row == _focusRow && hasFocus() ? PaintContext.STATE_FOCUSED : 0);
    Object data;
    try {
      data = _model.getData(col, row);
    } catch (RuntimeException e) {
      data = null;
    }
    Graphics cg = g.create(x, y, w, h);
    try {
      GridPaintContext ctx = new GridPaintContext(this, col, row, data, state, fg, bg);
      getCellPainter(col, row).paint(ctx, cg, 0, 0, w, h);
    } finally {
      cg.dispose();
    }
    if ((state & PaintContext.STATE_FOCUSED) != 0) {
      g.setColor(UIManager.getColor("Table.focusCellHighlightBorder") != null ? Color.darkGray : Color.gray);
      g.drawRect(x, y, w - 2, h - 2);
    }
  }

  // ---------------------------------------------------------------- layout listeners (headers)

  public void addLayoutListener(ChangeListener l) { _layoutListeners.addIfAbsent(l); }

  public void removeLayoutListener(ChangeListener l) { _layoutListeners.remove(l); }

  protected void fireLayoutChanged() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : _layoutListeners) l.stateChanged(e);
  }

  public Point getCellLocation(int column, int row) {
    Rectangle r = getCellBounds(column, row);
    return r == null ? null : r.getLocation();
  }
}
