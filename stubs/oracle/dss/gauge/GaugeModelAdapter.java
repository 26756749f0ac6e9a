// Stand-in for the charting library type oracle.dss.gauge.GaugeModelAdapter, written from its callers in this tree.
package oracle.dss.gauge;

public class GaugeModelAdapter {
}
