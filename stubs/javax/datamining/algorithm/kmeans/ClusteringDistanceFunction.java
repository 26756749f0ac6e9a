/* Stand-in for javax.datamining.algorithm.kmeans.ClusteringDistanceFunction (mining API), written
 * from its callers: named constants. */
package javax.datamining.algorithm.kmeans;

public class ClusteringDistanceFunction extends javax.datamining.Enum {
    public static final ClusteringDistanceFunction euclidean = new ClusteringDistanceFunction("euclidean");

    protected ClusteringDistanceFunction(String name) {
        super(name);
    }
}
