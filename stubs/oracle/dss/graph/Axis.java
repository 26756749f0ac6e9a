// Stand-in for the charting library type oracle.dss.graph.Axis, written from its callers in this tree.
package oracle.dss.graph;

/** The scale of a graph's axis: each end fixed to a value or found from the data. */
public class Axis {
    private boolean m_maxAutoScaled = true;
    private boolean m_minAutoScaled = true;
    private double m_maxValue;
    private double m_minValue;

    Axis() {
    }

    public void setAxisMaxAutoScaled(boolean auto) {
        m_maxAutoScaled = auto;
    }

    public void setAxisMinAutoScaled(boolean auto) {
        m_minAutoScaled = auto;
    }

    /** The upper end of the axis once it is not auto-scaled (setAxisMaxAutoScaled(false)). */
    public void setAxisMaxValue(double value) {
        m_maxValue = value;
    }

    /** The lower end of the axis once it is not auto-scaled (setAxisMinAutoScaled(false)). */
    public void setAxisMinValue(double value) {
        m_minValue = value;
    }

    boolean isMaxAutoScaled() {
        return m_maxAutoScaled;
    }

    boolean isMinAutoScaled() {
        return m_minAutoScaled;
    }

    double getMaxValue() {
        return m_maxValue;
    }

    double getMinValue() {
        return m_minValue;
    }

    /** Applies the fixed ends to the chart's axis. */
    void applyTo(org.jfree.chart.axis.ValueAxis axis) {
        if (m_maxAutoScaled && m_minAutoScaled) {
            axis.setAutoRange(true);
            return;
        }
        double lower = m_minAutoScaled ? axis.getLowerBound() : m_minValue;
        double upper = m_maxAutoScaled ? axis.getUpperBound() : m_maxValue;
        if (upper > lower) {
            axis.setRange(lower, upper);
        }
    }
}
