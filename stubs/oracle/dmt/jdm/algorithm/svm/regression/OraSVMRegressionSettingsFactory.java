/* Stand-in for oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettingsFactory (mining API
 * implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.svm.regression;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraSVMRegressionSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraSVMRegressionSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraSVMRegressionSettings create() {
        return new OraSVMRegressionSettings(m_connection);
    }
}
