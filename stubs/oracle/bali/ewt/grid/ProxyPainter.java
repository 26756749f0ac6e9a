// Stand-in for the UI toolkit's oracle.bali.ewt.grid.ProxyPainter: paints each cell with the
// Painter that getPainter picks for it.
package oracle.bali.ewt.grid;

import java.awt.Dimension;
import java.awt.Graphics;

import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;

public abstract class ProxyPainter implements Painter {
  public abstract Painter getPainter(Grid grid, int column, int row);

  private Painter _p(PaintContext context) {
    if (context instanceof GridPaintContext) {
      GridPaintContext c = (GridPaintContext) context;
      return getPainter(c.getGrid(), c.getColumn(), c.getRow());
    }
    return null;
  }

  public Dimension getPreferredSize(PaintContext context) {
    Painter p = _p(context);
    return p != null ? p.getPreferredSize(context) : new Dimension(0, 0);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    Painter p = _p(context);
    if (p != null) p.paint(context, g, x, y, w, h);
  }
}
