/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): feature extraction by
 * non-negative matrix factorization, computed here (the served library has none). The cases become
 * non-negative vectors (numbers scaled to [0, 1] by their range, each category a 0/1 indicator, a
 * missing value 0); the data V is factored as W H with the multiplicative updates, H holding one row
 * of coefficients per feature. A case's feature values are its W row, found with H fixed. The viewers
 * read H as the model tables DM$PZ<model> (FEATURE_ID, ENCODING, COEFFICIENT) and DM$PD<model>
 * (AID, ATTR, ATTR_SUBNAME, SVAL). */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsImpl;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplyContent;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.resource.OraConnection;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * build reads the cases through Engine, takes the feature count (10 when unset or not positive),
 * the iteration count and the seed from the NMF settings, runs fit, keeps the fitted Nmf on the
 * engine as extra and writes both tables before returning a model with features 1 to k. fit first
 * fixes m_columns, whose order gives the columns of H and both AID in DM$PD and ENCODING in DM$PZ
 * (index + 1); a numeric attribute with no value gets no column. Each iteration updates all of H
 * from the current W, then each W row against the new H, both started at random plus 0.01 (seed 1
 * when negative). values repeats the W-row update from all ones for the same count, so applying
 * needs m_h and m_iterations kept from build. contents gives FEATURE_ID and MATCH_QUALITY at rank
 * 1 when the settings map nothing, and value turns a rank (through Scores.at) or a 1-based feature
 * id into an index of the score vector, null when out of range.
 */
