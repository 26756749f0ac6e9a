// Stand-in for the charting library type oracle.dss.graph.LegendArea, written from its callers in this tree.
package oracle.dss.graph;

/** The legend of a graph. */
public class LegendArea {
    private boolean m_visible = true;

    LegendArea() {
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public boolean isVisible() {
        return m_visible;
    }
}
