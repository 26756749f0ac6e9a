// Part of the stand-in for the UI toolkit's painters: paints the context's value as one line of
// text, cut with "..." when it does not fit. Subclasses change the text through getData.
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class TextPainter implements Painter {
  protected static final int PAD = 3;

  public Object getDataKey() { return PaintContext.LABEL_KEY; }

  protected Object getData(PaintContext context) { return context.getPaintData(getDataKey()); }

  protected String getText(PaintContext context) {
    Object o = getData(context);
    if (o instanceof oracle.bali.ewt.grid.hGrid.HDataObject) o = ((oracle.bali.ewt.grid.hGrid.HDataObject) o).getData();
    return o == null ? "" : o.toString();
  }

  @SuppressWarnings("deprecation")
  protected FontMetrics metrics(PaintContext context, Graphics g) {
    return g != null ? g.getFontMetrics(context.getPaintFont())
                     : Toolkit.getDefaultToolkit().getFontMetrics(context.getPaintFont());
  }

  public Dimension getPreferredSize(PaintContext context) {
    FontMetrics fm = metrics(context, null);
    return new Dimension(fm.stringWidth(getText(context)) + 2 * PAD, fm.getHeight() + 2);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    String text = getText(context);
    if (text.isEmpty()) return;
    g.setFont(context.getPaintFont());
    g.setColor(context.getPaintForeground());
    FontMetrics fm = g.getFontMetrics();
    text = truncate(text, fm, w - 2 * PAD);
    int ty = y + (h - fm.getHeight()) / 2 + fm.getAscent();
    int tx = x + PAD;
    if (getData(context) instanceof Number) tx = x + w - PAD - fm.stringWidth(text);
    g.drawString(text, tx, ty);
  }

  protected static String truncate(String text, FontMetrics fm, int width) {
    if (fm.stringWidth(text) <= width) return text;
    String dots = "...";
    int n = text.length();
    while (n > 0 && fm.stringWidth(text.substring(0, n) + dots) > width) n--;
    return text.substring(0, n) + dots;
  }
}
