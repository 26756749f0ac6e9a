package oracle.dmt.dm4j.browser.viewer.regression;

import oracle.bali.share.sort.Comparator;

/**
 * Orders Numbers by magnitude, ignoring sign, so -5 sorts after 3.
 */
class AbsoluteNumberComparator implements Comparator
{
  private static AbsoluteNumberComparator _sComparator = null;

  public static Comparator getComparator()
  {
    // Lazy creation is not synchronized, so two threads calling at once can each build an
    // instance.
    if (_sComparator == null)
    {
      _sComparator = new AbsoluteNumberComparator();
    }

    return _sComparator;
  }

  /**
   * @param a
   * @param b
   * @return -1 if a &lt; b, 0 if a == b, 1 if a &gt; b
   */
  public int compare(Object a, Object b)
  {
    // handle cases of null values

    if ((a == null) || (b == null))
    {
      if (a == b)
      {
        return 0;
      }
      else if (a != null)
      {
        // A null value sorts before every non-null value.
        return 1;
      }
      else
      {
        // b != null
        return -1;
      }
    }

    // if you reached this point a and b are non-null

    double v1 = Math.abs(((Number)a).doubleValue());
    double v2 = Math.abs(((Number)b).doubleValue());

    // Comparing the difference instead of subtracting ints avoids overflow; a NaN difference falls
    // through and returns 0.
    double diff = v1 - v2;
    if (diff < (double) 0) return -1;
    if (diff > (double) 0) return 1;
    return 0;
  }

  private AbsoluteNumberComparator() { }
}
