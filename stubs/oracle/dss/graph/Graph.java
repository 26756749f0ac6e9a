// Stand-in for the charting library type oracle.dss.graph.Graph, written from its callers in this tree.
package oracle.dss.graph;

public class Graph extends oracle.dss.dataView.Dataview {
}
