/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): clustering models, k-means
 * and O-Cluster, grown as the server grows them, a tree of clusters: the root (id 1) holds every case,
 * and a leaf is split in two (the children taking the next ids) until the tree has the number of
 * leaves of the settings. k-means splits the leaf of the largest dispersion (or size, as the split
 * criterion says) by the served library's k-means with 2 clusters (Weka SimpleKMeans, Euclidean or
 * Manhattan distance) on its cases. O-Cluster cuts a leaf across one attribute: at the best cut of any
 * leaf, the one that lowers the leaf's scatter most (for a number at the midpoint between the two
 * groups of its 2-means on that attribute, NUM <= c and NUM > c, only where c lies in a valley of the
 * leaf's histogram as the sensitivity of the settings asks (ClusteringValleys), so that it may stop
 * with fewer leaves; for a category one value against the rest, each side CAT IN its values; a case
 * without the value goes to the side of the nearer centroid).
 * The leaves score the cases: k-means by the inverse squared distance to their centroids, O-Cluster
 * by the cuts a case breaks on the way to each leaf. */
package oracle.dmt.jdm.standin.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.clustering.OraCluster;
import oracle.dmt.jdm.clustering.OraClusteringApplySettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.resource.OraConnection;

import weka.clusterers.SimpleKMeans;
import weka.core.DistanceFunction;
import weka.core.EuclideanDistance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.ManhattanDistance;

final class Clustering {
    private Clustering() {
    }

    static OraModel build(OraConnection conn, String modelName, ClusteringSettings s, CaseTable t, String caseId,
                          Engine[] out) throws Exception {
        Engine e = Engine.define(t, caseId, null, false);
        e.function = "CLUSTERING";
        Instances data = e.rawCases(t);
        if (data.numInstances() == 0)
            throw new JDMException("ORA-40101: the build data has no case");
        AlgorithmSettings a = s.getAlgorithmSettings();
        OraClusteringModel model = new OraClusteringModel(conn, modelName);
        int k = s.getMaxNumberOfClusters() > 0 ? s.getMaxNumberOfClusters() : 10;
        k = Math.max(1, Math.min(k, data.numInstances()));
        boolean oc = a instanceof OraOClusterSettings, manhattan = false, bySize = false;
        int iterations = 0;
        double sensitivity = ClusteringValleys.DEFAULT_SENSITIVITY;
        if (oc) {
            e.algorithm = "O_CLUSTER";
            if (((OraOClusterSettings) a).getSensitivity() != null)
                sensitivity = ((OraOClusterSettings) a).getSensitivity();
            model.setMiningAlgorithm(OraMiningAlgorithm.oCluster);
        } else {
            e.algorithm = "KMEANS";
            model.setMiningAlgorithm(MiningAlgorithm.kMeans);
            if (a instanceof OraKMeansSettings) {
                OraKMeansSettings ks = (OraKMeansSettings) a;
                if (ks.getMaxNumberOfIterations() != null && ks.getMaxNumberOfIterations() > 0)
                    iterations = ks.getMaxNumberOfIterations();
                manhattan = cityBlock(ks.getDistanceFunction());
                bySize = ks.getSplitCriterion() == OraSplitCriterion.clusterSize;
            }
        }
        e.settings.put("ALGO_NAME", "ALGO_" + e.algorithm);
        e.settings.put("CLUS_NUM_CLUSTERS", Integer.toString(k));
        DistanceFunction distance = manhattan ? new ManhattanDistance(data) : new EuclideanDistance(data);
        DetailFunctionsClusters tree = new DetailFunctionsClusters(data, distance, oc);
        List<DetailFunctionsClusters.Cluster> open = new ArrayList<>();
        open.add(tree.add(data, DetailFunctionsClusters.all(data), null));
        int leaves = 1;
        while (leaves < k && !open.isEmpty()) {
            boolean split = oc ? cutBest(tree, data, open, sensitivity) : splitNext(tree, data, open, bySize, manhattan, iterations);
            if (split)
                leaves++;
        }
        tree.finish();
        e.extra = tree;
        for (DetailFunctionsClusters.Cluster c : tree.clusters)
            model.addCluster(new OraCluster(conn, c.id, c.level, c.count,
                                            c.parent == null ? null : model.getCluster(c.parent)));
        out[0] = e;
        return model;
    }

