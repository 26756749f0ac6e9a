/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationApplySettingsFactory
 * (mining API implementation), written from its callers: the implementation of
 * ClassificationApplySettingsFactory. */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.supervised.classification.ClassificationApplySettings;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationApplySettingsFactory implements ClassificationApplySettingsFactory {
    private final OraConnection m_connection;

    public OraClassificationApplySettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public ClassificationApplySettings create() {
        return new OraClassificationApplySettings(m_connection);
    }
}
