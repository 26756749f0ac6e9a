// Stand-in for the charting library type oracle.dss.gauge.Threshold, written from its callers in this tree.
package oracle.dss.gauge;

import java.awt.Color;

/**
 * The colours of the ranges between a gauge's thresholds: range 0 runs from the minimum to the
 * first threshold, range 1 to the next, and so on; by default green, yellow, red.
 */
public class Threshold {
    private Color[] m_fillColors = {Color.GREEN, Color.YELLOW, Color.RED};

    Threshold() {
    }

    public void setFillColor(int range, Color color) {
        if (range >= m_fillColors.length) {
            Color[] grown = new Color[range + 1];
            System.arraycopy(m_fillColors, 0, grown, 0, m_fillColors.length);
            for (int i = m_fillColors.length; i < grown.length; i++) {
                grown[i] = Color.LIGHT_GRAY;
            }
            m_fillColors = grown;
        }
        m_fillColors[range] = color;
    }

    Color getFillColor(int range) {
        return range < m_fillColors.length ? m_fillColors[range] : Color.LIGHT_GRAY;
    }
}
