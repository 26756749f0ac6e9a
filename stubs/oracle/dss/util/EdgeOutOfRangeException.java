// Stand-in for the charting library type oracle.dss.util.EdgeOutOfRangeException, written from its callers in this tree.
package oracle.dss.util;

/** Thrown when a edge index lies outside 0..max of a data source. */
public class EdgeOutOfRangeException extends Exception {
    public EdgeOutOfRangeException(int index, int max) {
        super("edge " + index + " is out of range 0.." + max);
    }
}
