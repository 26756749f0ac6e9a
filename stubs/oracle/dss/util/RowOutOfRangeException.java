// Stand-in for the charting library type oracle.dss.util.RowOutOfRangeException, written from its callers in this tree.
package oracle.dss.util;

/** Thrown when a row index lies outside 0..max of a data source. */
public class RowOutOfRangeException extends Exception {
    public RowOutOfRangeException(int index, int max) {
        super("row " + index + " is out of range 0.." + max);
    }
}
