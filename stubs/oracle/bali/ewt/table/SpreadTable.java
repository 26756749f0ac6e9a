// Stand-in for the UI toolkit's oracle.bali.ewt.table.SpreadTable: a Grid with a column Header and
// an optional row Header. Put in a JScrollPane, its headers go to the scroll pane's header views;
// otherwise it lays them out around the grid itself. It fills the viewport when the viewport is
// larger than the grid. The grid's "selection" changes are fired again as the table's own.
package oracle.bali.ewt.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;

public class SpreadTable extends JPanel implements Scrollable {
  private final Grid _grid;
  private final Header _columnHeader;
  private final Header _rowHeader;
  private JScrollPane _scrollPane;
  private boolean _autoResize;

  public SpreadTable() {
    this(null, null, null);
  }

  public SpreadTable(TwoDModel data, OneDModel columnHeaderModel, OneDModel rowHeaderModel) {
    super(new BorderLayout());
    _grid = new Grid();
    _columnHeader = new Header(_grid, false);
    _rowHeader = new Header(_grid, true);
    add(_grid, BorderLayout.CENTER);
    add(_columnHeader, BorderLayout.NORTH);
    add(_rowHeader, BorderLayout.WEST);
    _grid.addPropertyChangeListener("selection", e -> firePropertyChange("selection", e.getOldValue(), e.getNewValue()));
    setModels(data, columnHeaderModel, rowHeaderModel);
  }

  public Grid getGrid() { return _grid; }

  public Header getColumnHeader() { return _columnHeader; }

  /** The row header, or null while the table has no row header model. */
  public Header getRowHeader() { return _rowHeader.getModel() != null ? _rowHeader : null; }

  public void setModels(TwoDModel data, OneDModel columnHeaderModel, OneDModel rowHeaderModel) {
    _grid.setModel(data);
    _columnHeader.setModel(columnHeaderModel);
    _rowHeader.setModel(rowHeaderModel);
    _rowHeader.setVisible(rowHeaderModel != null);
    _updateScrollPane();
    revalidate();
    repaint();
  }

  public TwoDModel getModel() { return _grid.getModel(); }

  public void setRowHeaderWidth(int width) { _rowHeader.setExtent(width); }

  public void setColumnWidth(int column, int width) { _grid.setColumnWidth(column, width); }

  public int getColumnWidth(int column) { return _grid.getColumnWidth(column); }

  public void setColumnVisible(int column, boolean visible) { _grid.setColumnVisible(column, visible); }

  public boolean isColumnVisible(int column) { return _grid.isColumnVisible(column); }

  public void setRowVisible(int row, boolean visible) { _grid.setRowVisible(row, visible); }

  public boolean isRowVisible(int row) { return _grid.isRowVisible(row); }

  public void setDefaultColumnWidth(int width) { _grid.setDefaultColumnWidth(width); }

  public int getDefaultColumnWidth() { return _grid.getDefaultColumnWidth(); }

  public int getDefaultRowHeight() { return _grid.getRowHeight(); }

  /** With auto resize the columns share out the width of the viewport whenever it changes. */
  public void setAutoResize(boolean b) {
    _autoResize = b;
    revalidate();
  }

  public boolean getAutoResize() { return _autoResize; }

  public void doLayout() {
    JViewport vp = getViewport();
    if (_autoResize && vp != null && vp.getWidth() > 0) {
      int[] cols = _grid.getVisibleColumns();
      int total = 0;
      for (int c : cols) total += _grid.getColumnWidth(c);
      if (cols.length > 0 && total != vp.getWidth() && total > 0) {
        int left = vp.getWidth();
        for (int i = 0; i < cols.length; i++) {
          int w = i == cols.length - 1 ? left : _grid.getColumnWidth(cols[i]) * vp.getWidth() / total;
          _grid.setColumnWidth(cols[i], Math.max(1, w));
          left -= w;
        }
      }
    }
    super.doLayout();
  }

