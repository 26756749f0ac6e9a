/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): what a model learned,
 * kept with the model (see Store): the model's attributes as the served machine-learning library
 * (Weka) sees them, the library's learner, and the scoring of cases with it. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import weka.classifiers.Classifier;
import weka.clusterers.Clusterer;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.filters.Filter;

final class Engine implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The server's names of the mining functions and algorithms, as DM_USER_MODELS shows them. */
    String function, algorithm;
    String caseId, target;
    final List<String> inputs = new ArrayList<>();
    /** Inputs then, for supervised models, the target last (the class attribute). */
    Instances header;
    /** Classification: the target's values in the order of the class attribute (Double or String). */
    Object[] targetValues;
    /** Data preparation before the learner (binning for naive Bayes), or null. */
    Filter prep;
    Classifier classifier;
    Clusterer clusterer;
    /** Whatever else an algorithm keeps (tree detail, cluster detail, ...). */
    Serializable extra;
    /** Classification: weights of the target values that turn the learned priors into those set, or null. */
    double[] priorWeights;
    /** The server's settings of the model (name to value), as GET_MODEL_SETTINGS lists them. */
    final java.util.Map<String, String> settings = new java.util.LinkedHashMap<>();
    /** Classification: cost[actual][predicted] from the cost matrix of the settings, or null. */
    double[][] cost;

    /**
     * The attributes of a model over the table: every column but the case id and the target, numbers
     * numerical, the rest categorical with the values the table has; the target categorical when
     * nominalTarget, else numerical.
     */
    static Engine define(CaseTable t, String caseId, String target, boolean nominalTarget) {
        Engine e = new Engine();
        int ci = t.indexOf(caseId), ti = t.indexOf(target);
        e.caseId = ci < 0 ? null : t.columns.get(ci);
        e.target = ti < 0 ? null : t.columns.get(ti);
        ArrayList<Attribute> atts = new ArrayList<>();
        for (int c = 0; c < t.columns.size(); c++) {
            if (c == ci || c == ti)
                continue;
            Attribute a = attribute(t, c, !t.numeric.get(c));
            if (a.isNominal() && a.numValues() == 0)
                continue; // a column without values (or of large objects) tells nothing
            e.inputs.add(t.columns.get(c));
            atts.add(a);
        }
        if (ti >= 0) {
            Attribute a = attribute(t, ti, nominalTarget);
            atts.add(a);
            if (nominalTarget) {
                e.targetValues = new Object[a.numValues()];
                for (int k = 0; k < a.numValues(); k++)
                    e.targetValues[k] = t.numeric.get(ti) ? (Object) Double.valueOf(a.value(k)) : a.value(k);
            }
        }
        e.header = new Instances("cases", atts, 0);
        if (ti >= 0)
            e.header.setClassIndex(atts.size() - 1);
        return e;
    }

    private static Attribute attribute(CaseTable t, int c, boolean nominal) {
        String name = t.columns.get(c);
        if (!nominal)
            return new Attribute(name);
        Set<Object> values = t.numeric.get(c) ? new TreeSet<>() : new LinkedHashSet<>();
        for (Object[] row : t.rows)
            if (row[c] != null)
                values.add(row[c]);
        List<String> labels = new ArrayList<>();
        for (Object v : t.numeric.get(c) ? values : new TreeSet<>(values))
            labels.add(label(v));
        return new Attribute(name, labels);
    }

    /** The label of a categorical value: numbers without a fraction as integers. */
    static String label(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            if (d == Math.rint(d) && !Double.isInfinite(d))
                return Long.toString((long) d);
            return Double.toString(d);
        }
        return String.valueOf(v);
    }

    boolean isSupervised() {
        return target != null && header.classIndex() >= 0;
    }

    /** For each attribute of the header, its column in the table, -1 when the table lacks it. */
    int[] columnMap(CaseTable t) {
        int[] map = new int[header.numAttributes()];
        for (int a = 0; a < map.length; a++)
            map[a] = t.columns.indexOf(header.attribute(a).name());
        return map;
    }

    /** A case of a table as the learner sees it, before data preparation. */
    Instance raw(Object[] row, int[] map) {
        double[] vals = new double[header.numAttributes()];
        for (int a = 0; a < vals.length; a++) {
            Object v = map[a] < 0 ? null : row[map[a]];
            Attribute att = header.attribute(a);
            if (v == null)
                vals[a] = Utils.missingValue();
            else if (att.isNumeric())
                vals[a] = v instanceof Double ? (Double) v : parse(v);
            else {
                int k = att.indexOfValue(label(v));
                vals[a] = k < 0 ? Utils.missingValue() : k;
            }
        }
        Instance i = new DenseInstance(1, vals);
        i.setDataset(header);
        return i;
    }

    private static double parse(Object v) {
        try {
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return Utils.missingValue();
        }
    }

    /** The training cases of a table: for a supervised model, those whose target is known. */
    Instances rawCases(CaseTable t) {
        int[] map = columnMap(t);
        Instances data = new Instances(header, t.rows.size());
        for (Object[] row : t.rows) {
            Instance i = raw(row, map);
            if (isSupervised() && i.classIsMissing())
                continue;
            data.add(i);
        }
        return data;
    }

    /** Sets up the data preparation on the training cases and returns them prepared. */
    Instances prepare(Instances raw, Filter filter) throws Exception {
        if (filter == null)
            return raw;
        filter.setInputFormat(raw);
        prep = filter;
        return Filter.useFilter(raw, filter);
    }

    synchronized Instance prepared(Instance raw) throws Exception {
        if (prep == null)
            return raw;
        prep.input(raw);
        prep.batchFinished();
        return prep.output();
    }

    /** Classification: the probability of each target value; regression: the prediction alone. */
    synchronized double[] distribution(Instance raw) throws Exception {
        double[] p;
        if (extra instanceof TreeDetail && classifier == null) {
            TreeDetail tree = (TreeDetail) extra;
            p = tree.distribution(tree.leaf(prepared(raw)));
        } else
            p = classifier.distributionForInstance(prepared(raw)).clone();
        if (priorWeights != null && p.length == priorWeights.length) {
            double sum = 0;
            for (int k = 0; k < p.length; k++)
                sum += p[k] *= priorWeights[k];
            if (sum > 0)
                for (int k = 0; k < p.length; k++)
                    p[k] /= sum;
        }
        return p;
    }

    /** Classification: the index of the predicted target value (least cost when there are costs). */
    int best(double[] p) {
        return best(p, cost);
    }

    int best(double[] p, double[][] cost) {
        int b = 0;
        if (cost != null) {
            double least = Double.MAX_VALUE;
            for (int j = 0; j < p.length; j++) {
                double c = 0;
                for (int k = 0; k < p.length; k++)
                    c += p[k] * cost[k][j];
                if (c < least) {
                    least = c;
                    b = j;
                }
            }
            return b;
        }
        for (int k = 1; k < p.length; k++)
            if (p[k] > p[b])
                b = k;
        return b;
    }

    /** Regression: the predicted value. */
    synchronized double predict(Instance raw) throws Exception {
        return classifier.classifyInstance(prepared(raw));
    }

    /** A case given as column names and values (as the SQL functions receive it), before data preparation. */
    Instance fromPairs(String[] pairs) {
        java.util.Map<String, String> byName = new java.util.HashMap<>();
        for (int k = 0; k + 1 < pairs.length; k += 2)
            byName.put(CaseTable.dbName(pairs[k]), pairs[k + 1]);
        Object[] row = new Object[header.numAttributes()];
        int[] map = new int[row.length];
        for (int a = 0; a < row.length; a++) {
            map[a] = a;
            String v = byName.get(header.attribute(a).name());
            if (v == null || a == header.classIndex())
                continue;
            try {
                row[a] = Double.valueOf(v.trim());
            } catch (NumberFormatException notNumber) {
                row[a] = v;
            }
        }
        return raw(row, map);
    }

    /** The index of a target value (as the caller names it, string or number), -1 when unknown. */
    int targetIndex(Object value) {
        if (value == null || targetValues == null)
            return -1;
        String l = value instanceof Number ? label(((Number) value).doubleValue()) : value.toString().trim();
        for (int k = 0; k < targetValues.length; k++)
            if (label(targetValues[k]).equals(l))
                return k;
        if (l.length() > 1 && l.startsWith("'") && l.endsWith("'"))
            return targetIndex(l.substring(1, l.length() - 1));
        try {
            String n = label(Double.valueOf(l));
            return n.equals(l) ? -1 : targetIndex(n);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
