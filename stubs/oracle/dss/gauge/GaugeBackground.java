// Stand-in for the charting library type oracle.dss.gauge.GaugeBackground, written from its callers in this tree.
package oracle.dss.gauge;

/** The background of a gauge. */
public class GaugeBackground {
    private final SpecialEffects m_sfx = new SpecialEffects();

    GaugeBackground() {
    }

    public SpecialEffects getSFX() {
        return m_sfx;
    }
}
