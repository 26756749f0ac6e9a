/* Stand-in for oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl (mining API
 * implementation), written from its callers. */
package oracle.dmt.jdm.transform.normalize;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;

public class OraNormalizeTransformImpl extends OraTransformationImpl implements OraNormalizeTransform {
    private static final long serialVersionUID = 1L;

    private final String m_definitionTable;

    public OraNormalizeTransformImpl(OraConnection connection, String inputData, String outputData, boolean outputAsView,
                                     String definitionTable) {
        super(connection, inputData, outputData, outputAsView);
        m_definitionTable = definitionTable;
    }

    public String getNormalizationDefinitionTable() {
        return m_definitionTable;
    }

    public String getTransformType() {
        return "NORMALIZE";
    }

    /**
     * A query of the columns' shift and scale (COL, SHIFT, SCALE) from the definition table, which
     * turn a normalized value v back into v * SCALE + SHIFT. With numericalOnly, rows without a
     * scale are left out.
     */
    public static String getUnnormalizeClause(String definitionTable, boolean numericalOnly) {
        return "SELECT COL, SHIFT, SCALE FROM " + definitionTable + (numericalOnly ? " WHERE SCALE IS NOT NULL" : "");
    }
}
