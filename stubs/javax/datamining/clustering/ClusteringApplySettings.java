/* Stand-in for javax.datamining.clustering.ClusteringApplySettings (mining API), written from its
 * callers. */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface ClusteringApplySettings extends javax.datamining.task.apply.ApplySettings {
    void mapByRank(ClusteringApplyContent content, String[] destinations, boolean fromTop) throws JDMException;
    void mapByClusterIdentifier(ClusteringApplyContent content, Integer clusterId, String destination) throws JDMException;
    int[] getMappedClusterIdentifiers();
    Integer getRanks();
}