    /**
     * k-means: splits the open leaf of the largest scatter (or size) by 2-means on its cases; a leaf
     * whose cases the 2-means cannot part is closed instead. True when a leaf was split.
     */
    private static boolean splitNext(DetailFunctionsClusters tree, Instances data,
                                     List<DetailFunctionsClusters.Cluster> open, boolean bySize, boolean manhattan,
                                     int iterations) throws Exception {
        DetailFunctionsClusters.Cluster best = null;
        for (DetailFunctionsClusters.Cluster c : open)
            if (best == null || (bySize ? c.count > best.count : c.sse > best.sse))
                best = c;
        open.remove(best);
        if (best.members.length < 2)
            return false;
        Instances cases = new Instances(data, best.members.length);
        for (int i : best.members)
            cases.add(data.instance(i));
        SimpleKMeans km = new SimpleKMeans();
        km.setNumClusters(2);
        km.setPreserveInstancesOrder(true);
        km.setSeed(1);
        if (iterations > 0)
            km.setMaxIterations(iterations);
        if (manhattan)
            km.setDistanceFunction(new ManhattanDistance());
        km.buildClusterer(cases);
        if (km.numberOfClusters() < 2)
            return false;
        int[] assignment = km.getAssignments();
        int[] left = side(best.members, assignment, 0), right = side(best.members, assignment, 1);
        if (left.length == 0 || right.length == 0)
            return false;
        open.add(tree.add(data, left, best));
        open.add(tree.add(data, right, best));
        return true;
    }

    /** The members on one side s of an assignment. */
    private static int[] side(int[] members, int[] side, int s) {
        return java.util.stream.IntStream.range(0, members.length).filter(i -> side[i] == s).map(i -> members[i])
            .toArray();
    }

    /** A cut of a cluster: the attribute, the number (or the categories of the first side), the gain. */
    private static final class Cut {
        int attribute;
        double number, gain;
        Set<Integer> categories;
    }

    /**
     * O-Cluster: cuts the open leaf with the best cut of all; a leaf with no cut that lowers its
     * scatter is closed. True when a leaf was cut.
     */
    private static boolean cutBest(DetailFunctionsClusters tree, Instances data,
                                   List<DetailFunctionsClusters.Cluster> open, double sensitivity) throws Exception {
        DetailFunctionsClusters.Cluster best = null;
        Cut cut = null;
        for (DetailFunctionsClusters.Cluster c : new ArrayList<>(open)) {
            Cut x = cut(tree, data, c.members, sensitivity);
            if (x == null)
                open.remove(c);
            else if (cut == null || x.gain > cut.gain) {
                best = c;
                cut = x;
            }
        }
        if (best == null)
            return false;
        open.remove(best);
        int a = cut.attribute;
        int[] side = new int[best.members.length];
        boolean missing = false;
        for (int i = 0; i < side.length; i++) {
            Instance x = data.instance(best.members[i]);
            if (x.isMissing(a)) {
                side[i] = -1;
                missing = true;
            } else if (cut.categories != null ? !cut.categories.contains((int) x.value(a)) : x.value(a) > cut.number)
                side[i] = 1;
        }
        if (missing) {
            // a case without the value goes with the side whose centroid (of the cases with it) is nearer
            int[] known = new int[side.length];
            for (int i = 0; i < side.length; i++)
                known[i] = side[i] < 0 ? 2 : side[i];
            Instance[] centres = new Instance[2];
            for (int s = 0; s < 2; s++)
                centres[s] = DetailFunctionsClusters.centre(data, side(best.members, known, s),
                                                            new DetailFunctionsClusters.Cluster());
            for (int i = 0; i < side.length; i++)
                if (side[i] < 0) {
                    Instance x = data.instance(best.members[i]);
                    side[i] = tree.distance.distance(centres[1], x) < tree.distance.distance(centres[0], x) ? 1 : 0;
                }
        }
        int[][] parts = { side(best.members, side, 0), side(best.members, side, 1) };
        String name = data.attribute(a).name();
        for (int s = 0; s < 2; s++) {
            DetailFunctionsClusters.Cluster child = tree.add(data, parts[s], best);
            child.cutAttribute = a;
            child.sibling = s == 0 ? child.id + 1 : child.id - 1;
            if (cut.categories == null) {
                child.cut = cut.number;
                child.above = s == 1;
                child.split.add(new Object[] { name, s == 0 ? "<=" : ">", cut.number, null, child.count, 1.0 });
            } else {
                child.categories = new LinkedHashSet<>();
                for (int i : parts[s])
                    if (!data.instance(i).isMissing(a))
                        child.categories.add((int) data.instance(i).value(a));
                for (int v : child.categories)
                    child.split.add(new Object[] { name, "IN", null, data.attribute(a).value(v), child.count, 1.0 });
            }
            open.add(child);
        }
        return true;
    }

