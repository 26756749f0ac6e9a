package oracle.dmt.dm4j.browser.viewer.classification;

import oracle.bali.share.sort.Comparator;

/**
 * Sorts numbers by their magnitude, ignoring sign.
 */
class AbsoluteNumberComparator implements Comparator {

    private static AbsoluteNumberComparator _sComparator;

    /**
     * Get a reference to a shared Comparator that compares objects
     * considered to be instances of java.lang.Number.  Provided
     * comparator will compare numbers based on absolute magnitude.
     * Numbers of equivalent absolute magnitude
     * are returned in the same comparison sort order position.
     *
     * @return Comparator compares numbers based on absolute magnitude
     */
    public static Comparator getComparator() {
        // The shared instance is created lazily without synchronization, so two threads could each
        // create one. The comparator holds no state, so either instance behaves the same.
        if (_sComparator == null)
            _sComparator = new AbsoluteNumberComparator();

        return _sComparator;
    }

    /**
     * Compares two java.lang.Numbers and determines which is larger
     * based on absolute magnitude.  A null value sorts before any number.
     *
     * @param obj1  Number.
     * @param obj2  Number.
     *
     * @return 1 if obj1 > obj2, 0 if obj1 == obj2, else -1.
     */
    public int compare(Object obj1, Object obj2) {
        // check for null values
        if (obj1 == null || obj2 == null) {
            if (obj1 == obj2)
                return 0;

            if (obj1 == null)
                return -1;

            return 1;
        }

        // Both arguments must be Numbers, or the cast throws a ClassCastException. Values with the
        // same magnitude, such as -3 and 3, compare as 0.
        double a = Math.abs(((Number) obj1).doubleValue());
        double b = Math.abs(((Number) obj2).doubleValue());

        // The sign of the difference is used instead of casting it to int, so small fractional
        // differences such as 0.2 against 0.1 still give 1 rather than 0.
        double result = a - b;

        if (result < 0)
            return -1;

        if (result > 0)
            return 1;

        return 0;
    }

    private AbsoluteNumberComparator() {
    }

}
