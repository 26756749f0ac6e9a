// Stand-in for the UI toolkit's oracle.bali.ewt.painter.WrappingTextPainter: paints text wrapped
// over as many lines as the cell's height allows.
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import oracle.bali.ewt.text.WordWrapper;

public class WrappingTextPainter extends TextPainter {
  public WrappingTextPainter() {}

  public Dimension getPreferredSize(PaintContext context) {
    FontMetrics fm = metrics(context, null);
    String[] lines = getText(context).split("\n", -1);
    int w = 0;
    for (String l : lines) w = Math.max(w, fm.stringWidth(l));
    return new Dimension(w + 2 * PAD, fm.getHeight() * lines.length + 2);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    String text = getText(context);
    if (text.isEmpty()) return;
    g.setFont(context.getPaintFont());
    g.setColor(context.getPaintForeground());
    FontMetrics fm = g.getFontMetrics();
    String[] lines = WordWrapper.getTextWrapper().wrap(text, fm, Math.max(1, w - 2 * PAD));
    int maxLines = Math.max(1, h / fm.getHeight());
    int total = Math.min(lines.length, maxLines);
    int ty = y + (h - total * fm.getHeight()) / 2 + fm.getAscent();
    for (int i = 0; i < total; i++) {
      String line = lines[i];
      if (i == total - 1 && total < lines.length) line = truncate(line + "...", fm, w - 2 * PAD);
      g.drawString(line, x + PAD, ty);
      ty += fm.getHeight();
    }
  }
}
