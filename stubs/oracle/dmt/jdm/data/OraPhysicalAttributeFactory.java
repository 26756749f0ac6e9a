/* Stand-in for oracle.dmt.jdm.data.OraPhysicalAttributeFactory (mining API implementation), written
 * from its callers: the implementation of PhysicalAttributeFactory. */
package oracle.dmt.jdm.data;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;

import oracle.dmt.jdm.resource.OraConnection;

public class OraPhysicalAttributeFactory implements PhysicalAttributeFactory {
    private final OraConnection m_connection;

    public OraPhysicalAttributeFactory(OraConnection connection) {
        m_connection = connection;
    }

    public PhysicalAttribute create(String name, AttributeDataType dataType, PhysicalAttributeRole role) {
        return new OraPhysicalAttribute(m_connection, name, dataType, role);
    }
}
