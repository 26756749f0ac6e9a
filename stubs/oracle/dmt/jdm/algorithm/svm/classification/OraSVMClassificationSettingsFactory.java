/* Stand-in for oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory
 * (mining API implementation), written from its callers: the implementation of
 * javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory. */
package oracle.dmt.jdm.algorithm.svm.classification;

import oracle.dmt.jdm.resource.OraConnection;

public class OraSVMClassificationSettingsFactory implements javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory {
    private final OraConnection m_connection;

    public OraSVMClassificationSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraSVMClassificationSettings create() {
        return new OraSVMClassificationSettings(m_connection);
    }
}
