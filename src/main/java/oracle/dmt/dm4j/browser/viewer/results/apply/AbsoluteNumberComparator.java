/*
 * Orders Number objects by absolute value, so -5 ranks above 3 (5 - 3 = 2 gives +1), and places
 * null before any number. getComparator lazily creates one shared instance.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import oracle.bali.share.sort.Comparator;

class AbsoluteNumberComparator implements Comparator
{
  private static AbsoluteNumberComparator _sComparator = null;

  public static Comparator getComparator() {
    if (_sComparator == null) {
      _sComparator = new AbsoluteNumberComparator();
    }
    return _sComparator;
  }

  private AbsoluteNumberComparator() {
  }

  /**
   * Returns -1 if <code>obj1</code> is less than <code>obj2</code>
   * Returns +1 if <code>obj1</code> is greater than <code>obj2</code>
   * Returns 0 if <code>obj1</code> equals <code>obj2</code>
   */
  public int compare(Object obj1, Object obj2) {
    if (obj1 != null && obj2 != null) {
      double n1 = Math.abs(((Number)obj1).doubleValue());
      double n2 = Math.abs(((Number)obj2).doubleValue());

      double diff = n1 - n2;
      if (diff < 0) {
        return -1;
      }
      else if (diff > 0) {
        return +1;
      }
      return 0;
    }

    // Reached only when at least one argument is null. Two nulls are equal, and a lone null sorts
    // first. NaN magnitudes also give 0 above, because their difference is neither below nor above
    // zero.
    if (obj1 == obj2) {
      return 0;
    }
    else if (obj1 != null) {
      return +1;
    }
    return -1;
  }
}
