// Stand-in for the charting library type oracle.dss.graph.MarkerText, written from its callers in this tree.
package oracle.dss.graph;

public class MarkerText {
}
