/* Stand-in for javax.datamining.clustering.ClusteringSettings (mining API), written from its
 * callers. */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface ClusteringSettings extends javax.datamining.base.BuildSettings {
    int getMaxNumberOfClusters();
    void setMaxNumberOfClusters(int number) throws JDMException;
}