  /** Scrolls so that the row is the first one shown. */
  public void setFirstRowOnScreen(int row) {
    JViewport vp = getViewport();
    int y = _grid.getRowY(row);
    if (vp == null || y < 0) return;
    int max = Math.max(0, getHeight() - vp.getExtentSize().height);
    vp.setViewPosition(new java.awt.Point(vp.getViewPosition().x, Math.min(y, max)));
  }

  /** Scrolls so that the column is the first one shown. */
  public void setFirstColumnOnScreen(int column) {
    JViewport vp = getViewport();
    int x = _grid.getColumnX(column);
    if (vp == null || x < 0) return;
    int max = Math.max(0, getWidth() - vp.getExtentSize().width);
    vp.setViewPosition(new java.awt.Point(Math.min(x, max), vp.getViewPosition().y));
  }

  public void setVerticalSeparatorsVisible(boolean b) { _grid.setVerticalSeparatorsVisible(b); }

  public void setHorizontalSeparatorsVisible(boolean b) { _grid.setHorizontalSeparatorsVisible(b); }

  public TwoDSelection getSelection() { return _grid.getSelection(); }

  public void setSelection(TwoDSelection selection) { _grid.setSelection(selection); }

  public void selectAll() throws PropertyVetoException { _grid.selectAll(); }

  public void deselectAll() throws PropertyVetoException { _grid.deselectAll(); }

  public void addEditListener(TableEditListener l) { _grid.addEditListener(l); }

  public void removeEditListener(TableEditListener l) { _grid.removeEditListener(l); }

  public void setEnabled(boolean b) {
    super.setEnabled(b);
    _grid.setEnabled(b);
    _columnHeader.setEnabled(b);
    _rowHeader.setEnabled(b);
    repaint();
  }

  /** The viewport the table is shown in, or null. */
  public JViewport getViewport() {
    Container p = getParent();
    return p instanceof JViewport ? (JViewport) p : null;
  }

  public void addNotify() {
    super.addNotify();
    _updateScrollPane();
  }

  public void removeNotify() {
    if (_scrollPane != null) {
      _scrollPane.setColumnHeaderView(null);
      _scrollPane.setRowHeaderView(null);
      _scrollPane = null;
      add(_columnHeader, BorderLayout.NORTH);
      add(_rowHeader, BorderLayout.WEST);
    }
    super.removeNotify();
  }

  private void _updateScrollPane() {
    JViewport vp = getViewport();
    Container sp = vp != null ? vp.getParent() : null;
    if (sp instanceof JScrollPane && ((JScrollPane) sp).getViewport() == vp) {
      _scrollPane = (JScrollPane) sp;
      _scrollPane.setColumnHeaderView(_columnHeader);
      _scrollPane.setRowHeaderView(_rowHeader.getModel() != null ? _rowHeader : null);
    }
  }

  // Scrollable: the grid's size, stretched to fill a larger viewport
  public Dimension getPreferredScrollableViewportSize() {
    Dimension d = _grid.getPreferredSize();
    return new Dimension(Math.max(100, Math.min(d.width, 600)), Math.max(_grid.getRowHeight() * 4, Math.min(d.height, 400)));
  }

  public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
    return orientation == javax.swing.SwingConstants.VERTICAL ? _grid.getRowHeight() : 16;
  }

  public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
    return orientation == javax.swing.SwingConstants.VERTICAL ? Math.max(visible.height - _grid.getRowHeight(), 1)
                                                               : Math.max(visible.width - 16, 1);
  }

  public boolean getScrollableTracksViewportWidth() {
    Component p = getParent();
    return p instanceof JViewport && p.getWidth() > getPreferredSize().width;
  }

  public boolean getScrollableTracksViewportHeight() {
    Component p = getParent();
    return p instanceof JViewport && p.getHeight() > getPreferredSize().height;
  }
}
