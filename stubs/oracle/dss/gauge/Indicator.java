// Stand-in for the charting library type oracle.dss.gauge.Indicator, written from its callers in this tree.
package oracle.dss.gauge;

import java.awt.Color;

/** The part of a gauge that shows its value: the needle or the bar. */
public class Indicator {
    private Color m_barFillColor = Color.DARK_GRAY;

    Indicator() {
    }

    public void setBarFillColor(Color color) {
        m_barFillColor = color;
    }

    Color getBarFillColor() {
        return m_barFillColor;
    }
}
