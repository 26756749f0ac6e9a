/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettingsFactory (mining
 * API implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraFeatureExtractionApplySettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraFeatureExtractionApplySettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraFeatureExtractionApplySettings create() {
        return new OraFeatureExtractionApplySettings(m_connection);
    }
}
