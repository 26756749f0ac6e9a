// Stand-in for the UI toolkit's oracle.bali.ewt.painter.TruncatingTextPainter: one line of text,
// cut with "..." when the cell is too narrow.
package oracle.bali.ewt.painter;

public class TruncatingTextPainter extends TextPainter {
  public TruncatingTextPainter() {}
}
