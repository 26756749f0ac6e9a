/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the signature of a model
 * (javax.datamining.data.ModelSignature), the attributes it takes as input, each numerical or
 * categorical as the build data had it. */
package oracle.dmt.jdm.standin.algo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.data.ModelSignature;
import javax.datamining.data.SignatureAttribute;

import weka.core.Attribute;

final class Signature implements ModelSignature, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, SignatureAttribute> m_attributes = new LinkedHashMap<>();

    Signature(Engine e) {
        for (String name : e.inputs) {
            Attribute a = e.header.attribute(name);
            boolean numeric = a.isNumeric();
            m_attributes.put(name, new Att(name, numeric ? AttributeType.numerical : AttributeType.categorical,
                                           numeric ? AttributeDataType.doubleType : AttributeDataType.stringType));
        }
    }

    public SignatureAttribute getAttribute(String name) {
        SignatureAttribute a = m_attributes.get(name);
        return a != null || name == null ? a : m_attributes.get(CaseTable.dbName(name));
    }

    public Collection getAttributes() {
        return new ArrayList<>(m_attributes.values());
    }

    private static final class Att implements SignatureAttribute, Serializable {
        private static final long serialVersionUID = 1L;
        private final String m_name;
        private final AttributeType m_type;
        private final AttributeDataType m_dataType;

        Att(String name, AttributeType type, AttributeDataType dataType) {
            m_name = name;
            m_type = type;
            m_dataType = dataType;
        }

        public String getName() {
            return m_name;
        }

        public AttributeType getAttributeType() {
            return m_type;
        }

        public AttributeDataType getDataType() {
            return m_dataType;
        }
    }
}