    /**
     * The best cut of the cases m: over the attributes, the one that lowers the scatter most (the
     * squared distances to the mean, numbers over their build range, a category 1 where the values
     * differ); for a number the cut of its 2-means (the best of the cuts between two sorted values), for
     * a category one value against the rest. Null when no cut lowers it (or, for a number, none lies in
     * a valley).
     */
    private static Cut cut(DetailFunctionsClusters tree, Instances data, int[] m, double sensitivity) {
        Cut best = null;
        for (int a = 0; a < data.numAttributes(); a++) {
            Cut c = new Cut();
            c.attribute = a;
            if (data.attribute(a).isNumeric()) {
                if (tree.ranges[a] <= 0)
                    continue;
                double[] v = new double[m.length];
                int n = 0;
                for (int i : m)
                    if (!data.instance(i).isMissing(a))
                        v[n++] = data.instance(i).value(a);
                v = Arrays.copyOf(v, n);
                Arrays.sort(v);
                double total = 0, left = 0;
                for (double x : v)
                    total += x;
                for (int i = 1; i < n; i++) {
                    left += v[i - 1];
                    if (v[i] <= v[i - 1])
                        continue;
                    double gap = (left / i - (total - left) / (n - i)) / tree.ranges[a];
                    double gain = (double) i * (n - i) / n * gap * gap;
                    if (gain > c.gain) {
                        c.gain = gain;
                        c.number = (v[i - 1] + v[i]) / 2;
                    }
                }
                if (!ClusteringValleys.inValley(v, c.number, sensitivity))
                    continue;
            } else {
                int[] counts = new int[data.attribute(a).numValues()];
                int n = 0;
                for (int i : m)
                    if (!data.instance(i).isMissing(a)) {
                        counts[(int) data.instance(i).value(a)]++;
                        n++;
                    }
                double sq = 0;
                for (int x : counts)
                    sq += (double) x * x;
                for (int v = 0; v < counts.length; v++) {
                    int rest = n - counts[v];
                    if (counts[v] == 0 || rest == 0)
                        continue;
                    // half the Gini scatter of the whole less that of the rest (the one value has none)
                    double gain = ((n - sq / n) - (rest - (sq - (double) counts[v] * counts[v]) / rest)) / 2;
                    if (gain > c.gain) {
                        c.gain = gain;
                        c.categories = new LinkedHashSet<>(List.of(v));
                    }
                }
            }
            if (c.gain > 1e-12 && (best == null || c.gain > best.gain))
                best = c;
        }
        return best;
    }

