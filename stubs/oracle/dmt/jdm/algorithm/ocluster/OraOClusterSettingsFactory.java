/* Stand-in for oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettingsFactory (mining API
 * implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.ocluster;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraOClusterSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraOClusterSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraOClusterSettings create() {
        return new OraOClusterSettings(m_connection);
    }
}
