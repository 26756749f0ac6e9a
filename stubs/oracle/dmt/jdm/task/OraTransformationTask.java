/* Stand-in for oracle.dmt.jdm.task.OraTransformationTask (mining API implementation), written from
 * its callers: the transformation task: runs a transformation from its input to its output data. */
package oracle.dmt.jdm.task;

import java.util.Map;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;

/**
 * Wraps a transformation for the XFORM_PROGRAM job, whose arguments take their input and output
 * tables and type from that transformation.
 */
public class OraTransformationTask extends OraTask {
    private static final long serialVersionUID = 1L;

    private final OraTransformation m_transformation;

    public OraTransformationTask(OraConnection connection, OraTransformation transformation) {
        super(connection);
        m_transformation = transformation;
    }

    protected String getWorkName() {
        return "transform";
    }

    public OraTransformation getTransformation() {
        return m_transformation;
    }

    public String getProgramName() {
        return "XFORM_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("INPUT_TABLE_NAME", tableOf(m_transformation.getTransformInputData()));
        args.put("OUTPUT_TABLE_NAME", tableOf(m_transformation.getTransformOutputData()));
        args.put("XFORM_TYPE", m_transformation.getTransformType());
        return args;
    }
}
