// Stand-in for the charting library type oracle.dss.gauge.CommonGauge, written from its callers in this tree.
package oracle.dss.gauge;

/** What the gauges of a set share: alignment 0 puts them side by side, any other one under the other. */
public class CommonGauge {
    private int m_alignment = 0;

    CommonGauge() {
    }

    public void setGaugeSetAlignment(int alignment) {
        m_alignment = alignment;
    }

    boolean isVertical() {
        return m_alignment != 0;
    }
}
