/* Stand-in for oracle.dmt.jdm.attributeimportance.OraAttributeImportanceSettingsFactory (mining API
 * implementation), written from its callers: the implementation of AttributeImportanceSettingsFactory.
 * */
package oracle.dmt.jdm.attributeimportance;

import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.datamining.attributeimportance.AttributeImportanceSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraAttributeImportanceSettingsFactory implements AttributeImportanceSettingsFactory {
    private final OraConnection m_connection;

    public OraAttributeImportanceSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public AttributeImportanceSettings create() {
        return new OraAttributeImportanceSettings(m_connection);
    }
}
