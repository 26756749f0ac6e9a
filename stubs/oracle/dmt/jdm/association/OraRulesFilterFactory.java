/* Stand-in for oracle.dmt.jdm.association.OraRulesFilterFactory (mining API implementation),
 * written from its callers: the implementation of RulesFilterFactory. */
package oracle.dmt.jdm.association;

import javax.datamining.association.RulesFilter;
import javax.datamining.association.RulesFilterFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRulesFilterFactory implements RulesFilterFactory {
    private final OraConnection m_connection;

    public OraRulesFilterFactory(OraConnection connection) {
        m_connection = connection;
    }

    public RulesFilter create() {
        return new OraRulesFilter(m_connection);
    }
}
