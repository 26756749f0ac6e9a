/* Stand-in for oracle.dmt.jdm.task.OraBuildTaskFactory (mining API implementation), written from
 * its callers: the implementation of BuildTaskFactory. */
package oracle.dmt.jdm.task;

import javax.datamining.task.BuildTask;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraBuildTaskFactory implements BuildTaskFactory {
    private final OraConnection m_connection;

    public OraBuildTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public BuildTask create(String buildDataName, String buildSettingsName, String modelName) {
        return new OraBuildTask(m_connection, buildDataName, buildSettingsName, modelName);
    }
}
