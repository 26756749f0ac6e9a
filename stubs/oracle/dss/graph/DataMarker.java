// Stand-in for the charting library type oracle.dss.graph.DataMarker, written from its callers in this tree.
package oracle.dss.graph;

/** The markers of data points: their size in pixels, 0 or less for the default size. */
public class DataMarker {
    public static final int DEFAULT_SIZE = 6;
    private int m_markerSize = 0;

    DataMarker() {
    }

    public void setMarkerSize(int size) {
        m_markerSize = size;
    }

    int getShownSize() {
        return m_markerSize > 0 ? m_markerSize : DEFAULT_SIZE;
    }
}
