// Stand-in for the UI toolkit's oracle.bali.ewt.grid.hGrid.HCellHandler: paints the tree cell of a
// hierarchical grid (indent, expand/collapse mark, then the value through the wrapped painter) and
// expands or collapses the row when the cell is clicked.
package oracle.bali.ewt.grid.hGrid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.GridPaintContext;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.SimplePaintContext;
import oracle.bali.ewt.painter.TruncatingTextPainter;

public class HCellHandler implements Painter, CellInputHandler {
  private static final int INDENT = 16;
  private final Painter _painter;

  public HCellHandler(Painter painter) {
    _painter = painter != null ? painter : new TruncatingTextPainter();
  }

  private static PaintContext _inner(PaintContext c, Object value) {
    if (c instanceof GridPaintContext) {
      GridPaintContext g = (GridPaintContext) c;
      return new GridPaintContext(g.getGrid(), g.getColumn(), g.getRow(), value, c.getPaintState(),
                                  c.getPaintForeground(), c.getPaintBackground());
    }
    return new SimplePaintContext(null, value, c.getPaintState(), c.getPaintForeground(), c.getPaintBackground());
  }

  public Dimension getPreferredSize(PaintContext context) {
    Object o = context.getPaintData(PaintContext.LABEL_KEY);
    if (!(o instanceof HDataObject)) return _painter.getPreferredSize(context);
    HDataObject h = (HDataObject) o;
    Dimension d = _painter.getPreferredSize(_inner(context, h.getData()));
    return new Dimension(d.width + INDENT * (h.getDepth() + 1), d.height);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    Object o = context.getPaintData(PaintContext.LABEL_KEY);
    if (!(o instanceof HDataObject)) {
      _painter.paint(context, g, x, y, w, h);
      return;
    }
    HDataObject node = (HDataObject) o;
    int indent = INDENT * node.getDepth();
    if (node.hasChildren()) {
      g.setColor(context.getPaintForeground());
      int cx = x + indent + INDENT / 2, cy = y + h / 2;
      if (node.isExpanded()) g.fillPolygon(new int[] { cx - 4, cx + 4, cx }, new int[] { cy - 2, cy - 2, cy + 3 }, 3);
      else g.fillPolygon(new int[] { cx - 2, cx - 2, cx + 3 }, new int[] { cy - 4, cy + 4, cy }, 3);
    }
    int off = indent + INDENT;
    _painter.paint(_inner(context, node.getData()), g, x + off, y, Math.max(0, w - off), h);
  }

  // A click flips the row's expansion; the cell's value does not change.
  public boolean isEditable(Grid grid, int column, int row) {
    Object o = grid.getModel().getData(column, row);
    return o instanceof HDataObject && ((HDataObject) o).hasChildren();
  }

  public void startEdit(Grid grid, int column, int row, Object data) {}

  public Component getEditControl(Grid grid, int column, int row) { return null; }

  public Object commitEdit(Grid grid, int column, int row) {
    Object node = grid.getModel().getData(column, row);
    if (grid.getModel() instanceof HArrayTwoDModel) ((HArrayTwoDModel) grid.getModel()).toggleRow(row);
    return node;
  }

  public void cancelEdit(Grid grid, int column, int row) {}

  public boolean isDirty(Grid grid, int column, int row) { return false; }
}
