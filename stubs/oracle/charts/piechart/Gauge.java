// Stand-in for the charting library type oracle.charts.piechart.Gauge, written from its callers in this tree.
package oracle.charts.piechart;

public class Gauge {
}
