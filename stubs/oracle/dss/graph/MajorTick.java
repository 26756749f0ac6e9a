// Stand-in for the charting library type oracle.dss.graph.MajorTick, written from its callers in this tree.
package oracle.dss.graph;

/** The major ticks of an axis: style 6 draws no grid lines across the plot, other styles do. */
public class MajorTick {
    public static final int NO_GRID = 6;
    private int m_tickStyle = 0;

    MajorTick() {
    }

    public void setTickStyle(int style) {
        m_tickStyle = style;
    }

    public int getTickStyle() {
        return m_tickStyle;
    }

    boolean isGridShown() {
        return m_tickStyle != NO_GRID;
    }
}
