// Stand-in for the charting library type oracle.dss.graph.MarkerText, written from its callers in this tree.
package oracle.dss.graph;

/** The text shown for data points, with one number format per kind of value. */
public class MarkerText {
    private final ViewFormat[] m_formats = new ViewFormat[5];

    MarkerText() {
        for (int i = 0; i < m_formats.length; i++) {
            m_formats[i] = new ViewFormat();
        }
    }

    /** Format 0 writes the values; formats 1 to 4 the other numbers of a data point. */
    public ViewFormat getViewFormat(int index) {
        return m_formats[index];
    }
}
