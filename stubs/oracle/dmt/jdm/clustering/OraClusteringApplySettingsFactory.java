/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringApplySettingsFactory (mining API
 * implementation), written from its callers: the implementation of ClusteringApplySettingsFactory. */
package oracle.dmt.jdm.clustering;

import javax.datamining.clustering.ClusteringApplySettings;
import javax.datamining.clustering.ClusteringApplySettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringApplySettingsFactory implements ClusteringApplySettingsFactory {
    private final OraConnection m_connection;

    public OraClusteringApplySettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public ClusteringApplySettings create() {
        return new OraClusteringApplySettings(m_connection);
    }
}
