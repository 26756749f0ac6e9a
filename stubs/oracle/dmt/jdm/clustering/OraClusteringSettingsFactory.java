/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringSettingsFactory (mining API implementation),
 * written from its callers: the implementation of ClusteringSettingsFactory. */
package oracle.dmt.jdm.clustering;

import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringSettingsFactory implements ClusteringSettingsFactory {
    private final OraConnection m_connection;

    public OraClusteringSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public ClusteringSettings create() {
        return new OraClusteringSettings(m_connection);
    }
}
