/* Stand-in for oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction (mining API
 * implementation), written from its callers: the implementation's distance functions, added to
 * ClusteringDistanceFunction. */
package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;

public final class OraClusteringDistanceFunction {
    public static final ClusteringDistanceFunction cosine =
        javax.datamining.Enum.extension(ClusteringDistanceFunction.class, "cosine");

    private OraClusteringDistanceFunction() {
    }
}
