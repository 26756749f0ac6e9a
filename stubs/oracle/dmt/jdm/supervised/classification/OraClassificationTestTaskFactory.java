/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationTestTaskFactory (mining
 * API implementation), written from its callers: the implementation of ClassificationTestTaskFactory.
 * */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.supervised.classification.ClassificationTestTask;
import javax.datamining.supervised.classification.ClassificationTestTaskFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationTestTaskFactory implements ClassificationTestTaskFactory {
    private final OraConnection m_connection;

    public OraClassificationTestTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public ClassificationTestTask create(String testDataName, String modelName, String testMetricsName) {
        return new OraClassificationTestTask(m_connection, testDataName, modelName, testMetricsName);
    }
}
