/* Stand-in for oracle.dmt.jdm.data.OraPhysicalAttribute (mining API implementation), written from
 * its callers: the implementation of PhysicalAttribute. */
package oracle.dmt.jdm.data;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeRole;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraPhysicalAttribute extends OraDMObject implements PhysicalAttribute {
    private static final long serialVersionUID = 1L;

    private final AttributeDataType m_dataType;
    private final PhysicalAttributeRole m_role;

    public OraPhysicalAttribute(OraConnection connection, String name, AttributeDataType dataType, PhysicalAttributeRole role) {
        super(connection, name);
        m_dataType = dataType;
        m_role = role;
    }

    public AttributeDataType getDataType() {
        return m_dataType;
    }

    public PhysicalAttributeRole getRole() {
        return m_role;
    }
}
