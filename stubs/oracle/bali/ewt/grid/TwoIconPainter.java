// Stand-in for the UI toolkit's oracle.bali.ewt.grid.TwoIconPainter: paints the first icon for a
// TRUE cell and the second for any other value (a null icon paints nothing).
package oracle.bali.ewt.grid;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;

public class TwoIconPainter implements Painter {
  private final Icon _on, _off;

  public TwoIconPainter(Icon on, Icon off) {
    _on = on;
    _off = off;
  }

  private Icon _icon(PaintContext context) {
    return Boolean.TRUE.equals(context.getPaintData(PaintContext.LABEL_KEY)) ? _on : _off;
  }

  public Dimension getPreferredSize(PaintContext context) {
    Icon i = _icon(context);
    return i == null ? new Dimension(0, 0) : new Dimension(i.getIconWidth() + 4, i.getIconHeight() + 2);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    Icon i = _icon(context);
    if (i != null) i.paintIcon(null, g, x + (w - i.getIconWidth()) / 2, y + (h - i.getIconHeight()) / 2);
  }
}
