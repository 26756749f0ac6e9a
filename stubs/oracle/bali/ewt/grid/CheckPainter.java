// Stand-in for the UI toolkit's oracle.bali.ewt.grid.CheckPainter: paints a Boolean cell as a check
// box (checked when TRUE); other values paint nothing.
package oracle.bali.ewt.grid;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.painter.Painter;

public class CheckPainter implements Painter {
  private static final CheckPainter _INSTANCE = new CheckPainter("CheckBox.icon", new JCheckBox());

  public static Painter getPainter() { return _INSTANCE; }

  private final String _iconKey;
  private final javax.swing.AbstractButton _button;

  protected CheckPainter(String iconKey, javax.swing.AbstractButton button) {
    _iconKey = iconKey;
    _button = button;
  }

  public Dimension getPreferredSize(PaintContext context) {
    Icon icon = UIManager.getIcon(_iconKey);
    return icon == null ? new Dimension(16, 16) : new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 2);
  }

  public void paint(PaintContext context, Graphics g, int x, int y, int w, int h) {
    Object data = context.getPaintData(PaintContext.LABEL_KEY);
    if (!(data instanceof Boolean)) return;
    Icon icon = UIManager.getIcon(_iconKey);
    _button.setSelected((Boolean) data);
    _button.getModel().setEnabled((context.getPaintState() & PaintContext.STATE_DISABLED) == 0);
    if (icon != null) {
      icon.paintIcon(_button, g, x + (w - icon.getIconWidth()) / 2, y + (h - icon.getIconHeight()) / 2);
    } else {
      int s = Math.min(12, Math.min(w, h) - 2), cx = x + (w - s) / 2, cy = y + (h - s) / 2;
      g.setColor(context.getPaintForeground());
      g.drawRect(cx, cy, s, s);
      if ((Boolean) data) g.fillRect(cx + 3, cy + 3, s - 5, s - 5);
    }
  }
}