    /**
     * The probability of each leaf cluster for a case (in the order of the leaves): k-means, the inverse
     * squared distance to its centroid; O-Cluster, e to the minus the cuts the case breaks on the way
     * to the leaf (each 1 plus how far it is on the wrong side, over the build range), so that the leaf
     * whose cuts it meets is the most likely. Normalized.
     */
    static double[] probabilities(Engine e, Instance i) throws Exception {
        DetailFunctionsClusters tree = (DetailFunctionsClusters) e.extra;
        boolean oc = "O_CLUSTER".equals(e.algorithm);
        double[] p = new double[tree.leaves.length];
        double sum = 0;
        for (int k = 0; k < p.length; k++) {
            DetailFunctionsClusters.Cluster c = tree.cluster(tree.leaves[k]);
            if (oc) {
                double broken = 0;
                for (DetailFunctionsClusters.Cluster n = c; n.parent != null; n = tree.cluster(n.parent))
                    broken += broken(tree, n, i);
                p[k] = Math.exp(-broken);
            } else {
                double d = tree.distance.distance(c.centre, i);
                p[k] = 1 / (d * d + 1e-9);
            }
            sum += p[k];
        }
        for (int k = 0; k < p.length; k++)
            p[k] /= sum;
        return p;
    }

    /** How far case i breaks the cut of cluster n: 0 when it meets it (without the value, when n is nearer than its sibling). */
    private static double broken(DetailFunctionsClusters tree, DetailFunctionsClusters.Cluster n, Instance i) {
        int a = n.cutAttribute;
        if (a < 0)
            return 0;
        if (i.isMissing(a))
            return tree.distance.distance(n.centre, i) <= tree.distance.distance(tree.cluster(n.sibling).centre, i) ? 0 : 1;
        double x = i.value(a);
        if (n.categories != null)
            return n.categories.contains((int) x) ? 0 : 1;
        boolean meets = n.above ? x > n.cut : x <= n.cut;
        return meets ? 0 : 1 + Math.abs(x - n.cut) / tree.ranges[a];
    }

    /** The cluster id of the leaf at index k of the scores. */
    static int leafId(Engine e, int k) {
        return ((DetailFunctionsClusters) e.extra).leaves[k];
    }

    /** The index among the scores of the leaf cluster id, -1 for an id that is no leaf. */
    static int leafIndex(Engine e, int id) {
        return ((DetailFunctionsClusters) e.extra).leafIndex(id);
    }

    static List<MiningTasks.Content> contents(Engine e, Object settings) {
        List<MiningTasks.Content> list = new ArrayList<>();
        if (settings instanceof OraClusteringApplySettings) {
            OraClusteringApplySettings cs = (OraClusteringApplySettings) settings;
            for (Map.Entry<ClusteringApplyContent, String[]> r : cs.getRankMapping().entrySet())
                for (int k = 0; k < r.getValue().length; k++)
                    list.add(new MiningTasks.Content(r.getKey(), cs.isFromTop() ? k + 1 : -(k + 1), null, r.getValue()[k],
                                                     "NUMBER"));
            for (Map.Entry<ClusteringApplyContent, Map<Integer, String>> m : cs.getClusterMapping().entrySet())
                for (Map.Entry<Integer, String> v : m.getValue().entrySet())
                    list.add(new MiningTasks.Content(m.getKey(), 0, v.getKey(), v.getValue(), "NUMBER"));
        }
        if (list.isEmpty()) {
            list.add(new MiningTasks.Content(ClusteringApplyContent.clusterIdentifier, 1, null, "CLUSTER_ID", "NUMBER"));
            list.add(new MiningTasks.Content(ClusteringApplyContent.probability, 1, null, "PROBABILITY", "NUMBER"));
        }
        return list;
    }

    static Object value(MiningTasks.Scores s, MiningTasks.Content c) throws Exception {
        double[] p = s.probabilities();
        int k = c.rank != 0 ? s.at(c.rank) : leafIndex(s.e, (Integer) c.value);
        if (k < 0 || k >= p.length)
            return null;
        if (c.kind == ClusteringApplyContent.clusterIdentifier)
            return leafId(s.e, k);
        if (c.kind == ClusteringApplyContent.probability || c.kind == ClusteringApplyContent.qualityOfFit)
            return p[k];
        if (c.kind == ClusteringApplyContent.distance) {
            DetailFunctionsClusters tree = (DetailFunctionsClusters) s.e.extra;
            return tree.distance.distance(tree.cluster(leafId(s.e, k)).centre, s.i);
        }
        return null;
    }

    static boolean cityBlock(ClusteringDistanceFunction f) {
        return f != null && f.name().toLowerCase().contains("cityblock");
    }
}
