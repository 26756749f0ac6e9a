/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): anomaly detection (the
 * server's one-class SVM: classification settings with an SVM and no target), computed here, as the
 * served library has no one-class learner. A case's score is its mean distance to its nearest
 * training cases (prepared data, numbers scaled to [0, 1]); the cases scoring above the (1 - outlier
 * rate) quantile of the training scores are anomalous. The prediction is 1 for a typical case and 0
 * for an anomaly, with a probability that falls smoothly across the threshold. */
package oracle.dmt.jdm.standin.algo;

import java.util.ArrayList;
import java.util.Arrays;

import weka.classifiers.AbstractClassifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;

final class OneClass extends AbstractClassifier {
    private static final long serialVersionUID = 1L;
    private static final int NEIGHBOURS = 5;

    private final double m_outlierRate;
    private double[][] m_cases;
    private double[] m_min, m_max;
    private double m_threshold, m_spread;

    OneClass(double outlierRate) {
        m_outlierRate = outlierRate;
    }

    /** The header of the cases with the class "is typical" (0 or 1) added last. */
    static Instances withClass(Instances header) {
        Instances h = new Instances(header, 0);
        ArrayList<String> values = new ArrayList<>(Arrays.asList("0", "1"));
        h.insertAttributeAt(new Attribute("$TYPICAL", values), h.numAttributes());
        h.setClassIndex(h.numAttributes() - 1);
        return h;
    }

    public void buildClassifier(Instances data) throws Exception {
        int m = data.numAttributes() - 1;
        m_min = new double[m];
        m_max = new double[m];
        Arrays.fill(m_min, Double.MAX_VALUE);
        Arrays.fill(m_max, -Double.MAX_VALUE);
        for (int i = 0; i < data.numInstances(); i++)
            for (int a = 0; a < m; a++)
                if (!data.instance(i).isMissing(a)) {
                    m_min[a] = Math.min(m_min[a], data.instance(i).value(a));
                    m_max[a] = Math.max(m_max[a], data.instance(i).value(a));
                }
        m_cases = new double[data.numInstances()][];
        for (int i = 0; i < m_cases.length; i++)
            m_cases[i] = vector(data.instance(i));
        double[] scores = new double[m_cases.length];
        for (int i = 0; i < scores.length; i++)
            scores[i] = score(m_cases[i], i);
        double[] sorted = scores.clone();
        Arrays.sort(sorted);
        int q = (int) Math.floor((1 - m_outlierRate) * (sorted.length - 1));
        m_threshold = sorted[Math.max(0, Math.min(sorted.length - 1, q))];
        m_spread = Math.max(1e-9, Utils.variance(scores) > 0 ? Math.sqrt(Utils.variance(scores)) / 4 : m_threshold / 4);
    }

    private double[] vector(Instance i) {
        double[] x = new double[m_min.length];
        for (int a = 0; a < x.length; a++)
            x[a] = i.isMissing(a) ? Double.NaN
                    : m_max[a] > m_min[a] ? (i.value(a) - m_min[a]) / (m_max[a] - m_min[a]) : 0;
        return x;
    }

    /** The mean distance to the nearest training cases, leaving out the case at index self. */
    private double score(double[] x, int self) {
        double[] best = new double[Math.min(NEIGHBOURS, Math.max(1, m_cases.length - (self >= 0 ? 1 : 0)))];
        Arrays.fill(best, Double.MAX_VALUE);
        for (int i = 0; i < m_cases.length; i++) {
            if (i == self)
                continue;
            double d = 0;
            for (int a = 0; a < x.length; a++)
                if (!Double.isNaN(x[a]) && !Double.isNaN(m_cases[i][a]))
                    d += (x[a] - m_cases[i][a]) * (x[a] - m_cases[i][a]);
            d = Math.sqrt(d);
            if (d < best[best.length - 1]) {
                best[best.length - 1] = d;
                Arrays.sort(best);
            }
        }
        double sum = 0;
        for (double b : best)
            sum += b == Double.MAX_VALUE ? 0 : b;
        return sum / best.length;
    }

    public double[] distributionForInstance(Instance i) {
        double s = score(vector(i), -1);
        double typical = 1 / (1 + Math.exp((s - m_threshold) / m_spread));
        return new double[] { 1 - typical, typical };
    }
}
