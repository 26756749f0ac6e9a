/* Stand-in for oracle.dmt.jdm.algorithm.tree.OraTreeSettingsFactory (mining API implementation),
 * written from its callers: the implementation of TreeSettingsFactory. */
package oracle.dmt.jdm.algorithm.tree;

import javax.datamining.algorithm.tree.TreeSettings;
import javax.datamining.algorithm.tree.TreeSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraTreeSettingsFactory implements TreeSettingsFactory {
    private final OraConnection m_connection;

    public OraTreeSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public TreeSettings create() {
        return new OraTreeSettings(m_connection);
    }
}
