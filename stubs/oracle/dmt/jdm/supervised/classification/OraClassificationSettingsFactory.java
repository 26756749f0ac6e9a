/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationSettingsFactory (mining
 * API implementation), written from its callers: the implementation of ClassificationSettingsFactory.
 * */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationSettingsFactory implements ClassificationSettingsFactory {
    private final OraConnection m_connection;

    public OraClassificationSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public ClassificationSettings create() {
        return new OraClassificationSettings(m_connection);
    }
}
