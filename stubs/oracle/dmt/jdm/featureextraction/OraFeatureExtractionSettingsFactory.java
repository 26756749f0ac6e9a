/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory (mining API
 * implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraFeatureExtractionSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraFeatureExtractionSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraFeatureExtractionSettings create() {
        return new OraFeatureExtractionSettings(m_connection);
    }
}
