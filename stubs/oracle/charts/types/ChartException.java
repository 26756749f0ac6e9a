// Stand-in for the charting library type oracle.charts.types.ChartException, written from its callers in this tree.
package oracle.charts.types;

public class ChartException extends Exception {
}
