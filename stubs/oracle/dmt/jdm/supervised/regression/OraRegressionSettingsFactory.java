/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionSettingsFactory (mining API
 * implementation), written from its callers: the implementation of RegressionSettingsFactory. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionSettingsFactory implements RegressionSettingsFactory {
    private final OraConnection m_connection;

    public OraRegressionSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public RegressionSettings create() {
        return new OraRegressionSettings(m_connection);
    }
}
