/* Stand-in for oracle.dmt.jdm.task.OraPredictTaskFactory (mining API implementation), written from
 * its callers: the implementation of Factory. */
package oracle.dmt.jdm.task;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraPredictTaskFactory implements Factory {
    private final OraConnection m_connection;

    public OraPredictTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraPredictTask create(String inputData, String caseIdColumnName, String targetAttributeName, String outputData) {
        return new OraPredictTask(m_connection, inputData, caseIdColumnName, targetAttributeName, outputData);
    }
}
