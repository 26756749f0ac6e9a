/* Stand-in for oracle.dmt.jdm.transform.text.OraTextTransformImpl (mining API implementation),
 * written from its callers. */
package oracle.dmt.jdm.transform.text;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;

public class OraTextTransformImpl extends OraTransformationImpl implements OraTextTransform {
    private static final long serialVersionUID = 1L;

    private final String m_caseId;
    private final String[] m_textColumns;
    private final String[] m_featureTables;

    public OraTextTransformImpl(OraConnection connection, String inputData, String outputData, String caseId,
                                String[] textColumns, String[] featureTables) {
        super(connection, inputData, outputData, true);
        m_caseId = caseId;
        m_textColumns = textColumns;
        m_featureTables = featureTables;
    }

    public String getCaseIdColumnName() {
        return m_caseId;
    }

    public String[] getTextColumns() {
        return m_textColumns;
    }

    public String[] getFeatureTables() {
        return m_featureTables;
    }

    public String getTransformType() {
        return "TEXT";
    }
}
