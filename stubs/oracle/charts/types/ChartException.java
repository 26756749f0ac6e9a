// Stand-in for the charting library type oracle.charts.types.ChartException, written from its callers in this tree.
package oracle.charts.types;

/** A chart was given settings it cannot draw. */
public class ChartException extends Exception {
    public ChartException(String message) {
        super(message);
    }
}
