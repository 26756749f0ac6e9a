// Stand-in for the UI toolkit's oracle.bali.share.sort.DateComparator: orders java.util.Date values;
// nulls come first.
package oracle.bali.share.sort;

import java.util.Date;

public class DateComparator implements Comparator {
  private static final DateComparator _INSTANCE = new DateComparator();

  public static Comparator getComparator() { return _INSTANCE; }

  protected DateComparator() {}

  public int compare(Object o1, Object o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    if (o1 instanceof Date && o2 instanceof Date) return ((Date) o1).compareTo((Date) o2);
    return o1.toString().compareTo(o2.toString());
  }
}
