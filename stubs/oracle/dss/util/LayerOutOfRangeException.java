// Stand-in for the charting library type oracle.dss.util.LayerOutOfRangeException, written from its callers in this tree.
package oracle.dss.util;

/** Thrown when a layer index lies outside 0..max of a data source. */
public class LayerOutOfRangeException extends Exception {
    public LayerOutOfRangeException(int index, int max) {
        super("layer " + index + " is out of range 0.." + max);
    }
}
