/* Stand-in for javax.datamining.algorithm.kmeans.KMeansSettings (mining API), written from its
 * callers. */
package javax.datamining.algorithm.kmeans;

public interface KMeansSettings extends javax.datamining.base.AlgorithmSettings {
}
