// Stand-in for the IDE host's oracle.ide.controls.JMultiLineLabel: a read-only text that wraps over
// lines, at most a number of rows high, as wide as the aspect ratio asks.
package oracle.ide.controls;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JMultiLineLabel extends JTextArea
{
  private int _maxRows = Integer.MAX_VALUE;
  private float _aspect = 0f;

  public JMultiLineLabel()
  {
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
    setBorder(null);
  }

  public void setMaximumRows(int rows)
  {
    _maxRows = rows;
  }

  /** Width over height of the label's preferred shape. */
  public void setPreferredAspectRatio(float ratio)
  {
    _aspect = ratio;
  }

  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    int lineH = getFontMetrics(getFont()).getHeight();
    if (_aspect > 0 && d.width > 0)
    {
      // the width at which width / height comes to the ratio, the text wrapped at that width
      double area = (double) d.width * lineH;
      int w = (int) Math.max(100, Math.sqrt(area * _aspect));
      int rows = (int) Math.ceil((double) d.width / w) + getLineCount() - 1;
      d = new Dimension(w, Math.min(rows, _maxRows) * lineH);
    }
    else if (d.height > _maxRows * lineH)
      d = new Dimension(d.width, _maxRows * lineH);
    return d;
  }
}
