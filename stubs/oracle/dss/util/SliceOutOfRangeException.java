// Stand-in for the charting library type oracle.dss.util.SliceOutOfRangeException, written from its callers in this tree.
package oracle.dss.util;

/** Thrown when a slice index lies outside 0..max of a data source. */
public class SliceOutOfRangeException extends Exception {
    public SliceOutOfRangeException(int index, int max) {
        super("slice " + index + " is out of range 0.." + max);
    }
}
