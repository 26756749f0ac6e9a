/* Stand-in for oracle.dmt.jdm.clustering.OraClusteringSignatureAttribute (mining API
 * implementation), written from its callers: an attribute of a clustering model's signature. */
package oracle.dmt.jdm.clustering;

import javax.datamining.MiningAlgorithm;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.data.SignatureAttribute;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraClusteringSignatureAttribute extends OraDMObject implements SignatureAttribute {
    private static final long serialVersionUID = 1L;

    private final AttributeType m_attributeType;
    private final AttributeDataType m_dataType;
    private final MiningAlgorithm m_algorithm;

    public OraClusteringSignatureAttribute(OraConnection connection, String name, AttributeType attributeType, AttributeDataType dataType, MiningAlgorithm algorithm) {
        super(connection, name);
        m_attributeType = attributeType;
        m_dataType = dataType;
        m_algorithm = algorithm;
    }

    public AttributeType getAttributeType() {
        return m_attributeType;
    }

    public AttributeDataType getDataType() {
        return m_dataType;
    }

    public MiningAlgorithm getMiningAlgorithm() {
        return m_algorithm;
    }
}
