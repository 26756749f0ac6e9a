/* Part of the stand-in for the mining API implementation (oracle.dmt.jdm.transform): the base of
 * the transformations, which keep their input, output and definition tables. */
package oracle.dmt.jdm.transform;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public abstract class OraTransformationImpl extends OraDMObject implements OraTransformation {
    private static final long serialVersionUID = 1L;

    private final String m_inputData;
    private final String m_outputData;
    private final boolean m_outputAsView;

    protected OraTransformationImpl(OraConnection connection, String inputData, String outputData, boolean outputAsView) {
        super(connection, null);
        m_inputData = inputData;
        m_outputData = outputData;
        m_outputAsView = outputAsView;
    }

    public String getTransformInputData() {
        return m_inputData;
    }

    public String getTransformOutputData() {
        return m_outputData;
    }
}
