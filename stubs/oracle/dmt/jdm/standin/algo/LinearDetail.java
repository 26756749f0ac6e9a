/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the details of the linear
 * models (GLM: oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail; SVM: SVMClassificationModelDetail,
 * OraSVMRegressionModelDetail): the coefficient of each attribute (each value of a categorical one)
 * and the intercept, per target value for classification, and the global figures of a GLM. The
 * coefficients are those of the served library's learner on the prepared data (categorical values as
 * 0/1 indicators, missing values replaced); an SVM with a non-linear kernel has none. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.datamining.modeldetail.svm.SVMClassificationModelDetail;

import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;
import oracle.dmt.jdm.modeldetail.svm.OraSVMRegressionModelDetail;

import weka.classifiers.Classifier;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.Logistic;
import weka.classifiers.functions.SMOreg;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.MultiFilter;
import weka.filters.unsupervised.attribute.NominalToBinary;
import weka.filters.unsupervised.attribute.Normalize;
import weka.filters.unsupervised.attribute.ReplaceMissingValues;

class LinearDetail implements javax.datamining.base.ModelDetail, Serializable {
    private static final long serialVersionUID = 1L;

    /** target value label (null for regression), attribute name (null for the intercept), attribute value, coefficient */
    final List<Object[]> m_rows = new ArrayList<>();
    final Map<String, Number> m_global = new LinkedHashMap<>();
    /** GLM: what PREDICTION_BOUNDS needs (see ScoringSetsBounds), null for the others. */
    ScoringSetsBounds m_bounds;

    /** The preparation of the data for the linear learners: indicators for categories, no missing values. */
    static Filter preparation() {
        NominalToBinary n2b = new NominalToBinary();
        n2b.setTransformAllValues(true);
        MultiFilter f = new MultiFilter();
        f.setFilters(new Filter[] { new ReplaceMissingValues(), n2b });
        return f;
    }

    /** The preparation for the SVMs: as for the other linear learners, then numbers scaled to [0, 1]. */
    static Filter scaledPreparation() {
        MultiFilter f = new MultiFilter();
        f.setFilters(new Filter[] { preparation(), new Normalize() });
        return f;
    }

    static javax.datamining.base.ModelDetail of(Engine e, Classifier c, Instances data) {
        LinearDetail d = e.algorithm.startsWith("SUPPORT") ? e.function.equals("REGRESSION") ? new SvmRegression()
                : new SvmClassification() : new Glm();
        d.fill(e, c, data);
        if (d instanceof Glm)
            d.m_bounds = ScoringSetsBounds.of(c, data);
        return d;
    }

    private void fill(Engine e, Classifier c, Instances data) {
        m_global.put("NUM_ROWS", data.numInstances());
        m_global.put("VALID_COVARIANCE_MATRIX", 0);
        m_global.put("CONVERGED", 1);
        if (c instanceof LinearRegression) {
            double[] w = ((LinearRegression) c).coefficients();
            for (int a = 0; a < data.numAttributes(); a++)
                if (a != data.classIndex())
                    add(null, data.attribute(a).name(), w[a]);
            add(null, null, w[w.length - 1]);
            double ss = 0, sr = 0, mean = data.meanOrMode(data.classIndex());
            try {
                for (int i = 0; i < data.numInstances(); i++) {
                    double y = data.instance(i).classValue(), p = c.classifyInstance(data.instance(i));
                    ss += (y - mean) * (y - mean);
                    sr += (y - p) * (y - p);
                }
            } catch (Exception ignore) {
            }
            m_global.put("R_SQ", ss == 0 ? 1 : 1 - sr / ss);
            m_global.put("ROOT_MEAN_SQ", Math.sqrt(sr / Math.max(1, data.numInstances())));
        } else if (c instanceof LinearSmo) {
            try {
                double[] w = ((LinearSmo) c).weights(data);
                if (w != null && e.targetValues.length == 2 && "SVMS_LINEAR".equals(e.settings.get("SVMS_KERNEL_FUNCTION")))
                    for (int k = 0; k < 2; k++) {
                        String t = Engine.label(e.targetValues[k]);
                        double sign = k == 1 ? 1 : -1;
                        for (int a = 0; a < data.numAttributes(); a++)
                            if (a != data.classIndex())
                                add(t, data.attribute(a).name(), sign * w[a]);
                        add(t, null, sign * w[data.classIndex()]);
                    }
            } catch (Exception noWeights) {
                // a model without weights shows no coefficients
            }
        } else if (c instanceof SMOreg && "SVMS_LINEAR".equals(e.settings.get("SVMS_KERNEL_FUNCTION"))) {
            // linear in the prepared data (the learner's own scaling is affine): read at the origin and unit vectors
            try {
                double origin = output(c, data, -1);
                for (int a = 0; a < data.numAttributes(); a++)
                    if (a != data.classIndex())
                        add(null, data.attribute(a).name(), output(c, data, a) - origin);
                add(null, null, origin);
            } catch (Exception noWeights) {
                // a model without weights shows no coefficients
            }
        } else if (c instanceof Logistic) {
            double[][] w = ((Logistic) c).coefficients();
            for (int k = 0; k < w[0].length; k++) {
                String t = Engine.label(e.targetValues[k]);
                for (int a = 0, row = 1; a < data.numAttributes() && row < w.length; a++)
                    if (a != data.classIndex())
                        add(t, data.attribute(a).name(), w[row++][k]);
                add(t, null, w[0][k]);
            }
        }
    }

