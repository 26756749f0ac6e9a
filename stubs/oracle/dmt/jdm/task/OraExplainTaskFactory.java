/* Stand-in for oracle.dmt.jdm.task.OraExplainTaskFactory (mining API implementation), written from
 * its callers: the implementation of Factory. */
package oracle.dmt.jdm.task;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraExplainTaskFactory implements Factory {
    private final OraConnection m_connection;

    public OraExplainTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraExplainTask create(String inputData, String explainAttributeName, String outputData) {
        return new OraExplainTask(m_connection, inputData, explainAttributeName, outputData);
    }
}
