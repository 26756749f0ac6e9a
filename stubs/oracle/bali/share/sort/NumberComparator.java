// Stand-in for the UI toolkit's oracle.bali.share.sort.NumberComparator: orders Numbers by value;
// nulls come first, text that is not a number after numbers.
package oracle.bali.share.sort;

public class NumberComparator implements Comparator {
  private static final NumberComparator _INSTANCE = new NumberComparator();

  public static Comparator getComparator() { return _INSTANCE; }

  protected NumberComparator() {}

  public int compare(Object o1, Object o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    Double d1 = _value(o1), d2 = _value(o2);
    if (d1 != null && d2 != null) return Double.compare(d1, d2);
    if (d1 != null) return -1;
    if (d2 != null) return 1;
    return o1.toString().compareTo(o2.toString());
  }

  private static Double _value(Object o) {
    if (o instanceof Number) return ((Number) o).doubleValue();
    try {
      return Double.valueOf(o.toString().trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