    private static double output(Classifier c, Instances header, int unit) throws Exception {
        double[] v = new double[header.numAttributes()];
        if (unit >= 0)
            v[unit] = 1;
        weka.core.Instance i = new weka.core.DenseInstance(1, v);
        i.setDataset(header);
        return c.classifyInstance(i);
    }

    private void add(String target, String prepared, double coefficient) {
        String name = prepared, value = null;
        int eq = prepared == null ? -1 : prepared.indexOf('=');
        if (eq > 0) {
            name = prepared.substring(0, eq);
            value = prepared.substring(eq + 1);
        }
        m_rows.add(new Object[] { target, name, value, coefficient });
    }

    static final class Glm extends LinearDetail implements OraGLMModelDetail {
        private static final long serialVersionUID = 1L;

        public Map getGlobalDetails() {
            return new LinkedHashMap<>(m_global);
        }
    }

    static final class SvmClassification extends LinearDetail implements SVMClassificationModelDetail {
        private static final long serialVersionUID = 1L;
    }

    /**
     * The model tables of an SVM that the viewers read: DM$PD<model> (AID, ATTR, ATTR_SUBNAME, SVAL,
     * VID: the prepared attributes from AID 2, and the target values with their class id VID),
     * DM$PX<model> (CLASS_ID, ATTR_ID, COEFFICIENT) and DM$PZ<model> (CLASS_ID, B: minus the intercept).
     */
    void writeSvmTables(java.sql.Connection db, String model, String target, Object[] targets) throws java.sql.SQLException {
        Supervised.recreate(db, "DM$PD" + model, "AID NUMBER, ATTR VARCHAR(128), ATTR_SUBNAME VARCHAR(128), SVAL VARCHAR(4000), VID NUMBER");
        Supervised.recreate(db, "DM$PX" + model, "CLASS_ID NUMBER, ATTR_ID NUMBER, COEFFICIENT NUMBER");
        Supervised.recreate(db, "DM$PZ" + model, "CLASS_ID NUMBER, B NUMBER");
        java.util.List<String> attrs = new ArrayList<>();
        for (Object[] r : m_rows)
            if (r[1] != null && !attrs.contains(r[1] + "\u0000" + r[2]))
                attrs.add(r[1] + "\u0000" + r[2]);
        try (java.sql.PreparedStatement ps = Supervised.insert(db, "DM$PD" + model, 5)) {
            for (int j = 0; j < attrs.size(); j++) {
                String[] nv = attrs.get(j).split("\u0000", -1);
                ps.setInt(1, j + 2);
                ps.setString(2, nv[0]);
                ps.setString(3, null);
                ps.setString(4, "null".equals(nv[1]) ? null : nv[1]);
                ps.setObject(5, null);
                ps.executeUpdate();
            }
            for (int k = 0; targets != null && k < targets.length; k++) {
                ps.setInt(1, attrs.size() + 2 + k);
                ps.setString(2, target);
                ps.setString(3, null);
                ps.setString(4, Engine.label(targets[k]));
                ps.setInt(5, k + 1);
                ps.executeUpdate();
            }
        }
        try (java.sql.PreparedStatement px = Supervised.insert(db, "DM$PX" + model, 3);
             java.sql.PreparedStatement pz = Supervised.insert(db, "DM$PZ" + model, 2)) {
            for (Object[] r : m_rows) {
                int classId = 1;
                for (int k = 0; targets != null && k < targets.length; k++)
                    if (Engine.label(targets[k]).equals(r[0]))
                        classId = k + 1;
                if (r[1] == null) {
                    pz.setInt(1, classId);
                    pz.setDouble(2, -(Double) r[3]);
                    pz.executeUpdate();
                } else {
                    px.setInt(1, classId);
                    px.setInt(2, attrs.indexOf(r[1] + "\u0000" + r[2]) + 2);
                    px.setDouble(3, (Double) r[3]);
                    px.executeUpdate();
                }
            }
        }
    }

    static final class SvmRegression extends LinearDetail implements OraSVMRegressionModelDetail {
        private static final long serialVersionUID = 1L;
    }
}
