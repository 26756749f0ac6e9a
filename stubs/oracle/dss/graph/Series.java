// Stand-in for the charting library type oracle.dss.graph.Series, written from its callers in this tree.
package oracle.dss.graph;

import java.awt.Color;

/**
 * How the series of a graph are drawn: a colour per series or one for all of them when set, and
 * the marker shape of their data points (0 draws no markers).
 */
public class Series {
    public static final int MARKER_NONE = 0;
    private Color m_defaultColor = null;
    private int m_defaultMarkerShape = -1;
    private final java.util.Map<Integer, Color> m_colors = new java.util.HashMap<Integer, Color>();

    Series() {
    }

    public void setDefaultColor(Color color) {
        m_defaultColor = color;
    }

    public Color getDefaultColor() {
        return m_defaultColor;
    }

    /** The colour of one series, before the one colour for all. */
    public void setColor(Color color, int series) {
        m_colors.put(Integer.valueOf(series), color);
    }

    Color getColor(int series) {
        Color color = m_colors.get(Integer.valueOf(series));
        return color != null ? color : m_defaultColor;
    }

    public void setDefaultMarkerShape(int shape) {
        m_defaultMarkerShape = shape;
    }

    public int getDefaultMarkerShape() {
        return m_defaultMarkerShape;
    }
}
