/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the details of a naive
 * Bayes model (oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail): the priors of the
 * target values and the probability of each attribute value (numbers binned) given each target
 * value, read from the served library's estimators. The viewers read them as the model tables
 * DM$P0<model> (pair probabilities), DM$P1<model> (priors) and DM$PE<model> (the number of each text
 * target value, which keys the target in DM$P1 and DM$P0; a number target is its own key). Numbers
 * already binned (whole values over a short range, such as an activity's bin numbers) keep their
 * values as categories. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.Attribute;
import weka.core.Instances;

final class NBDetail implements OraNaiveBayesModelDetail, Serializable {
    private static final long serialVersionUID = 1L;
    /** The server keeps log probabilities shifted by ln(10^6); the viewers shift them back. */
    static final double LOG_SHIFT = 13.8155105579;

    final Object[] m_targets;
    final String m_target;
    final double[] m_priors;
    /** attribute, value, target index, probability */
    final List<Object[]> m_pairs = new ArrayList<>();

    NBDetail(NaiveBayes nb, Instances data, Object[] targets, double pairwiseThreshold) {
        m_targets = targets;
        m_target = data.classAttribute().name();
        m_priors = new double[targets.length];
        for (int i = 0; i < data.numInstances(); i++)
            m_priors[(int) data.instance(i).classValue()] += 1.0 / data.numInstances();
        int[] counts = new int[data.numAttributes()];
        for (int a = 0, e = 0; a < data.numAttributes(); a++) {
            if (a == data.classIndex())
                continue;
            Attribute att = data.attribute(a);
            if (att.isNominal())
                for (int v = 0; v < att.numValues(); v++) {
                    int support = 0;
                    for (int i = 0; i < data.numInstances(); i++)
                        if (!data.instance(i).isMissing(a) && (int) data.instance(i).value(a) == v)
                            support++;
                    if (data.numInstances() > 0 && (double) support / data.numInstances() < pairwiseThreshold)
                        continue;
                    for (int k = 0; k < targets.length; k++)
                        m_pairs.add(new Object[] { att.name(), att.value(v), k,
                            nb.getConditionalEstimators()[e][k].getProbability(v) });
                }
            e++;
        }
    }

    void writeTables(Connection db, String model) throws java.sql.SQLException {
        Supervised.recreate(db, "DM$P0" + model, "ANTECEDENT_ATTRIBUTE_NAME VARCHAR(128), ANTECEDENT_SUBNAME VARCHAR(128),"
                            + " ANTECEDENT_VALUE VARCHAR(4000), CONSEQUENT_VALUE VARCHAR(4000), LOG_CONDITIONAL_PROBABILITY NUMBER");
        try (PreparedStatement ps = Supervised.insert(db, "DM$P0" + model, 5)) {
            for (Object[] p : m_pairs) {
                ps.setString(1, (String) p[0]);
                ps.setString(2, null);
                ps.setString(3, (String) p[1]);
                ps.setString(4, targetKey((Integer) p[2]));
                ps.setDouble(5, Math.log((Double) p[3]) + LOG_SHIFT);
                ps.executeUpdate();
            }
        }
        Supervised.recreate(db, "DM$P1" + model, "\"VALUE\" VARCHAR(4000), LOG_PRIOR NUMBER");
        try (PreparedStatement ps = Supervised.insert(db, "DM$P1" + model, 2)) {
            for (int k = 0; k < m_targets.length; k++) {
                ps.setString(1, targetKey(k));
                ps.setDouble(2, Math.log(m_priors[k]));
                ps.executeUpdate();
            }
        }
        Supervised.recreate(db, "DM$PE" + model, "ATTR VARCHAR(128), NVAL VARCHAR(4000), SVAL VARCHAR(4000)");
        try (PreparedStatement ps = Supervised.insert(db, "DM$PE" + model, 3)) {
            for (int k = 0; k < m_targets.length && !(m_targets[k] instanceof Double); k++) {
                ps.setString(1, m_target);
                ps.setString(2, targetKey(k));
                ps.setString(3, Engine.label(m_targets[k]));
                ps.executeUpdate();
            }
        }
    }

    /** The key of the k-th target value in DM$P0 and DM$P1: a number target itself, a text one its number. */
    private String targetKey(int k) {
        return m_targets[k] instanceof Double ? Engine.label(m_targets[k]) : Integer.toString(k + 1);
    }

    /**
     * Turns the numbers of the build data that are already bins (whole values over a short range)
     * into categories of their values, so that the binning before the learner leaves them as they are.
     */
    static void keepBins(Engine e, Instances raw) {
        ArrayList<Attribute> atts = new ArrayList<>();
        boolean changed = false;
        for (int a = 0; a < e.header.numAttributes(); a++) {
            Attribute att = e.header.attribute(a);
            java.util.TreeSet<Double> values = new java.util.TreeSet<>();
            if (att.isNumeric() && a != e.header.classIndex())
                for (int i = 0; i < raw.numInstances() && values != null; i++) {
                    double v = raw.instance(i).value(a);
                    if (raw.instance(i).isMissing(a))
                        continue;
                    if (v != Math.rint(v))
                        values = null;
                    else
                        values.add(v);
                }
            if (values == null || values.isEmpty() || values.last() - values.first() > 5 * DetailFunctionsClusters.BINS) {
                atts.add(att.copy(att.name()));
                continue;
            }
            List<String> labels = new ArrayList<>();
            for (double v : values)
                labels.add(Engine.label(v));
            atts.add(new Attribute(att.name(), labels));
            changed = true;
        }
        if (!changed)
            return;
        Instances header = new Instances(e.header.relationName(), atts, 0);
        header.setClassIndex(e.header.classIndex());
        e.header = header;
    }
}
