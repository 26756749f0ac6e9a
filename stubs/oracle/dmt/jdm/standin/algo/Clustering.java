/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): clustering models, k-means
 * and O-Cluster, both handed on to the served library's k-means (Weka SimpleKMeans, Euclidean or
 * Manhattan distance) with the number of clusters of the settings. The model is a tree of clusters
 * as the server makes them: the root (id 1) holds every case, the leaves (ids 2..k+1) the clusters
 * found. A case belongs to each leaf with a probability that falls with its distance to the centroid. */
package oracle.dmt.jdm.standin.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.clustering.OraCluster;
import oracle.dmt.jdm.clustering.OraClusteringApplySettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.resource.OraConnection;

import weka.clusterers.SimpleKMeans;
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
        SimpleKMeans km = new SimpleKMeans();
        int k = s.getMaxNumberOfClusters() > 0 ? s.getMaxNumberOfClusters() : 10;
        km.setNumClusters(Math.max(1, Math.min(k, data.numInstances())));
        km.setPreserveInstancesOrder(true);
        km.setSeed(1);
        if (a instanceof OraOClusterSettings) {
            e.algorithm = "O_CLUSTER";
            model.setMiningAlgorithm(OraMiningAlgorithm.oCluster);
        } else {
            e.algorithm = "KMEANS";
            model.setMiningAlgorithm(MiningAlgorithm.kMeans);
            if (a instanceof OraKMeansSettings) {
                OraKMeansSettings ks = (OraKMeansSettings) a;
                if (ks.getMaxNumberOfIterations() != null && ks.getMaxNumberOfIterations() > 0)
                    km.setMaxIterations(ks.getMaxNumberOfIterations());
                if (cityBlock(ks.getDistanceFunction()))
                    km.setDistanceFunction(new ManhattanDistance());
            }
        }
        e.settings.put("ALGO_NAME", "ALGO_" + e.algorithm);
        e.settings.put("CLUS_NUM_CLUSTERS", Integer.toString(km.getNumClusters()));
        km.buildClusterer(data);
        e.clusterer = km;
        e.extra = new DetailFunctionsClusters(km, data);
        double[] sizes = km.getClusterSizes();
        OraCluster root = new OraCluster(conn, 1, 1, data.numInstances(), null);
        model.addCluster(root);
        for (int c = 0; c < km.numberOfClusters(); c++)
            model.addCluster(new OraCluster(conn, c + 2, 2, Math.round(sizes[c]), root));
        out[0] = e;
        return model;
    }

    /** The probability of each leaf cluster for a case: inverse squared distance to its centroid, normalized. */
    static double[] probabilities(Engine e, Instance i) throws Exception {
        SimpleKMeans km = (SimpleKMeans) e.clusterer;
        Instances centroids = km.getClusterCentroids();
        double[] p = new double[centroids.numInstances()];
        double sum = 0;
        for (int c = 0; c < p.length; c++) {
            double d = km.getDistanceFunction().distance(centroids.instance(c), i);
            p[c] = 1 / (d * d + 1e-9);
            sum += p[c];
        }
        for (int c = 0; c < p.length; c++)
            p[c] /= sum;
        return p;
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
        int k = c.rank != 0 ? s.at(c.rank) : ((Integer) c.value) - 2;
        if (k < 0 || k >= p.length)
            return null;
        if (c.kind == ClusteringApplyContent.clusterIdentifier)
            return k + 2;
        if (c.kind == ClusteringApplyContent.probability || c.kind == ClusteringApplyContent.qualityOfFit)
            return p[k];
        if (c.kind == ClusteringApplyContent.distance) {
            SimpleKMeans km = (SimpleKMeans) s.e.clusterer;
            return km.getDistanceFunction().distance(km.getClusterCentroids().instance(k), s.i);
        }
        return null;
    }

    static boolean cityBlock(ClusteringDistanceFunction f) {
        return f != null && f.name().toLowerCase().contains("cityblock");
    }
}
