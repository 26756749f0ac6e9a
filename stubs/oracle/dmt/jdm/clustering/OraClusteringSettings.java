/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringSettings (mining API implementation), written
 * from its callers: the implementation of ClusteringSettings. */
package oracle.dmt.jdm.clustering;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.clustering.ClusteringSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringSettings extends OraBuildSettings implements ClusteringSettings {
    private static final long serialVersionUID = 1L;

    private int m_maxNumberOfClusters = 10;

    public OraClusteringSettings(OraConnection connection) {
        super(connection, MiningFunction.clustering);
    }

    public int getMaxNumberOfClusters() {
        return m_maxNumberOfClusters;
    }

    public void setMaxNumberOfClusters(int value) throws JDMException {
        m_maxNumberOfClusters = value;
    }
}
