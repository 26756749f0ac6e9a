/*
 * Wraps one Oracle cluster together with its clustering model and fetches per-cluster data from
 * the model by the cluster's id. The leaf flag, the centroids and the split predicate are each
 * fetched on first request and then cached in fields.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.TreeMap;

import javax.datamining.JDMException;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.rule.Predicate;
import javax.datamining.statistics.AttributeStatisticsSet;

import oracle.dmt.jdm.clustering.OraCluster;

public class ODMrCluster {
    OraCluster m_jdmCluster;
    ODMrOraClusteringModel m_model;
    private Boolean m_bLeaf = null;
    private TreeMap m_centroids;
    private Predicate m_splitPredicate;

    // constructor
    public ODMrCluster(ClusteringModel model, Cluster cluster) {
        // Both casts throw ClassCastException unless the caller passes the Oracle-specific model
        // and cluster types.
        m_model = (ODMrOraClusteringModel) model;
        m_jdmCluster = (OraCluster) cluster;
    }

    public AttributeStatisticsSet getStatistics() throws JDMException {

        return (m_model.getAttributeStatisticsSet(m_jdmCluster.getClusterId()));
    }
    
    public Cluster getJDmCluster(){
        return m_jdmCluster;
    }
    
    public boolean isLeaf(){

        if (m_bLeaf == null)
            m_bLeaf = new Boolean(m_jdmCluster.isLeaf());
        return m_bLeaf.booleanValue();

    }

    public long getCaseCount(){
        return m_jdmCluster.getCaseCount();
    }

    public TreeMap getCentroids() throws JDMException {

        // A null result is not cached, so each later call asks the model again.
        if (m_centroids == null)
            m_centroids = m_model.getCentroids(m_jdmCluster.getClusterId());
        return m_centroids;

    }

    public Predicate getSplitPredicate() {

        if (m_splitPredicate != null)
            return m_splitPredicate;
        // k-means clusters never get a split predicate, so null is returned without calling the
        // model.
        if (m_model.getMiningAlgorithm().equals(javax.datamining.MiningAlgorithm.kMeans))
            return null;
        Predicate pred = null;

        // A failed lookup leaves the cache null, so the next call retries.
        try {
            pred = m_model.getSplitPredicate(m_jdmCluster.getClusterId());
        } catch (Exception e) {
            pred = null;
            e.printStackTrace();
        }
        m_splitPredicate = pred;
        return m_splitPredicate;

    }
}
