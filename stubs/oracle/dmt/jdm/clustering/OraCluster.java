/* Stand-in for oracle.dmt.jdm.clustering.OraCluster (mining API implementation), written from its
 * callers: a cluster of a clustering model, in the model's tree of clusters. */
package oracle.dmt.jdm.clustering;

import java.util.ArrayList;
import java.util.List;

import javax.datamining.clustering.Cluster;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraCluster extends OraDMObject implements Cluster {
    private static final long serialVersionUID = 1L;

    private final int m_clusterId;
    private final int m_level;
    private final long m_caseCount;
    private final Cluster m_parent;
    private final List<Cluster> m_children = new ArrayList<>();

    public OraCluster(OraConnection connection, int clusterId, int level, long caseCount, Cluster parent) {
        super(connection, null);
        m_clusterId = clusterId;
        m_level = level;
        m_caseCount = caseCount;
        m_parent = parent;
        if (parent instanceof OraCluster)
            ((OraCluster) parent).m_children.add(this);
    }

    public int getClusterId() {
        return m_clusterId;
    }

    public int getLevel() {
        return m_level;
    }

    public long getCaseCount() {
        return m_caseCount;
    }

    public boolean isLeaf() {
        return m_children.isEmpty();
    }

    public Cluster getParent() {
        return m_parent;
    }

    public Cluster[] getChildren() {
        return m_children.toArray(new Cluster[0]);
    }
}
