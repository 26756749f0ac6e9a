/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationSettings (mining API
 * implementation), written from its callers: the implementation of ClassificationSettings. */
package oracle.dmt.jdm.supervised.classification;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.supervised.classification.ClassificationSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationSettings extends OraBuildSettings implements ClassificationSettings {
    private static final long serialVersionUID = 1L;

    private String m_targetAttributeName;
    private String m_costMatrixName;
    private final Map<String, Map> m_priors = new HashMap<>();

    public OraClassificationSettings(OraConnection connection) {
        super(connection, MiningFunction.classification);
    }

    public String getTargetAttributeName() {
        return m_targetAttributeName;
    }

    public void setTargetAttributeName(String value) throws JDMException {
        m_targetAttributeName = value;
    }

    public String getCostMatrixName() {
        return m_costMatrixName;
    }

    public void setCostMatrixName(String value) throws JDMException {
        m_costMatrixName = value;
    }

    public Map getPriorProbabilitiesMap(String attributeName) {
        return m_priors.get(attributeName);
    }

    public void setPriorProbabilitiesMap(String attributeName, Map priors) throws JDMException {
        m_priors.put(attributeName, priors == null ? null : new LinkedHashMap(priors));
    }
}
