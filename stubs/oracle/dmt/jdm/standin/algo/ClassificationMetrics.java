/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the figures of a
 * classification test (javax.datamining.supervised.classification.ClassificationTestMetrics): the
 * confusion matrix, the cumulative lift of the positive target value by quantile, the area under the
 * ROC curve and the accuracy, computed from the model's scores of the test cases. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ConfusionMatrix;
import javax.datamining.supervised.classification.Lift;
import javax.datamining.supervised.classification.ReceiverOperatingCharacterics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class ClassificationMetrics extends OraDMObject implements ClassificationTestMetrics {
    private static final long serialVersionUID = 1L;

    private final String m_modelName;
    private final Matrix m_matrix;
    private LiftFigures m_lift;
    private Roc m_roc;

    ClassificationMetrics(OraConnection conn, String modelName, Object[] categories, long[][] counts) {
        super(conn, null, NamedObject.testMetrics);
        m_modelName = modelName;
        m_matrix = new Matrix(categories, counts);
    }

    void setLift(double[] cumulativeLift, long[] cumulativePositives) {
        m_lift = new LiftFigures(cumulativeLift, cumulativePositives);
    }

    void setAreaUnderCurve(double auc) {
        m_roc = new Roc(auc);
    }

    public String getModelName() {
        return m_modelName;
    }

    public ConfusionMatrix getConfusionMatrix() {
        return m_matrix;
    }

    public Lift getLift() {
        return m_lift;
    }

    public ReceiverOperatingCharacterics getROC() {
        return m_roc;
    }

    public Double getAccuracy() {
        return m_matrix.getAccuracy();
    }

    private static final class Matrix implements ConfusionMatrix, Serializable {
        private static final long serialVersionUID = 1L;
        private final Object[] m_categories;
        private final long[][] m_counts;

        Matrix(Object[] categories, long[][] counts) {
            m_categories = categories;
            m_counts = counts;
        }

        /** The target values as strings, as the viewers take them. */
        public Collection getCategories() {
            List<String> labels = new ArrayList<>();
            for (Object c : m_categories)
                labels.add(Engine.label(c));
            return labels;
        }

        private int index(Object value) {
            for (int k = 0; k < m_categories.length; k++)
                if (Engine.label(m_categories[k]).equals(value instanceof Number ? Engine.label(((Number) value).doubleValue())
                        : String.valueOf(value)))
                    return k;
            return -1;
        }

        public Double getValue(Object actual, Object predicted) throws JDMException {
            int a = index(actual), p = index(predicted);
            if (a < 0 || p < 0)
                throw new JDMException("No target value " + (a < 0 ? actual : predicted) + " in the confusion matrix");
            return (double) m_counts[a][p];
        }

        public double getAccuracy() {
            long right = 0, all = 0;
            for (int a = 0; a < m_counts.length; a++)
                for (int p = 0; p < m_counts.length; p++) {
                    all += m_counts[a][p];
                    if (a == p)
                        right += m_counts[a][p];
                }
            return all == 0 ? 0 : (double) right / all;
        }
    }

    private static final class LiftFigures implements Lift, Serializable {
        private static final long serialVersionUID = 1L;
        private final double[] m_lift;
        private final long[] m_positives;

        LiftFigures(double[] lift, long[] positives) {
            m_lift = lift;
            m_positives = positives;
        }

        public int getNumberOfQuantiles() {
            return m_lift.length;
        }

        private int check(int quantile) throws JDMException {
            if (quantile < 1 || quantile > m_lift.length)
                throw new JDMException("No quantile " + quantile + " of " + m_lift.length);
            return quantile - 1;
        }

        public double getCumulativeLift(int quantile) throws JDMException {
            return m_lift[check(quantile)];
        }

        public long getCumulativePositiveCases(int quantile) throws JDMException {
            return m_positives[check(quantile)];
        }
    }

    private static final class Roc implements ReceiverOperatingCharacterics, Serializable {
        private static final long serialVersionUID = 1L;
        private final double m_auc;

        Roc(double auc) {
            m_auc = auc;
        }

        public double getAreaUnderCurve() {
            return m_auc;
        }
    }
}
