/* Stand-in for oracle.dmt.jdm.algorithm.glm.OraGLMSettings (mining API implementation), written
 * from its callers: the settings of the generalized linear model algorithm, shared by its two
 * functions. */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraGLMSettings extends OraAlgorithmSettings {
    private static final long serialVersionUID = 1L;

    private Double m_confidenceLevel;
    private String m_diagnosticsTableName;
    private String m_missingValueTreatmentType;
    private Double m_ridgeValue;
    private Boolean m_useRidgeRegression;

    protected OraGLMSettings(OraConnection connection) {
        super(connection, OraMiningAlgorithm.generalizedLinearModel);
    }

    public Double getConfidenceLevel() {
        return m_confidenceLevel;
    }

    public void setConfidenceLevel(Double value) throws JDMException {
        m_confidenceLevel = value;
    }

    public String getDiagnosticsTableName() {
        return m_diagnosticsTableName;
    }

    public void setDiagnosticsTableName(String value) throws JDMException {
        m_diagnosticsTableName = value;
    }

    public String getMissingValueTreatmentType() {
        return m_missingValueTreatmentType;
    }

    public void setMissingValueTreatmentType(String value) throws JDMException {
        m_missingValueTreatmentType = value;
    }

    public Double getRidgeValue() {
        return m_ridgeValue;
    }

    public void setRidgeValue(double value) throws JDMException {
        m_ridgeValue = value;
    }

    public Boolean useRidgeRegression() {
        return m_useRidgeRegression;
    }

    public void useRidgeRegression(Boolean use) throws JDMException {
        m_useRidgeRegression = use;
    }
}
