/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionTestTaskFactory (mining API
 * implementation), written from its callers: the implementation of RegressionTestTaskFactory. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.supervised.regression.RegressionTestTask;
import javax.datamining.supervised.regression.RegressionTestTaskFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionTestTaskFactory implements RegressionTestTaskFactory {
    private final OraConnection m_connection;

    public OraRegressionTestTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public RegressionTestTask create(String testDataName, String modelName, String testMetricsName) {
        return new OraRegressionTestTask(m_connection, testDataName, modelName, testMetricsName);
    }
}
