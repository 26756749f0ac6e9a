/* Stand-in for oracle.dmt.jdm.algorithm.abn.OraABNSettingsFactory (mining API implementation),
 * written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraABNSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraABNSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraABNSettings create() {
        return new OraABNSettings(m_connection);
    }
}
