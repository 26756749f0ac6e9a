/* Stand-in for oracle.dmt.jdm.transform.binning.OraBinningTransformImpl (mining API
 * implementation), written from its callers. */
package oracle.dmt.jdm.transform.binning;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;

public class OraBinningTransformImpl extends OraTransformationImpl implements OraBinningTransform {
    private static final long serialVersionUID = 1L;

    private final String m_categoricalBinTable;
    private final String m_numericalBinTable;

    public OraBinningTransformImpl(OraConnection connection, String inputData, String outputData, boolean outputAsView,
                                   String categoricalBinTable, String numericalBinTable) {
        super(connection, inputData, outputData, outputAsView);
        m_categoricalBinTable = categoricalBinTable;
        m_numericalBinTable = numericalBinTable;
    }

    public String getCategoricalBinTable() {
        return m_categoricalBinTable;
    }

    public String getNumericalBinTable() {
        return m_numericalBinTable;
    }

    public String getTransformType() {
        return "BIN";
    }

    /**
     * A query of the bins' labels (columns COL, BIN, LABEL) from the bin tables: a categorical bin
     * is labelled with its values, a numerical one with its range "(low,high]".
     */
    public static String getUnbinningClause(String categoricalBinTable, String numericalBinTable) {
        StringBuilder sb = new StringBuilder();
        if (categoricalBinTable != null)
            sb.append("SELECT COL, BIN, LISTAGG(VAL, ', ') WITHIN GROUP (ORDER BY VAL) LABEL FROM ")
              .append(categoricalBinTable).append(" WHERE BIN IS NOT NULL GROUP BY COL, BIN");
        if (numericalBinTable != null) {
            if (sb.length() > 0)
                sb.append(" UNION ALL ");
            sb.append("SELECT COL, BIN, LABEL FROM (SELECT COL, BIN, '(' || TO_CHAR(LAG(VAL) OVER (PARTITION BY COL ORDER BY VAL))")
              .append(" || ',' || TO_CHAR(VAL) || ']' LABEL FROM ").append(numericalBinTable).append(") WHERE BIN IS NOT NULL");
        }
        return sb.toString();
    }
}
