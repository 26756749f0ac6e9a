/* Stand-in for oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsFactory (mining API
 * implementation), written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraNMFAlgorithmSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraNMFAlgorithmSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraNMFAlgorithmSettings create() {
        return new OraNMFAlgorithmSettingsImpl(m_connection);
    }
}
