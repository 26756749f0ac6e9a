// Stand-in for the charting library type oracle.dss.graph.PFJ, written from its callers in this tree.
package oracle.dss.graph;

/** The layout of a graph's parts: which of them are displayed. */
public class PFJ {
    private final Graph m_graph;

    PFJ(Graph graph) {
        m_graph = graph;
    }

    public LegendArea getLegendArea() {
        return m_graph.getLegendArea();
    }

    /** Shows or hides a part of the graph, such as its legend area or a title. */
    public void setDisplay(Object part, boolean display) {
        if (part instanceof LegendArea) {
            ((LegendArea) part).setVisible(display);
        } else if (part instanceof Title) {
            ((Title) part).setVisible(display);
        }
        m_graph.repaint();
    }
}
