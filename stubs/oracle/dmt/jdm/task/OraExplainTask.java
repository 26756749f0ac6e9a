/* Stand-in for oracle.dmt.jdm.task.OraExplainTask (mining API implementation), written from its
 * callers: the one-step explain task: ranks the input table's columns by how much they tell of the
 * explained column. */
package oracle.dmt.jdm.task;

import java.util.Map;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

public class OraExplainTask extends OraTask {
    private static final long serialVersionUID = 1L;

    private final String m_inputData;
    private final String m_explainAttributeName;
    private final String m_outputData;

    public OraExplainTask(OraConnection connection, String inputData, String explainAttributeName, String outputData) {
        super(connection);
        m_inputData = inputData;
        m_explainAttributeName = explainAttributeName;
        m_outputData = outputData;
    }

    protected String getWorkName() {
        return "explain";
    }

    public String getInputData() {
        return m_inputData;
    }

    public String getExplainAttributeName() {
        return m_explainAttributeName;
    }

    public String getOutputData() {
        return m_outputData;
    }

    public String getProgramName() {
        return "EXPLAIN_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("RESULT_TABLE_NAME", nameOf(m_outputData));
        args.put("DATA_TABLE_NAME", tableOf(m_inputData));
        return args;
    }
}
