// Stand-in for the charting library type oracle.charts.types.PieSliceDesc, written from its callers in this tree.
package oracle.charts.types;

import java.awt.Color;

/** A slice of a pie or a region of a gauge: its label, its size and its colour. */
public class PieSliceDesc {
    private final String m_label;
    private final double m_value;
    private Color m_background = Color.LIGHT_GRAY;

    public PieSliceDesc(String label, double value) {
        m_label = label;
        m_value = value;
    }

    public String getLabel() {
        return m_label;
    }

    public double getValue() {
        return m_value;
    }

    public void setBackground(Color color) {
        m_background = color;
    }

    public Color getBackground() {
        return m_background;
    }
}
