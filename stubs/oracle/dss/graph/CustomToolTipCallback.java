// Stand-in for the charting library type oracle.dss.graph.CustomToolTipCallback, written from its callers in this tree.
package oracle.dss.graph;

public interface CustomToolTipCallback {
}
