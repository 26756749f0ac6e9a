// Stand-in for the UI toolkit's oracle.bali.ewt.painter.Painter: draws one value into a rectangle.
package oracle.bali.ewt.painter;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Painter {
  Dimension getPreferredSize(PaintContext context);

  void paint(PaintContext context, Graphics g, int x, int y, int width, int height);
}
