// Stand-in for the charting library type oracle.dss.util.ColumnOutOfRangeException, written from its callers in this tree.
package oracle.dss.util;

/** Thrown when a column index lies outside 0..max of a data source. */
public class ColumnOutOfRangeException extends Exception {
    public ColumnOutOfRangeException(int index, int max) {
        super("column " + index + " is out of range 0.." + max);
    }
}
