// Stand-in for the charting library type oracle.dss.gauge.TickContent, written from its callers in this tree.
package oracle.dss.gauge;

/** The tick labels or marks of a gauge: content 0 draws none, any other draws them. */
public class TickContent {
    private int m_content = 1;

    TickContent() {
    }

    public void setContent(int content) {
        m_content = content;
    }

    boolean isShown() {
        return m_content != 0;
    }
}
