/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the details of a
 * clustering model that the server's GET_MODEL_DETAILS_KM and _OC give (see DetailFunctions),
 * computed from the build cases as the tree of clusters grows (see Clustering): for each cluster (the
 * root, id 1, holds every case; each split adds two children with the next ids) its case count,
 * dispersion, centroid (mean and variance of each number, most frequent value of each category),
 * histograms (equal-width bins over the build range for numbers, one bin per value for categories;
 * for O-Cluster, whole numbers over a short range, such as the bin numbers of a discretized column,
 * are bins already: one bin per value, the value its bin id, as the viewers join it to the bin table,
 * and the centroid gives the bin its mean falls in; k-means counts the cases of each bin, O-Cluster
 * gives their share of the cluster's cases, as the viewer reads each),
 * rule (each number within the range of the cluster's cases, each category among its values) and,
 * for O-Cluster, the split predicate of the cut that made it. The leaves score the cases. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.DistanceFunction;
import weka.core.Instance;
import weka.core.Instances;

final class DetailFunctionsClusters implements Serializable {
    private static final long serialVersionUID = 2L;

    /** Bins of the histogram of a number. */
    static final int BINS = 10;

    static final class Cluster implements Serializable {
        private static final long serialVersionUID = 2L;
        int id, level;
        Integer parent;
        long count;
        double dispersion;
        final List<Integer> children = new ArrayList<>();
        /** attribute, mean (numbers), mode (categories), variance (numbers) */
        final List<Object[]> centroid = new ArrayList<>();
        /** attribute, bin id, lower bound, upper bound, label, count (k-means) or share (O-Cluster) */
        final List<Object[]> histogram = new ArrayList<>();
        double ruleSupport, ruleConfidence;
        /** attribute, operator, number, category, support, confidence */
        final List<Object[]> antecedent = new ArrayList<>();
        /** The cut that made the cluster (O-Cluster): attribute, operator, number, category, support, confidence. */
        final List<Object[]> split = new ArrayList<>();
        /** The cut as scoring reads it: attribute index (-1 none), number, categories, the other side's cluster. */
        int cutAttribute = -1, sibling;
        double cut;
        boolean above;
        Set<Integer> categories;
        /** The centroid as a case. */
        Instance centre;
        /** The build cases in the cluster and the sum of their squared distances to the centroid. */
        transient int[] members;
        transient double sse;
    }

    final List<Cluster> clusters = new ArrayList<>();
    /** The distance of the model (over the ranges of the build cases). */
    final DistanceFunction distance;
    /** The ids of the leaves, in the order of the scores of a case. */
    int[] leaves = new int[0];
    /** The range of each number over the build cases (max - min), 0 for categories. */
    final double[] ranges;
    /** Whether whole numbers over a short range are taken as bins (O-Cluster). */
    final boolean valueBins;

    DetailFunctionsClusters(Instances data, DistanceFunction distance, boolean valueBins) {
        this.distance = distance;
        this.valueBins = valueBins;
        ranges = new double[data.numAttributes()];
        int[] all = all(data);
        for (int a = 0; a < ranges.length; a++) {
            double[] r = data.attribute(a).isNumeric() ? range(data, all, a) : null;
            ranges[a] = r == null ? 0 : r[1] - r[0];
        }
    }

    static int[] all(Instances data) {
        int[] all = new int[data.numInstances()];
        for (int i = 0; i < all.length; i++)
            all[i] = i;
        return all;
    }

    /** Adds the cluster of the cases m (indexes into data) under parent (null for the root), with the next id. */
    Cluster add(Instances data, int[] m, Cluster parent) throws Exception {
        Cluster c = new Cluster();
        c.id = clusters.size() + 1;
        c.level = parent == null ? 1 : parent.level + 1;
        c.parent = parent == null ? null : parent.id;
        if (parent != null)
            parent.children.add(c.id);
        c.members = m;
        c.count = m.length;
        c.centre = centre(data, m, c);
        double d = 0;
        for (int i : m) {
            double x = distance.distance(c.centre, data.instance(i));
            d += x;
            c.sse += x * x;
        }
        c.dispersion = m.length == 0 ? 0 : d / m.length;
        histograms(data, m, c, valueBins);
        rule(data, m, c);
        clusters.add(c);
        return c;
    }

    /** Fixes the leaves once the tree is grown. */
    void finish() {
        List<Integer> ids = new ArrayList<>();
        for (Cluster c : clusters)
            if (c.children.isEmpty())
                ids.add(c.id);
        leaves = ids.stream().mapToInt(Integer::intValue).toArray();
    }

    Cluster cluster(int id) {
        return clusters.get(id - 1);
    }

    /** The index of a leaf among the scores, -1 for an id that is no leaf. */
    int leafIndex(int id) {
        for (int k = 0; k < leaves.length; k++)
            if (leaves[k] == id)
                return k;
        return -1;
    }

    /** The centroid rows of c and the centroid as a case. */
    static Instance centre(Instances data, int[] m, Cluster c) {
        double[] values = new double[data.numAttributes()];
        for (int a = 0; a < data.numAttributes(); a++) {
            Attribute att = data.attribute(a);
            if (att.isNumeric()) {
                double sum = 0, sq = 0;
                int known = 0;
                for (int i : m)
                    if (!data.instance(i).isMissing(a)) {
                        double v = data.instance(i).value(a);
                        sum += v;
                        sq += v * v;
                        known++;
                    }
                double mean = known == 0 ? 0 : sum / known;
                values[a] = mean;
                c.centroid.add(new Object[] { att.name(), known == 0 ? null : mean, null,
                    known == 0 ? null : Math.max(0, sq / known - mean * mean) });
            } else {
                int[] counts = counts(data, m, a);
                int mode = 0;
                for (int v = 1; v < counts.length; v++)
                    if (counts[v] > counts[mode])
                        mode = v;
                values[a] = mode;
                c.centroid.add(new Object[] { att.name(), null, counts.length == 0 ? null : att.value(mode), null });
            }
        }
        Instance i = new DenseInstance(1, values);
        i.setDataset(data);
        return i;
    }

    private static int[] counts(Instances data, int[] m, int a) {
        int[] counts = new int[data.attribute(a).numValues()];
        for (int i : m)
            if (!data.instance(i).isMissing(a))
                counts[(int) data.instance(i).value(a)]++;
        return counts;
    }

    /** The range of a number over all the build cases: {min, max}, or null when it has no value. */
    private static double[] range(Instances data, int[] m, int a) {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i : m)
            if (!data.instance(i).isMissing(a)) {
                min = Math.min(min, data.instance(i).value(a));
                max = Math.max(max, data.instance(i).value(a));
            }
        return min > max ? null : new double[] { min, max };
    }

    private static void histograms(Instances data, int[] m, Cluster c, boolean valueBins) {
        int[] all = all(data);
        for (int a = 0; a < data.numAttributes(); a++) {
            Attribute att = data.attribute(a);
            if (att.isNumeric()) {
                double[] r = range(data, all, a);
                if (r == null)
                    continue;
                Set<Double> bins = valueBins ? wholeValues(data, all, a, r) : null;
                if (bins != null) {
                    Object[] centroid = c.centroid.get(a);
                    if (centroid[1] != null)
                        centroid[1] = (double) Math.round((Double) centroid[1]);
                    for (double v : bins) {
                        long n = 0;
                        for (int i : m)
                            if (!data.instance(i).isMissing(a) && data.instance(i).value(a) == v)
                                n++;
                        c.histogram.add(new Object[] { att.name(), (int) v, v, v, null, frequency(n, m, valueBins) });
                    }
                    continue;
                }
                double width = (r[1] - r[0]) / BINS;
                long[] counts = new long[BINS];
                for (int i : m)
                    if (!data.instance(i).isMissing(a)) {
                        int b = width == 0 ? 0 : (int) Math.floor((data.instance(i).value(a) - r[0]) / width);
                        counts[Math.max(0, Math.min(BINS - 1, b))]++;
                    }
                for (int b = 0; b < BINS; b++)
                    c.histogram.add(new Object[] { att.name(), b + 1, r[0] + b * width,
                        b == BINS - 1 ? r[1] : r[0] + (b + 1) * width, null, frequency(counts[b], m, valueBins) });
            } else {
                int[] counts = counts(data, m, a);
                for (int v = 0; v < counts.length; v++)
                    c.histogram.add(new Object[] { att.name(), v + 1, null, null, att.value(v),
                        frequency(counts[v], m, valueBins) });
            }
        }
    }

    /** A bin's count of the cases m (k-means), or its share of them (O-Cluster). */
    private static Object frequency(long n, int[] m, boolean oc) {
        return oc ? (Object) ((double) n / m.length) : (Object) n;
    }

    /** The values of a number over the cases m when all are whole and span a short range, else null. */
    private static Set<Double> wholeValues(Instances data, int[] m, int a, double[] r) {
        if (r[1] - r[0] > 5 * BINS)
            return null;
        Set<Double> values = new TreeSet<>();
        for (int i : m)
            if (!data.instance(i).isMissing(a)) {
                double v = data.instance(i).value(a);
                if (v != Math.rint(v))
                    return null;
                values.add(v);
            }
        return values;
    }

    /**
     * The rule of c: for each attribute, the cases' range (numbers) or values (categories); the
     * support of a condition is the count of the cluster's cases that meet it, its confidence the
     * share of all cases meeting it that are in the cluster; likewise for the whole rule.
     */
    private static void rule(Instances data, int[] m, Cluster c) {
        int n = data.numInstances();
        boolean[] inCluster = new boolean[n];
        for (int i : m)
            inCluster[i] = true;
        boolean[] meetsAll = new boolean[n];
        java.util.Arrays.fill(meetsAll, true);
        for (int a = 0; a < data.numAttributes(); a++) {
            Attribute att = data.attribute(a);
            double[] r = att.isNumeric() ? range(data, m, a) : null;
            Set<Integer> values = new LinkedHashSet<>();
            if (!att.isNumeric()) {
                int[] counts = counts(data, m, a);
                for (int v = 0; v < counts.length; v++)
                    if (counts[v] > 0)
                        values.add(v);
            }
            if (r == null && values.isEmpty())
                continue;
            long support = 0, meeting = 0;
            for (int i = 0; i < n; i++) {
                Instance x = data.instance(i);
                boolean meets = !x.isMissing(a) && (r != null ? x.value(a) >= r[0] && x.value(a) <= r[1]
                                                              : values.contains((int) x.value(a)));
                meetsAll[i] &= meets;
                if (meets) {
                    meeting++;
                    if (inCluster[i])
                        support++;
                }
            }
            double confidence = meeting == 0 ? 0 : (double) support / meeting;
            if (r != null) {
                c.antecedent.add(new Object[] { att.name(), ">=", r[0], null, support, confidence });
                c.antecedent.add(new Object[] { att.name(), "<=", r[1], null, support, confidence });
            } else
                for (int v : values)
                    c.antecedent.add(new Object[] { att.name(), "IN", null, att.value(v), support, confidence });
        }
        long support = 0, meeting = 0;
        for (int i = 0; i < n; i++)
            if (meetsAll[i]) {
                meeting++;
                if (inCluster[i])
                    support++;
            }
        c.ruleSupport = support;
        c.ruleConfidence = meeting == 0 ? 0 : (double) support / meeting;
    }
}
