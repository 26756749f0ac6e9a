// Stand-in for the UI toolkit's oracle.bali.share.util.IntegerUtils: boxes an int.
package oracle.bali.share.util;

public class IntegerUtils {
  private IntegerUtils() {}

  public static Integer getInteger(int i) { return Integer.valueOf(i); }
}
