/* Stand-in for javax.datamining.clustering.ClusteringModel (mining API), written from its callers.
 * */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface ClusteringModel extends javax.datamining.base.Model {
    java.util.Collection getClusters() throws JDMException;
    java.util.Collection getLeafClusters() throws JDMException;
    Cluster getCluster(int id) throws JDMException;
    int getNumberOfLevels();
    java.util.Collection getRules() throws JDMException;
}
