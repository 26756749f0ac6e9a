// Stand-in for the UI toolkit's oracle.bali.ewt.header.Header: the column (or row) header of a
// Grid. It paints the items of a OneDModel in step with the grid's column widths, order and
// visibility (rows: heights and visibility), hands mouse events on an item to its
// HeaderItemInputHandler and keys to its key handler, resizes and moves items by dragging when
// allowed, and shows item tooltips. Item numbers are model indexes.
package oracle.bali.ewt.header;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import oracle.bali.ewt.graphics.Appearance;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.SimplePaintContext;
import oracle.bali.ewt.painter.TruncatingTextPainter;

public class Header extends JComponent {
  private static final int RESIZE_ZONE = 4;

  private final Grid _grid;
  private final boolean _vertical;
  private OneDModel _model;
  private Painter _defaultPainter = new TruncatingTextPainter();
  private HeaderItemInputHandler _itemHandler;
  private StandardHeaderKeyHandler _keyHandler = new StandardHeaderKeyHandler();
  private HeaderSelectionManager _selectionManager = new GeneralHeaderSelectionManager(2);
  private HeaderDataToolTipManager _toolTipManager = new HeaderDataToolTipManager();
  private boolean _canMove = true, _canResize = true;
  private int _focusItem = -1;
  private int _extent = -1;
  private final CopyOnWriteArrayList<HeaderMoveListener> _moveListeners = new CopyOnWriteArrayList<>();

  private int _pressedItem = -1, _hoverItem = -1, _resizeItem = -1, _resizeStart, _resizeWidth;
  private int _dragFrom = -1, _dragTo = -1;

  private final OneDModelListener _modelListener = new OneDModelListener() {
    public void itemsAdded(OneDModelEvent e) { revalidate(); repaint(); }

    public void itemsRemoved(OneDModelEvent e) { revalidate(); repaint(); }

    public void invalidateItems(OneDModelEvent e) { repaint(); }
  };

  public Header(Grid grid, boolean vertical) {
    _grid = grid;
    _vertical = vertical;
    setOpaque(true);
    setFocusable(true);
    setFont(UIManager.getFont("TableHeader.font"));
    setBackground(UIManager.getColor("TableHeader.background") != null ? UIManager.getColor("TableHeader.background") : Color.lightGray);
    setForeground(UIManager.getColor("TableHeader.foreground") != null ? UIManager.getColor("TableHeader.foreground") : Color.black);
    ToolTipManager.sharedInstance().registerComponent(this);
    if (grid != null) grid.addLayoutListener(e -> { revalidate(); repaint(); });
    MouseAdapter m = new Mouse();
    addMouseListener(m);
    addMouseMotionListener(m);
    addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent e) {
        int[] items = getVisibleItems();
        if (_focusItem < 0 && items.length > 0) _focusItem = items[0];
        repaint();
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) { _key(e); }

      public void keyReleased(KeyEvent e) { _key(e); }

