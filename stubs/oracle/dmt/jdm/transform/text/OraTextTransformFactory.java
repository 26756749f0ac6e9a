/* Stand-in for oracle.dmt.jdm.transform.text.OraTextTransformFactory (mining API implementation),
 * written from its callers. */
package oracle.dmt.jdm.transform.text;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraTextTransformFactory implements Factory {
    private final OraConnection m_connection;

    public OraTextTransformFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraTextTransform create(String inputData, String outputData, String caseId, String[] textColumns) {
        return create(inputData, outputData, caseId, textColumns, null);
    }

    /** featureTables: the term tables to use; none given, the job makes new ones. */
    public OraTextTransform create(String inputData, String outputData, String caseId, String[] textColumns,
                                   String[] featureTables) {
        return new OraTextTransformImpl(m_connection, inputData, outputData, caseId, textColumns, featureTables);
    }
}
