/* Stand-in for oracle.dmt.jdm.transform.text.OraTextTransformImpl (mining API implementation),
 * written from its callers. */
package oracle.dmt.jdm.transform.text;

import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;

public class OraTextTransformImpl extends OraTransformationImpl implements OraTextTransform {
    private static final long serialVersionUID = 1L;

    private final String m_caseId;
    private final String[] m_textColumns;
    private final String[] m_featureTables;
    private final boolean m_givenFeatureTables;

    /**
     * The output is a table (its text columns are nested tables). Without feature tables given,
     * the job makes one per text column, named after the output: OUTPUT_F1, OUTPUT_F2, ...
     */
    public OraTextTransformImpl(OraConnection connection, String inputData, String outputData, String caseId,
                                String[] textColumns, String[] featureTables) {
        super(connection, inputData, outputData, false);
        m_caseId = caseId;
        m_textColumns = textColumns;
        m_givenFeatureTables = featureTables != null;
        if (featureTables == null && outputData != null && textColumns != null) {
            String table = OraPhysicalDataSet.tableName(outputData);
            featureTables = new String[textColumns.length];
            for (int i = 0; i < featureTables.length; i++)
                featureTables[i] = table + "_F" + (i + 1);
        }
        m_featureTables = featureTables;
    }

    /** Whether the feature tables were given (to weigh with), rather than made by the job. */
    public boolean hasGivenFeatureTables() {
        return m_givenFeatureTables;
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