      public void keyTyped(KeyEvent e) { _key(e); }
    });
  }

  public Grid getGrid() { return _grid; }

  public boolean isVertical() { return _vertical; }

  public OneDModel getModel() { return _model; }

  public void setModel(OneDModel model) {
    if (_model != null) _model.removeModelListener(_modelListener);
    _model = model;
    if (_model != null) _model.addModelListener(_modelListener);
    revalidate();
    repaint();
  }

  public int getItemCount() { return _model == null ? 0 : _model.getItemCount(); }

  public Painter getDefaultPainter() { return _defaultPainter; }

  public void setDefaultPainter(Painter p) { _defaultPainter = p != null ? p : new TruncatingTextPainter(); repaint(); }

  public void setItemInputHandler(HeaderItemInputHandler h) { _itemHandler = h; }

  public HeaderItemInputHandler getItemInputHandler() { return _itemHandler; }

  public void setHeaderKeyHandler(StandardHeaderKeyHandler h) { _keyHandler = h; }

  public StandardHeaderKeyHandler getHeaderKeyHandler() { return _keyHandler; }

  public void setHeaderSelectionManager(HeaderSelectionManager m) {
    _selectionManager = m != null ? m : GeneralHeaderSelectionManager.getNullHeaderSelectionManager();
  }

  public HeaderSelectionManager getHeaderSelectionManager() { return _selectionManager; }

  public void setToolTipManager(HeaderDataToolTipManager m) { _toolTipManager = m; }

  public HeaderDataToolTipManager getToolTipManager() { return _toolTipManager; }

  public void setCanMoveItems(boolean b) { _canMove = b; }

  public boolean getCanMoveItems() { return _canMove; }

  public void setCanResizeItems(boolean b) { _canResize = b; }

  public boolean getCanResizeItems() { return _canResize; }

  public int getFocusItem() { return _focusItem; }

  public void setFocusItem(int item) { _focusItem = item; repaint(); }

  public void addMoveListener(HeaderMoveListener l) { if (l != null) _moveListeners.addIfAbsent(l); }

  public void removeMoveListener(HeaderMoveListener l) { _moveListeners.remove(l); }

  /** Width of a row header (height of a column header); -1 picks it from the items. */
  public void setExtent(int extent) { _extent = extent; revalidate(); repaint(); }

  public Appearance getItemAppearance(int item) {
    Appearance a = new Appearance();
    a.setBackground(getBackground());
    a.setForeground(getForeground());
    a.setFont(getFont());
    return a;
  }

  public PaintContext getItemPaintContext(int item) {
    Object data = _model != null && item >= 0 && item < _model.getItemCount() ? _model.getData(item) : null;
    int state = (isEnabled() ? 0 : PaintContext.STATE_DISABLED) | (item == _focusItem && hasFocus() ? PaintContext.STATE_FOCUSED : 0);
    return new SimplePaintContext(this, data, state, null, null);
  }

  /** The items shown, in order (for a column header the grid's visible columns). */
  public int[] getVisibleItems() {
    int n = getItemCount();
    if (_grid == null) return java.util.stream.IntStream.range(0, n).toArray();
    int[] items = _vertical ? _grid.getVisibleRows() : _grid.getVisibleColumns();
    if (!_vertical && _grid.getModel() == null) {
      // no data yet: show the header's own items in the grid's order
      java.util.List<Integer> out = new java.util.ArrayList<>();
      for (int i = 0; i < n; i++) if (_grid.isColumnVisible(i)) out.add(i);
      return out.stream().mapToInt(Integer::intValue).toArray();
    }
    return items;
  }

  private int _size(int item) {
    if (_grid == null) return 80;
    return _vertical ? _grid.getRowHeight() : _grid.getColumnWidth(item);
  }

  public Rectangle getItemBounds(int item) {
    int pos = 0;
    for (int i : getVisibleItems()) {
      int s = _size(i);
      if (i == item) return _vertical ? new Rectangle(0, pos, getWidth(), s) : new Rectangle(pos, 0, s, getHeight());
      pos += s;
    }
    return null;
  }

  public int getItemAt(int x, int y) {
    int p = _vertical ? y : x, pos = 0;
    for (int i : getVisibleItems()) {
      int s = _size(i);
      if (p >= pos && p < pos + s) return i;
      pos += s;
    }
    return -1;
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    int length = 0, breadth = 0;
    for (int i : getVisibleItems()) {
      length += _size(i);
      Dimension d = _defaultPainter.getPreferredSize(getItemPaintContext(i));
      breadth = Math.max(breadth, _vertical ? d.width + 8 : d.height + 6);
    }
    if (breadth == 0) breadth = getFontMetrics(getFont()).getHeight() + 6;
    if (_extent >= 0) breadth = _extent;
    return _vertical ? new Dimension(breadth, length) : new Dimension(length, breadth);
  }

  public String getToolTipText(MouseEvent e) {
    int item = getItemAt(e.getX(), e.getY());
    if (item < 0 || _toolTipManager == null) return null;
    return _toolTipManager.getItemToolTipValue(this, item);
  }

  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    int pos = 0;
    Color shadow = UIManager.getColor("controlShadow") != null ? UIManager.getColor("controlShadow") : Color.gray;
    for (int item : getVisibleItems()) {
      int s = _size(item);
      int x = _vertical ? 0 : pos, y = _vertical ? pos : 0;
      int w = _vertical ? getWidth() : s, h = _vertical ? s : getHeight();
      if (item == _pressedItem && _itemHandler != null) {
        g.setColor(shadow.brighter());
        g.fillRect(x, y, w, h);
      }
      if (item < getItemCount()) {
        Graphics cg = g.create(x, y, w, h);
        try {
          _defaultPainter.paint(getItemPaintContext(item), cg, 2, 0, w - 4, h);
        } finally {
          cg.dispose();
        }
      }
      g.setColor(shadow);
      if (_vertical) g.drawLine(0, y + h - 1, w, y + h - 1);
      else g.drawLine(x + w - 1, 0, x + w - 1, h);
      if (item == _focusItem && hasFocus()) {
        g.setColor(getForeground());
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
      }
      if (item == _dragTo && _dragFrom >= 0) {
        g.setColor(Color.darkGray);
        g.drawRect(x, y, w - 1, h - 1);
      }
      pos += s;
    }
    g.setColor(shadow);
    if (_vertical) g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
    else g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
  }

  private void _key(KeyEvent e) {
    if (_keyHandler != null) _keyHandler.handleKeyEvent(this, e);
  }

  private int _resizeItemAt(MouseEvent e) {
    if (!_canResize || _vertical || _grid == null) return -1;
    int pos = 0;
    for (int i : getVisibleItems()) {
      pos += _size(i);
      if (Math.abs(e.getX() - pos) <= RESIZE_ZONE) return i;
    }
    return -1;
  }

  private void _fireMove(int id, int item, int from, int to) {
    HeaderEvent ev = new HeaderEvent(this, id, item, from, to);
    for (HeaderMoveListener l : _moveListeners) {
      if (id == HeaderEvent.ITEM_MOVING) l.itemMoving(ev);
      else l.itemMoved(ev);
    }
  }

  private class Mouse extends MouseAdapter {
    private int _item(MouseEvent e) { return getItemAt(e.getX(), e.getY()); }

    public void mousePressed(MouseEvent e) {
      if (!isEnabled()) return;
      requestFocusInWindow();
      _resizeItem = _resizeItemAt(e);
      if (_resizeItem >= 0) {
        _resizeStart = e.getX();
        _resizeWidth = _grid.getColumnWidth(_resizeItem);
        return;
      }
      int item = _item(e);
      _pressedItem = item;
      if (item >= 0) {
        _focusItem = item;
        if (_selectionManager != null) _selectionManager.processMouse(Header.this, item, e);
        if (_itemHandler != null) _itemHandler.mousePressed(e, Header.this, item);
      }
      repaint();
    }

    public void mouseReleased(MouseEvent e) {
      if (_resizeItem >= 0) {
        _resizeItem = -1;
        return;
      }
      int item = _item(e);
      if (_dragFrom >= 0 && _dragTo >= 0 && _dragTo != _dragFrom && _grid != null) {
        int from = _grid.getColumnVisibleIndex(_dragFrom), to = _grid.getColumnVisibleIndex(_dragTo);
        _grid.moveColumn(from, to);
        _fireMove(HeaderEvent.ITEM_MOVED, _dragFrom, from, to);
      } else if (_itemHandler != null && _pressedItem >= 0) {
        _itemHandler.mouseReleased(e, Header.this, item);
      }
      _dragFrom = _dragTo = -1;
      _pressedItem = -1;
      repaint();
    }

    public void mouseClicked(MouseEvent e) {
      int item = _item(e);
      if (_itemHandler != null && item >= 0 && _resizeItemAt(e) < 0) _itemHandler.mouseClicked(e, Header.this, item);
    }

    public void mouseDragged(MouseEvent e) {
      if (_resizeItem >= 0) {
        _grid.setColumnWidth(_resizeItem, Math.max(8, _resizeWidth + e.getX() - _resizeStart));
        return;
      }
      int item = _item(e);
      if (_canMove && !_vertical && _pressedItem >= 0 && item >= 0 && item != _pressedItem) {
        _dragFrom = _pressedItem;
        _dragTo = item;
        _fireMove(HeaderEvent.ITEM_MOVING, _dragFrom, _grid.getColumnVisibleIndex(_dragFrom), _grid.getColumnVisibleIndex(item));
        repaint();
      }
      if (item != _hoverItem) {
        if (_itemHandler != null && _hoverItem >= 0) _itemHandler.mouseExited(e, Header.this, _hoverItem);
        _hoverItem = item;
        if (_itemHandler != null && item >= 0) _itemHandler.mouseEntered(e, Header.this, item);
      }
      if (_itemHandler != null && _pressedItem >= 0) _itemHandler.mouseDragged(e, Header.this, _pressedItem);
    }

    public void mouseMoved(MouseEvent e) {
      setCursor(_resizeItemAt(e) >= 0 ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : Cursor.getDefaultCursor());
      int item = _item(e);
      if (item != _hoverItem) {
        if (_itemHandler != null && _hoverItem >= 0) _itemHandler.mouseExited(e, Header.this, _hoverItem);
        _hoverItem = item;
        if (_itemHandler != null && item >= 0) _itemHandler.mouseEntered(e, Header.this, item);
      }
      if (_itemHandler != null && item >= 0) _itemHandler.mouseMoved(e, Header.this, item);
    }

    public void mouseExited(MouseEvent e) {
      if (_itemHandler != null && _hoverItem >= 0) _itemHandler.mouseExited(e, Header.this, _hoverItem);
      _hoverItem = -1;
    }
  }
}
