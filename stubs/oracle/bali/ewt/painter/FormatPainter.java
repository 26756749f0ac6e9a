// Stand-in for the UI toolkit's oracle.bali.ewt.painter.FormatPainter: paints the value formatted by
// a java.text.Format (values the format refuses are shown as they are).
package oracle.bali.ewt.painter;

import java.text.Format;

public class FormatPainter extends TextPainter {
  private Format _format;

  public FormatPainter(Format format) { _format = format; }

  public Format getFormat() { return _format; }

  public void setFormat(Format format) { _format = format; }

  protected String getText(PaintContext context) {
    Object o = getData(context);
    if (o == null) return "";
    if (_format != null) {
      try {
        return _format.format(o);
      } catch (IllegalArgumentException e) {
        // not a value of the format's kind
      }
    }
    return o.toString();
  }
}
