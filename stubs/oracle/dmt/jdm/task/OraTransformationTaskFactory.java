/* Stand-in for oracle.dmt.jdm.task.OraTransformationTaskFactory (mining API implementation),
 * written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.task;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;

public class OraTransformationTaskFactory implements Factory {
    private final OraConnection m_connection;

    public OraTransformationTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraTransformationTask create(OraTransformation transformation) {
        return new OraTransformationTask(m_connection, transformation);
    }
}
