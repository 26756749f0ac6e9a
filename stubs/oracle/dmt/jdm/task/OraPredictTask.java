/* Stand-in for oracle.dmt.jdm.task.OraPredictTask (mining API implementation), written from its
 * callers: the one-step predict task: predicts the target of the input table's rows into the output
 * table. */
package oracle.dmt.jdm.task;

import java.util.Map;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Keeps the input, case id, target and output names; its PREDICT_PROGRAM job arguments add only
 * the result and data table names to OraTask's.
 */
public class OraPredictTask extends OraTask {
    private static final long serialVersionUID = 1L;

    private final String m_inputData;
    private final String m_caseIdColumnName;
    private final String m_targetAttributeName;
    private final String m_outputData;

    public OraPredictTask(OraConnection connection, String inputData, String caseIdColumnName, String targetAttributeName, String outputData) {
        super(connection);
        m_inputData = inputData;
        m_caseIdColumnName = caseIdColumnName;
        m_targetAttributeName = targetAttributeName;
        m_outputData = outputData;
    }

    protected String getWorkName() {
        return "predict";
    }

    public String getInputData() {
        return m_inputData;
    }

    public String getCaseIdColumnName() {
        return m_caseIdColumnName;
    }

    public String getTargetAttributeName() {
        return m_targetAttributeName;
    }

    public String getOutputData() {
        return m_outputData;
    }

    public String getProgramName() {
        return "PREDICT_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("RESULT_TABLE_NAME", nameOf(m_outputData));
        args.put("DATA_TABLE_NAME", tableOf(m_inputData));
        return args;
    }
}
