// Stand-in for the UI toolkit's oracle.bali.share.sort.Sort: sorts the first count items of an
// array with a Comparator.
package oracle.bali.share.sort;

import java.util.Arrays;

public class Sort {
  private Sort() {}

  public static void qSort(Object[] items, int count, Comparator comparator) {
    Arrays.sort(items, 0, count, comparator::compare);
  }
}
