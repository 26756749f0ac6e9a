// Stand-in for the charting library type oracle.dss.gauge.SpecialEffects, written from its callers in this tree.
package oracle.dss.gauge;

/** The fill of a gauge's background: type 0 a light shade, any other plain white. */
public class SpecialEffects {
    private int m_fillType = 0;

    SpecialEffects() {
    }

    public void setFillType(int type) {
        m_fillType = type;
    }

    java.awt.Color getFill() {
        return m_fillType == 0 ? new java.awt.Color(235, 235, 235) : java.awt.Color.WHITE;
    }
}
