// Stand-in for the charting library type oracle.dss.gauge.Gauge, written from its callers in this tree.
package oracle.dss.gauge;

public class Gauge extends oracle.dss.dataView.Dataview {
}
