/* Stand-in for oracle.dmt.jdm.task.apply.OraDataSetApplyTask (mining API implementation), written
 * from its callers: the implementation of DataSetApplyTask. */
package oracle.dmt.jdm.task.apply;

import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.DataSetApplyTask;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Keeps its data, model, settings and output names, looks the data and settings up through the
 * connection on each call, and adds the model, result and data table names to OraTask's arguments
 * for SQL_APPLY_PROGRAM.
 */
public class OraDataSetApplyTask extends OraTask implements DataSetApplyTask {
    private static final long serialVersionUID = 1L;

    private final String m_applyDataName;
    private final String m_modelName;
    private final String m_applySettingsName;
    private final String m_applyOutputDestination;

    public OraDataSetApplyTask(OraConnection connection, String applyDataName, String modelName, String applySettingsName, String applyOutputDestination) {
        super(connection);
        m_applyDataName = applyDataName;
        m_modelName = modelName;
        m_applySettingsName = applySettingsName;
        m_applyOutputDestination = applyOutputDestination;
    }

    protected String getWorkName() {
        return "apply";
    }

    public String getModelName() {
        return m_modelName;
    }

    public String getApplyOutputDestination() {
        return m_applyOutputDestination;
    }

    public PhysicalDataSet getApplyData() throws JDMException {
        return (PhysicalDataSet) getConnection().retrieveObject(m_applyDataName, NamedObject.physicalDataSet);
    }

    /** The apply settings, of the kind that the model's mining function uses. */
    public ApplySettings getApplySettings(MiningFunction function) throws JDMException {
        return (ApplySettings) getConnection().retrieveObject(m_applySettingsName, NamedObject.applySettings);
    }

    public String getProgramName() {
        return "SQL_APPLY_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("MODEL_NAME", nameOf(m_modelName));
        args.put("RESULT_TABLE_NAME", nameOf(m_applyOutputDestination));
        args.put("DATA_TABLE_NAME", dataTable(getConnection(), m_applyDataName));
        return args;
    }
}