final class Nmf implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Per column of V: the attribute index, the category index (-1 for a number), and the range of a number. */
    private final List<double[]> m_columns = new ArrayList<>();
    private double[][] m_h;
    private int m_iterations = 50;

    static OraModel build(OraConnection conn, String modelName, OraFeatureExtractionSettings s, CaseTable t, String caseId,
                          Engine[] out) throws Exception {
        Engine e = Engine.define(t, caseId, null, false);
        e.function = "FEATURE_EXTRACTION";
        e.algorithm = "NONNEGATIVE_MATRIX_FACTOR";
        Instances data = e.rawCases(t);
        if (data.numInstances() == 0)
            throw new JDMException("ORA-40101: the build data has no case");
        Nmf nmf = new Nmf();
        int k = s.getNumberOfFeatures() != null && s.getNumberOfFeatures() > 0 ? s.getNumberOfFeatures() : 10;
        long seed = -1;
        if (s.getAlgorithmSettings() instanceof OraNMFAlgorithmSettingsImpl) {
            OraNMFAlgorithmSettingsImpl ns = (OraNMFAlgorithmSettingsImpl) s.getAlgorithmSettings();
            if (ns.getMaxNumberOfIterations() != null && ns.getMaxNumberOfIterations() > 0)
                nmf.m_iterations = (int) (long) ns.getMaxNumberOfIterations();
            if (ns.getSeedValue() != null)
                seed = ns.getSeedValue();
        }
        nmf.fit(data, k, seed);
        e.extra = nmf;
        e.settings.put("ALGO_NAME", "ALGO_NONNEGATIVE_MATRIX_FACTOR");
        e.settings.put("FEAT_NUM_FEATURES", Integer.toString(k));
        nmf.writeTables(conn.getDatabaseConnection(), modelName, data);
        OraFeatureExtractionModel model = new OraFeatureExtractionModel(conn, modelName);
        model.setMiningAlgorithm(OraMiningAlgorithm.nonNegativeMatrixFactorization);
        for (int f = 1; f <= k; f++)
            model.getFeatures().add(f);
        out[0] = e;
        return model;
    }

    private void fit(Instances data, int k, long seed) {
        for (int a = 0; a < data.numAttributes(); a++) {
            Attribute att = data.attribute(a);
            if (att.isNumeric()) {
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (int i = 0; i < data.numInstances(); i++)
                    if (!data.instance(i).isMissing(a)) {
                        min = Math.min(min, data.instance(i).value(a));
                        max = Math.max(max, data.instance(i).value(a));
                    }
                if (min <= max)
                    m_columns.add(new double[] { a, -1, min, max });
            } else
                for (int v = 0; v < att.numValues(); v++)
                    m_columns.add(new double[] { a, v, 0, 0 });
        }
        int n = data.numInstances(), m = m_columns.size();
        double[][] v = new double[n][];
        for (int i = 0; i < n; i++)
            v[i] = vector(data.instance(i));
        Random r = new Random(seed < 0 ? 1 : seed);
        double[][] w = new double[n][k];
        m_h = new double[k][m];
        for (double[] row : w)
            for (int f = 0; f < k; f++)
                row[f] = r.nextDouble() + 0.01;
        for (double[] row : m_h)
            for (int j = 0; j < m; j++)
                row[j] = r.nextDouble() + 0.01;
        for (int it = 0; it < m_iterations; it++) {
            // H <- H * (W'V) / (W'WH)
            double[][] wh = product(w, m_h);
            for (int f = 0; f < k; f++)
                for (int j = 0; j < m; j++) {
                    double num = 0, den = 0;
                    for (int i = 0; i < n; i++) {
                        num += w[i][f] * v[i][j];
                        den += w[i][f] * wh[i][j];
                    }
                    m_h[f][j] *= num / (den + 1e-12);
                }
            for (int i = 0; i < n; i++)
                update(w[i], v[i]);
        }
    }

    /** W row <- W row * (V row H') / (W row H H'). */
    private void update(double[] w, double[] v) {
        int k = w.length, m = v.length;
        double[] wh = new double[m];
        for (int j = 0; j < m; j++)
            for (int f = 0; f < k; f++)
                wh[j] += w[f] * m_h[f][j];
        for (int f = 0; f < k; f++) {
            double num = 0, den = 0;
            for (int j = 0; j < m; j++) {
                num += v[j] * m_h[f][j];
                den += wh[j] * m_h[f][j];
            }
            w[f] *= num / (den + 1e-12);
        }
    }

    private static double[][] product(double[][] a, double[][] b) {
        double[][] c = new double[a.length][b[0].length];
        for (int i = 0; i < a.length; i++)
            for (int f = 0; f < b.length; f++)
                for (int j = 0; j < b[0].length; j++)
                    c[i][j] += a[i][f] * b[f][j];
        return c;
    }

    private double[] vector(Instance i) {
        double[] x = new double[m_columns.size()];
        for (int j = 0; j < x.length; j++) {
            double[] c = m_columns.get(j);
            int a = (int) c[0];
            if (i.isMissing(a))
                continue;
            if (c[1] < 0)
                x[j] = c[3] > c[2] ? Math.min(1, Math.max(0, (i.value(a) - c[2]) / (c[3] - c[2]))) : 1;
            else
                x[j] = (int) i.value(a) == (int) c[1] ? 1 : 0;
        }
        return x;
    }

    /** The feature values of a case (W row with H fixed). */
    synchronized double[] values(Instance i) {
        double[] v = vector(i);
        double[] w = new double[m_h.length];
        java.util.Arrays.fill(w, 1);
        for (int it = 0; it < m_iterations; it++)
            update(w, v);
        return w;
    }

    private void writeTables(Connection db, String model, Instances data) throws java.sql.SQLException {
        Supervised.recreate(db, "DM$PD" + model, "AID NUMBER, ATTR VARCHAR(128), ATTR_SUBNAME VARCHAR(128), SVAL VARCHAR(4000)");
        try (PreparedStatement ps = Supervised.insert(db, "DM$PD" + model, 4)) {
            for (int j = 0; j < m_columns.size(); j++) {
                double[] c = m_columns.get(j);
                Attribute att = data.attribute((int) c[0]);
                ps.setInt(1, j + 1);
                ps.setString(2, att.name());
                ps.setString(3, null);
                ps.setString(4, c[1] < 0 ? null : att.value((int) c[1]));
                ps.executeUpdate();
            }
        }
        Supervised.recreate(db, "DM$PZ" + model, "FEATURE_ID NUMBER, ENCODING NUMBER, COEFFICIENT NUMBER");
        try (PreparedStatement ps = Supervised.insert(db, "DM$PZ" + model, 3)) {
            for (int f = 0; f < m_h.length; f++)
                for (int j = 0; j < m_h[f].length; j++) {
                    ps.setInt(1, f + 1);
                    ps.setInt(2, j + 1);
                    ps.setDouble(3, m_h[f][j]);
                    ps.executeUpdate();
                }
        }
    }

    static List<MiningTasks.Content> contents(Object settings) {
        List<MiningTasks.Content> list = new ArrayList<>();
        if (settings instanceof OraFeatureExtractionApplySettings) {
            OraFeatureExtractionApplySettings fs = (OraFeatureExtractionApplySettings) settings;
            for (Map.Entry<OraFeatureExtractionApplyContent, String[]> r : fs.getRankMapping().entrySet())
                for (int k = 0; k < r.getValue().length; k++)
                    list.add(new MiningTasks.Content(r.getKey(), fs.isFromTop() ? k + 1 : -(k + 1), null, r.getValue()[k],
                                                     "NUMBER"));
            for (Map.Entry<OraFeatureExtractionApplyContent, Map<Integer, String>> m : fs.getFeatureMapping().entrySet())
                for (Map.Entry<Integer, String> v : m.getValue().entrySet())
                    list.add(new MiningTasks.Content(m.getKey(), 0, v.getKey(), v.getValue(), "NUMBER"));
        }
        if (list.isEmpty()) {
            list.add(new MiningTasks.Content(OraFeatureExtractionApplyContent.featureIdentifier, 1, null, "FEATURE_ID", "NUMBER"));
            list.add(new MiningTasks.Content(OraFeatureExtractionApplyContent.matchQuality, 1, null, "MATCH_QUALITY", "NUMBER"));
        }
        return list;
    }

    static Object value(MiningTasks.Scores s, MiningTasks.Content c) throws Exception {
        double[] w = s.probabilities();
        int k = c.rank != 0 ? s.at(c.rank) : ((Integer) c.value) - 1;
        if (k < 0 || k >= w.length)
            return null;
        return c.kind == OraFeatureExtractionApplyContent.featureIdentifier ? (Object) (k + 1) : (Object) w[k];
    }
}
