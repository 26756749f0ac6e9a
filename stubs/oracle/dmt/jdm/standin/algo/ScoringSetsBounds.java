/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): what PREDICTION_BOUNDS needs
 * of a GLM (see ScoringSets), computed from its training data when it is built and kept with its details
 * (LinearDetail): the covariance of the estimated coefficients over the prepared attributes and the
 * intercept. Regression: (X'X)^+ times the residual variance, and the residual degrees of freedom; the
 * bounds are the confidence interval of the mean prediction (Student's t). Classification: for each
 * target value, (X'WX)^+ with the weights p(1-p) of its probability on the training cases; the bounds
 * are the Wald interval on the log odds of the value's probability, turned back into probabilities. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Statistics;
import weka.core.matrix.EigenvalueDecomposition;
import weka.core.matrix.Matrix;

final class ScoringSetsBounds implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Regression: one covariance matrix; classification: one per target value. */
    private double[][][] m_covariance;
    private double m_degreesOfFreedom;

    /** The covariance of a GLM's coefficients from its prepared training data, null when it cannot be had. */
    static ScoringSetsBounds of(Classifier c, Instances data) {
        try {
            int n = data.numInstances();
            if (n == 0)
                return null;
            ScoringSetsBounds b = new ScoringSetsBounds();
            int classes = data.classAttribute().isNominal() ? data.numClasses() : 1;
            b.m_covariance = new double[classes][][];
            double[][] p = new double[n][];
            for (int i = 0; i < n; i++)
                p[i] = c.distributionForInstance(data.instance(i));
            for (int k = 0; k < classes; k++) {
                double[][] m = null;
                double residual = 0;
                for (int i = 0; i < n; i++) {
                    double[] x = vector(data.instance(i));
                    if (m == null)
                        m = new double[x.length][x.length];
                    double w = 1;
                    if (classes > 1)
                        w = p[i][k] * (1 - p[i][k]);
                    else {
                        double r = data.instance(i).classValue() - p[i][0];
                        residual += r * r;
                    }
                    for (int a = 0; a < x.length; a++)
                        for (int d = 0; d < x.length; d++)
                            m[a][d] += w * x[a] * x[d];
                }
                int[] rank = new int[1];
                double[][] v = pseudoInverse(m, rank);
                if (classes == 1) {
                    b.m_degreesOfFreedom = n - rank[0];
                    double variance = b.m_degreesOfFreedom > 0 ? residual / b.m_degreesOfFreedom : 0;
                    for (double[] row : v)
                        for (int d = 0; d < row.length; d++)
                            row[d] *= variance;
                }
                b.m_covariance[k] = v;
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The lower and upper bound for a case (before data preparation) at the confidence level: of the
     * prediction (regression) or of the probability of the target value, the best one when null
     * (classification); null when the model kept no covariance.
     */
    static double[] bounds(Engine e, Instance raw, double confidence, String value) throws Exception {
        ScoringSetsBounds b = ((LinearDetail) e.extra).m_bounds;
        if (b == null)
            return null;
        double[] x = vector(e.prepared(raw));
        if ("REGRESSION".equals(e.function)) {
            double y = e.predict(raw);
            double half = quantile(confidence, b.m_degreesOfFreedom) * Math.sqrt(form(b.m_covariance[0], x));
            return new double[] { y - half, y + half };
        }
        double[] p = e.distribution(raw);
        int k = value == null ? e.best(p) : e.targetIndex(value);
        if (k < 0 || k >= b.m_covariance.length)
            return null;
        double q = Math.min(Math.max(p[k], 1e-12), 1 - 1e-12);
        double eta = Math.log(q / (1 - q));
        double half = quantile(confidence, 0) * Math.sqrt(form(b.m_covariance[k], x));
        return new double[] { 1 / (1 + Math.exp(-(eta - half))), 1 / (1 + Math.exp(-(eta + half))) };
    }

    /** The confidence level: the one given, else the model's (GLMS_CONF_LEVEL), else 0.95. */
    static double level(Engine e, Double confidence) {
        String level = e.settings.get("GLMS_CONF_LEVEL");
        return confidence != null ? confidence : level != null ? Double.parseDouble(level) : 0.95;
    }

    /** The intercept's 1, then the prepared attributes but the target. */
    private static double[] vector(Instance i) {
        double[] x = new double[i.numAttributes() - (i.classIndex() >= 0 ? 1 : 0) + 1];
        x[0] = 1;
        for (int a = 0, j = 1; a < i.numAttributes(); a++)
            if (a != i.classIndex())
                x[j++] = i.isMissing(a) ? 0 : i.value(a);
        return x;
    }

    private static double form(double[][] v, double[] x) {
        double s = 0;
        for (int a = 0; a < x.length; a++)
            for (int d = 0; d < x.length; d++)
                s += x[a] * v[a][d] * x[d];
        return Math.max(s, 0);
    }

    /** The pseudo-inverse of a symmetric matrix (indicator columns of all values make it singular), and its rank. */
    private static double[][] pseudoInverse(double[][] m, int[] rank) {
        EigenvalueDecomposition eig = new EigenvalueDecomposition(new Matrix(m));
        double[] l = eig.getRealEigenvalues();
        Matrix v = eig.getV();
        double max = 0;
        for (double d : l)
            max = Math.max(max, Math.abs(d));
        int n = l.length;
        double[][] inv = new double[n][n];
        for (int k = 0; k < n; k++) {
            if (Math.abs(l[k]) <= max * 1e-10)
                continue;
            rank[0]++;
            for (int a = 0; a < n; a++)
                for (int d = 0; d < n; d++)
                    inv[a][d] += v.get(a, k) * v.get(d, k) / l[k];
        }
        return inv;
    }

    /** The two-sided quantile of the confidence level: Student's t with the degrees of freedom, normal when none. */
    private static double quantile(double confidence, double dof) {
        double p = 1 - (1 - confidence) / 2;
        if (dof <= 0)
            return Statistics.normalInverse(p);
        double lo = 0, hi = 1;
        while (tCdf(hi, dof) < p && hi < 1e6)
            hi *= 2;
        for (int i = 0; i < 100; i++) {
            double mid = (lo + hi) / 2;
            if (tCdf(mid, dof) < p)
                lo = mid;
            else
                hi = mid;
        }
        return (lo + hi) / 2;
    }

    private static double tCdf(double t, double dof) {
        return 1 - 0.5 * Statistics.incompleteBeta(dof / 2, 0.5, dof / (dof + t * t));
    }
}
