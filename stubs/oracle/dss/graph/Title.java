// Stand-in for the charting library type oracle.dss.graph.Title, written from its callers in this tree.
package oracle.dss.graph;

/** A title of a graph: the graph's own or an axis's. */
public class Title {
    private String m_text;
    private boolean m_visible = true;

    Title(String text) {
        m_text = text;
    }

    public void setText(String text) {
        m_text = text;
    }

    public String getText() {
        return m_text;
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public boolean isVisible() {
        return m_visible;
    }

    /** The text shown, or null when hidden or empty. */
    String shown() {
        return m_visible && m_text != null && m_text.length() > 0 ? m_text : null;
    }
}
