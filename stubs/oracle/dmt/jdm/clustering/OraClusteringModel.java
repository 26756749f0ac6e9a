/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringModel (mining API implementation), written
 * from its callers: the implementation of ClusteringModel. */
package oracle.dmt.jdm.clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringModel extends OraModel implements ClusteringModel {
    private static final long serialVersionUID = 1L;

    private final Map<Integer, Cluster> m_clusters = new TreeMap<>();
    private final Collection m_rules = new ArrayList();

    public OraClusteringModel(OraConnection connection, String name) {
        super(connection, name, MiningFunction.clustering);
    }

    /** Adds a cluster the build found. */
    public void addCluster(Cluster cluster) {
        m_clusters.put(cluster.getClusterId(), cluster);
    }

    /** The clusters the build found; an object made from the model's name alone reads those of the saved model. */
    private Map<Integer, Cluster> clusters() {
        if (m_clusters.isEmpty() && saved() instanceof OraClusteringModel)
            m_clusters.putAll(((OraClusteringModel) saved()).m_clusters);
        return m_clusters;
    }

    public Collection getClusters() {
        return new ArrayList<>(clusters().values());
    }

    public Collection getLeafClusters() {
        Collection<Cluster> leaves = new ArrayList<>();
        for (Cluster c : clusters().values())
            if (c.isLeaf())
                leaves.add(c);
        return leaves;
    }

    public Cluster getCluster(int id) throws JDMException {
        Cluster c = clusters().get(id);
        if (c == null)
            throw new JDMException("The model " + getName() + " has no cluster " + id);
        return c;
    }

    public int getNumberOfLevels() {
        int levels = 0;
        for (Cluster c : clusters().values())
            levels = Math.max(levels, c.getLevel());
        return levels;
    }

    public Collection getRules() throws JDMException {
        // In this stub the rules always stay empty, since nothing adds to them; the JDM interface
        // returns the rules of the model's clusters.
        return m_rules;
    }
}
