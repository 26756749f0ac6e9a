// Stand-in for the charting library type oracle.dss.gauge.GaugeModelAdapter, written from its callers in this tree.
package oracle.dss.gauge;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a gauge set, read from grid data: each row holds one kind of figure (its metric
 * id says which: DST_METRIC the value, DST_MINIMUM and DST_MAXIMUM the ends of the scale,
 * DST_THRESHOLD a threshold), each column one gauge.
 */
public class GaugeModelAdapter {
    private final Object[] m_categories;
    private final Double[] m_metric;
    private final Double[] m_minimum;
    private final Double[] m_maximum;
    private final List<Double[]> m_thresholds = new ArrayList<Double[]>();

    public GaugeModelAdapter(Object[] metricIds, Object[] rowNames, Object[] categories, Object[][] values) {
        m_categories = categories.clone();
        int n = categories.length;
        m_metric = new Double[n];
        m_minimum = new Double[n];
        m_maximum = new Double[n];
        for (int r = 0; r < metricIds.length && r < values.length; r++) {
            Double[] row = new Double[n];
            for (int c = 0; c < n; c++) {
                row[c] = values[r] != null && c < values[r].length ? toDouble(values[r][c]) : null;
            }
            String id = String.valueOf(metricIds[r]);
            if (id.equals("DST_METRIC")) {
                System.arraycopy(row, 0, m_metric, 0, n);
            } else if (id.equals("DST_MINIMUM")) {
                System.arraycopy(row, 0, m_minimum, 0, n);
            } else if (id.equals("DST_MAXIMUM")) {
                System.arraycopy(row, 0, m_maximum, 0, n);
            } else if (id.equals("DST_THRESHOLD")) {
                m_thresholds.add(row);
            }
        }
    }

    private static Double toDouble(Object v) {
        if (v instanceof Number) {
            return Double.valueOf(((Number) v).doubleValue());
        }
        return null;
    }

    public int getGaugeCount() {
        return m_categories.length;
    }

    public Object getCategory(int gauge) {
        return m_categories[gauge];
    }

    public Double getMetric(int gauge) {
        return m_metric[gauge];
    }

    /** The lower end of the scale; 0 when not given. */
    public double getMinimum(int gauge) {
        return m_minimum[gauge] != null ? m_minimum[gauge].doubleValue() : 0.0;
    }

    /** The upper end of the scale; 100 when not given. */
    public double getMaximum(int gauge) {
        return m_maximum[gauge] != null ? m_maximum[gauge].doubleValue() : 100.0;
    }

    /** The thresholds of the gauge, in ascending order. */
    public double[] getThresholds(int gauge) {
        List<Double> list = new ArrayList<Double>();
        for (Double[] row : m_thresholds) {
            if (row[gauge] != null) {
                list.add(row[gauge]);
            }
        }
        double[] result = new double[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).doubleValue();
        }
        java.util.Arrays.sort(result);
        return result;
    }
}
