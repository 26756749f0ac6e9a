/* Stand-in for oracle.dmt.jdm.transform.binning.OraBinningTransformFactory (mining API
 * implementation), written from its callers. */
package oracle.dmt.jdm.transform.binning;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

/**
 * Makes binning transforms on its connection from the given tables and view flag.
 */
public class OraBinningTransformFactory implements Factory {
    private final OraConnection m_connection;

    public OraBinningTransformFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraBinningTransform create(String inputData, String outputData, boolean outputAsView,
                                      String categoricalBinTable, String numericalBinTable) {
        return new OraBinningTransformImpl(m_connection, inputData, outputData, outputAsView, categoricalBinTable,
                                           numericalBinTable);
    }
}
