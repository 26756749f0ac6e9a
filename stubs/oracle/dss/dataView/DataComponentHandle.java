// Stand-in for the charting library type oracle.dss.dataView.DataComponentHandle, written from its callers in this tree.
package oracle.dss.dataView;

/** A data item of a view: its series and group, and the row and column of its data source. */
public class DataComponentHandle implements ComponentHandle {
    private final int m_series;
    private final int m_group;
    private final int m_row;
    private final int m_column;

    public DataComponentHandle(int series, int group, int row, int column) {
        m_series = series;
        m_group = group;
        m_row = row;
        m_column = column;
    }

    public int getSeries() {
        return m_series;
    }

    public int getGroup() {
        return m_group;
    }

    public int getRow() {
        return m_row;
    }

    public int getColumn() {
        return m_column;
    }
}
