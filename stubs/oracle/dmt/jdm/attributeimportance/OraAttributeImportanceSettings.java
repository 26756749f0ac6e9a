/* Stand-in for oracle.dmt.jdm.attributeimportance.OraAttributeImportanceSettings (mining API
 * implementation), written from its callers: the implementation of AttributeImportanceSettings. */
package oracle.dmt.jdm.attributeimportance;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.attributeimportance.AttributeImportanceSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraAttributeImportanceSettings extends OraBuildSettings implements AttributeImportanceSettings {
    private static final long serialVersionUID = 1L;

    private String m_targetAttributeName;

    public OraAttributeImportanceSettings(OraConnection connection) {
        super(connection, MiningFunction.attributeImportance);
    }

    public String getTargetAttributeName() {
        return m_targetAttributeName;
    }

    public void setTargetAttributeName(String value) throws JDMException {
        m_targetAttributeName = value;
    }
}
