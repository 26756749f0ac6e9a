// Stand-in for the charting library type oracle.dss.dataView.SeriesComponentHandle, written from its callers in this tree.
package oracle.dss.dataView;

/** A series of a view, as shown in its legend. */
public class SeriesComponentHandle implements ComponentHandle {
    private final int m_series;

    public SeriesComponentHandle(int series) {
        m_series = series;
    }

    public int getSeries() {
        return m_series;
    }
}
