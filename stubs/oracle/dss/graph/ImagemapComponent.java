// Stand-in for the charting library type oracle.dss.graph.ImagemapComponent, written from its callers in this tree.
package oracle.dss.graph;

public class ImagemapComponent {
}
