// Stand-in for the UI toolkit's oracle.bali.ewt.painter.PaintContext: what a Painter paints (the
// data under a key) and how (font, colours, state).
package oracle.bali.ewt.painter;

import java.awt.Color;
import java.awt.Font;

public interface PaintContext {
  /** Key of the main value, the cell or item data. */
  Object LABEL_KEY = "label";

  int STATE_SELECTED = 1;
  int STATE_DISABLED = 2;
  int STATE_FOCUSED = 4;

  Object getPaintData(Object key);

  Font getPaintFont();

  Color getPaintForeground();

  Color getPaintBackground();

  int getPaintState();
}
