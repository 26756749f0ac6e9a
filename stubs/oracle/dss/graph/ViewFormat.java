// Stand-in for the charting library type oracle.dss.graph.ViewFormat, written from its callers in this tree.
package oracle.dss.graph;

import java.text.NumberFormat;
import java.util.Locale;

/** How numbers of a part of a graph are written: the number of decimal digits. */
public class ViewFormat {
    private int m_decimalDigit = -1;

    ViewFormat() {
    }

    public void setDecimalDigit(int digits) {
        m_decimalDigit = digits;
    }

    public int getDecimalDigit() {
        return m_decimalDigit;
    }

    NumberFormat createFormat(Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
        if (m_decimalDigit >= 0) {
            format.setMinimumFractionDigits(m_decimalDigit);
            format.setMaximumFractionDigits(m_decimalDigit);
        }
        return format;
    }
}
