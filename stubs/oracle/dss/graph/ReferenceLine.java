// Stand-in for the charting library type oracle.dss.graph.ReferenceLine, written from its callers in this tree.
package oracle.dss.graph;

import java.awt.Color;

/** A line across the plot at a value of the value axis, such as the zero line. */
public class ReferenceLine {
    private boolean m_visible = false;
    private Color m_lineColor = Color.GRAY;

    ReferenceLine() {
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public boolean isVisible() {
        return m_visible;
    }

    public void setLineColor(Color color) {
        m_lineColor = color;
    }

    public Color getLineColor() {
        return m_lineColor;
    }
}
