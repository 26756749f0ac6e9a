// Stand-in for the UI toolkit's oracle.bali.ewt.util.ImmInsets: insets that cannot change.
package oracle.bali.ewt.util;

public class ImmInsets {
  public final int top, left, bottom, right;

  public ImmInsets(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
