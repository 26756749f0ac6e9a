/* Stand-in for oracle.dmt.jdm.algorithm.glm.OraGLMClassificationSettings (mining API
 * implementation), written from its callers: the settings of the generalized linear model for
 * classification. */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;

public class OraGLMClassificationSettings extends OraGLMSettings {
    private static final long serialVersionUID = 1L;

    private Object m_referenceCategory;

    public OraGLMClassificationSettings(OraConnection connection) {
        super(connection);
    }

    public Object getReferenceCategory() {
        return m_referenceCategory;
    }

    public void setReferenceCategory(Object value) throws JDMException {
        m_referenceCategory = value;
    }
}
