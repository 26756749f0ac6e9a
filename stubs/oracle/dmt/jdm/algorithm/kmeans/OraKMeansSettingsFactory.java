/* Stand-in for oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory (mining API
 * implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraKMeansSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraKMeansSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraKMeansSettings create() {
        return new OraKMeansSettings(m_connection);
    }
}
