/* Stand-in for oracle.dmt.jdm.task.OraBuildTask (mining API implementation), written from its
 * callers: the build task: builds the named model from the build data with the build settings. */
package oracle.dmt.jdm.task;

import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.task.BuildTask;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Keeps the names of the build data, settings and model, and adds the model, settings and data
 * table names to OraTask's job arguments for BUILD_PROGRAM.
 */
public class OraBuildTask extends OraTask implements BuildTask {
    private static final long serialVersionUID = 1L;

    private final String m_buildDataName;
    private final String m_buildSettingsName;
    private final String m_modelName;

    public OraBuildTask(OraConnection connection, String buildDataName, String buildSettingsName, String modelName) {
        super(connection);
        m_buildDataName = buildDataName;
        m_buildSettingsName = buildSettingsName;
        m_modelName = modelName;
    }

    protected String getWorkName() {
        return "build";
    }

    public String getBuildSettingsName() {
        return m_buildSettingsName;
    }

    public String getModelName() {
        return m_modelName;
    }

    public PhysicalDataSet getBuildData() throws JDMException {
        return (PhysicalDataSet) getConnection().retrieveObject(m_buildDataName, NamedObject.physicalDataSet);
    }

    public String getProgramName() {
        return "BUILD_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("MODEL_NAME", nameOf(m_modelName));
        args.put("SETTINGS_NAME", nameOf(m_buildSettingsName));
        args.put("DATA_TABLE_NAME", dataTable(getConnection(), m_buildDataName));
        return args;
    }
}
