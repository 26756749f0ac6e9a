// Part of the stand-in for the UI toolkit's painters: a PaintContext over one value and a
// component's font and colours.
package oracle.bali.ewt.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class SimplePaintContext implements PaintContext {
  private final Component _component;
  private final Object _data;
  private final int _state;
  private final Color _foreground, _background;

  public SimplePaintContext(Component c, Object data, int state, Color foreground, Color background) {
    _component = c;
    _data = data;
    _state = state;
    _foreground = foreground;
    _background = background;
  }

  public Object getPaintData(Object key) { return LABEL_KEY.equals(key) ? _data : null; }

  public Font getPaintFont() {
    Font f = _component != null ? _component.getFont() : null;
    return f != null ? f : new Font(Font.DIALOG, Font.PLAIN, 12);
  }

  public Color getPaintForeground() {
    return _foreground != null ? _foreground : (_component != null ? _component.getForeground() : Color.black);
  }

  public Color getPaintBackground() {
    return _background != null ? _background : (_component != null ? _component.getBackground() : Color.white);
  }

  public int getPaintState() { return _state; }
}
