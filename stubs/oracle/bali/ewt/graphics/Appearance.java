// Stand-in for the UI toolkit's oracle.bali.ewt.graphics.Appearance: colours, font and insets of a
// grid cell or header item; a null colour or font means "the component's own".
package oracle.bali.ewt.graphics;

import java.awt.Color;
import java.awt.Font;

import oracle.bali.ewt.util.ImmInsets;

public class Appearance implements Cloneable {
  private Color _background, _foreground;
  private Font _font;
  private ImmInsets _insets = new ImmInsets(1, 3, 1, 3);

  public Appearance() {}

  public Color getBackground() { return _background; }

  public void setBackground(Color c) { _background = c; }

  public Color getForeground() { return _foreground; }

  public void setForeground(Color c) { _foreground = c; }

  public Font getFont() { return _font; }

  public void setFont(Font f) { _font = f; }

  public ImmInsets getInsets() { return _insets; }

  public void setInsets(ImmInsets insets) { _insets = insets != null ? insets : new ImmInsets(0, 0, 0, 0); }

  public Appearance copy() {
    try {
      return (Appearance) clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
