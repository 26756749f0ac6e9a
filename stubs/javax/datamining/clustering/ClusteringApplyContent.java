/* Stand-in for javax.datamining.clustering.ClusteringApplyContent (mining API), written from its
 * callers: named constants. */
package javax.datamining.clustering;

public class ClusteringApplyContent extends javax.datamining.Enum {
    public static final ClusteringApplyContent clusterIdentifier = new ClusteringApplyContent("clusterIdentifier");
    public static final ClusteringApplyContent probability = new ClusteringApplyContent("probability");
    public static final ClusteringApplyContent qualityOfFit = new ClusteringApplyContent("qualityOfFit");
    public static final ClusteringApplyContent distance = new ClusteringApplyContent("distance");

    protected ClusteringApplyContent(String name) {
        super(name);
    }
}
