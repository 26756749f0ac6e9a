/* Stand-in for oracle.dmt.jdm.task.apply.OraDataSetApplyTaskFactory (mining API implementation),
 * written from its callers: the implementation of DataSetApplyTaskFactory. */
package oracle.dmt.jdm.task.apply;

import javax.datamining.task.apply.DataSetApplyTask;
import javax.datamining.task.apply.DataSetApplyTaskFactory;

import oracle.dmt.jdm.resource.OraConnection;

/**
 * Makes apply tasks on the connection it was given, passing the four names on unchanged.
 */
public class OraDataSetApplyTaskFactory implements DataSetApplyTaskFactory {
    private final OraConnection m_connection;

    public OraDataSetApplyTaskFactory(OraConnection connection) {
        m_connection = connection;
    }

    public DataSetApplyTask create(String applyDataName, String modelName, String applySettingsName, String applyOutputDestination) {
        return new OraDataSetApplyTask(m_connection, applyDataName, modelName, applySettingsName, applyOutputDestination);
    }
}
