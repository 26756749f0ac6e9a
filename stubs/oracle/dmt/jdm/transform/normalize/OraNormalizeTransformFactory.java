/* Stand-in for oracle.dmt.jdm.transform.normalize.OraNormalizeTransformFactory (mining API
 * implementation), written from its callers. */
package oracle.dmt.jdm.transform.normalize;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

/**
 * Makes normalizations on its connection from the given tables and view flag.
 */
public class OraNormalizeTransformFactory implements Factory {
    private final OraConnection m_connection;

    public OraNormalizeTransformFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraNormalizeTransform create(String inputData, String outputData, boolean outputAsView,
                                        String definitionTable) {
        return new OraNormalizeTransformImpl(m_connection, inputData, outputData, outputAsView, definitionTable);
    }
}
