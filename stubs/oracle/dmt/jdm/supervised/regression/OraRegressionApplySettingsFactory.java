/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionApplySettingsFactory (mining API
 * implementation), written from its callers: the implementation of RegressionApplySettingsFactory. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.supervised.regression.RegressionApplySettings;
import javax.datamining.supervised.regression.RegressionApplySettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionApplySettingsFactory implements RegressionApplySettingsFactory {
    private final OraConnection m_connection;

    public OraRegressionApplySettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public RegressionApplySettings create() {
        return new OraRegressionApplySettings(m_connection);
    }
}
