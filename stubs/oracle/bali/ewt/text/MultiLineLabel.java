// Stand-in for the UI toolkit's oracle.bali.ewt.text.MultiLineLabel: a read-only label whose text
// wraps to its width; its preferred size comes from a width in columns and a number of rows.
package oracle.bali.ewt.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class MultiLineLabel extends JComponent {
  private String _text = "";
  private WordWrapper _wrapper = WordWrapper.getTextWrapper();
  private int _preferredColumns = 40;
  private int _preferredRows = 0, _minimumRows = 0, _maximumRows = Integer.MAX_VALUE;
  private float _aspectRatio = 0f;
  private int _lastWidth = -1, _lastLines = -1;

  public MultiLineLabel() {
    this(WordWrapper.getTextWrapper(), "");
  }

  public MultiLineLabel(String text) {
    this(WordWrapper.getTextWrapper(), text);
  }

  public MultiLineLabel(WordWrapper wrapper, String text) {
    _wrapper = wrapper != null ? wrapper : WordWrapper.getTextWrapper();
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
    setText(text);
  }

  public void setTextWrapper(WordWrapper wrapper) {
    _wrapper = wrapper != null ? wrapper : WordWrapper.getTextWrapper();
    _changed();
  }

  public WordWrapper getTextWrapper() { return _wrapper; }

  public void setText(String text) {
    String old = _text;
    _text = text == null ? "" : text;
    firePropertyChange("text", old, _text);
    _changed();
  }

  public String getText() { return _text; }

  public void setPreferredColumns(int columns) { _preferredColumns = Math.max(1, columns); _changed(); }

  public int getPreferredColumns() { return _preferredColumns; }

  public void setPreferredRows(int rows) { _preferredRows = Math.max(0, rows); _changed(); }

  public void setMinimumRows(int rows) { _minimumRows = Math.max(0, rows); _changed(); }

  public void setMaximumRows(int rows) { _maximumRows = rows <= 0 ? Integer.MAX_VALUE : rows; _changed(); }

  /** Width over height wanted for the label; 0 turns it off. */
  public void setPreferredAspectRatio(float ratio) { _aspectRatio = Math.max(0f, ratio); _changed(); }

  private void _changed() {
    _lastWidth = -1;
    revalidate();
    repaint();
  }

  private String[] _lines(int width) {
    FontMetrics fm = getFontMetrics(getFont());
    return _wrapper.wrap(_text, fm, Math.max(1, width));
  }

  private int _rows(int lines) {
    int rows = Math.max(lines, _minimumRows);
    return Math.min(rows, _maximumRows);
  }

  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    FontMetrics fm = getFontMetrics(getFont());
    Insets in = getInsets();
    int width = _preferredColumns * fm.charWidth('n');
    if (_aspectRatio > 0f && !_text.isEmpty()) {
      // widen or narrow the label until width / height comes near the ratio
      int total = fm.stringWidth(_text);
      width = (int) Math.sqrt(total * fm.getHeight() * _aspectRatio);
      width = Math.max(width, fm.charWidth('n') * 10);
    }
    int current = getWidth() - in.left - in.right;
    int wrapWidth = current > 0 ? current : width;
    int lines = _text.isEmpty() ? 0 : _lines(wrapWidth).length;
    int rows = Math.max(_rows(lines), Math.min(_preferredRows, _maximumRows));
    if (_preferredRows > 0 && lines > _preferredRows && current <= 0) rows = _rows(lines);
    return new Dimension(width + in.left + in.right, rows * fm.getHeight() + in.top + in.bottom);
  }

  public Dimension getMinimumSize() {
    if (isMinimumSizeSet()) return super.getMinimumSize();
    FontMetrics fm = getFontMetrics(getFont());
    Insets in = getInsets();
    return new Dimension(fm.charWidth('n') * 5 + in.left + in.right,
                         Math.max(1, _minimumRows) * fm.getHeight() + in.top + in.bottom);
  }

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    Insets in = getInsets();
    int width = w - in.left - in.right;
    if (width > 0 && width != _lastWidth) {
      int lines = _lines(width).length;
      _lastWidth = width;
      if (_lastLines != -1 && lines != _lastLines) revalidate();
      _lastLines = lines;
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    Insets in = getInsets();
    g.setFont(getFont());
    g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Label.disabledForeground"));
    FontMetrics fm = g.getFontMetrics();
    int y = in.top + fm.getAscent();
    for (String line : _lines(getWidth() - in.left - in.right)) {
      if (y - fm.getAscent() > getHeight()) break;
      g.drawString(line, in.left, y);
      y += fm.getHeight();
    }
  }

  public AccessibleContext getAccessibleContext() {
    if (accessibleContext == null) {
      accessibleContext = new AccessibleJComponent() {
        public String getAccessibleName() { return _text; }

        public AccessibleRole getAccessibleRole() { return AccessibleRole.LABEL; }
      };
    }
    return accessibleContext;
  }
}
