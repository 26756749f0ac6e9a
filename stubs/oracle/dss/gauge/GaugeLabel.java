// Stand-in for the charting library type oracle.dss.gauge.GaugeLabel, written from its callers in this tree.
package oracle.dss.gauge;

/** A label of a gauge: position 0 hides it, any other shows it. */
public class GaugeLabel {
    private int m_position = 1;

    GaugeLabel() {
    }

    public void setPosition(int position) {
        m_position = position;
    }

    boolean isShown() {
        return m_position != 0;
    }
}
