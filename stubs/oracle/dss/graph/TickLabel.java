// Stand-in for the charting library type oracle.dss.graph.TickLabel, written from its callers in this tree.
package oracle.dss.graph;

/**
 * The labels of the ordinal axis. Skip mode 0 shows every label; any other mode lets labels that
 * do not fit be left out. The alignment is a SwingConstants value.
 */
public class TickLabel {
    private int m_skipMode = 0;
    private int m_horizontalAlignment = javax.swing.SwingConstants.CENTER;

    TickLabel() {
    }

    public void setTickLabelSkipMode(int mode) {
        m_skipMode = mode;
    }

    public int getTickLabelSkipMode() {
        return m_skipMode;
    }

    public void setHorizontalAlignment(int alignment) {
        m_horizontalAlignment = alignment;
    }

    public int getHorizontalAlignment() {
        return m_horizontalAlignment;
    }
}
