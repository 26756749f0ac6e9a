/* Stand-in for oracle.dmt.jdm.association.OraAssociationSettingsFactory (mining API
 * implementation), written from its callers: the implementation of AssociationSettingsFactory. */
package oracle.dmt.jdm.association;

import javax.datamining.association.AssociationSettings;
import javax.datamining.association.AssociationSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraAssociationSettingsFactory implements AssociationSettingsFactory {
    private final OraConnection m_connection;

    public OraAssociationSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public AssociationSettings create() {
        return new OraAssociationSettings(m_connection);
    }
}
