/* Stand-in for oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettingsImpl (mining API
 * implementation), written from its callers: the implementation of OraNMFAlgorithmSettings. */
package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraNMFAlgorithmSettingsImpl extends OraAlgorithmSettings implements OraNMFAlgorithmSettings {
    private static final long serialVersionUID = 1L;

    private Long m_maxNumberOfIterations;
    private Double m_minConvergenceTolerance;
    /** The seed a build uses when none is set (as Nmf's default), so that the model's settings report it. */
    private Long m_seedValue = 1L;

    public OraNMFAlgorithmSettingsImpl(OraConnection connection) {
        super(connection, OraMiningAlgorithm.nonNegativeMatrixFactorization);
    }

    public Long getMaxNumberOfIterations() {
        return m_maxNumberOfIterations;
    }

    public Double getMinConvergenceTolerance() {
        return m_minConvergenceTolerance;
    }

    public void setMinConvergenceTolerance(Double value) throws JDMException {
        m_minConvergenceTolerance = value;
    }

    public Long getSeedValue() {
        return m_seedValue;
    }

    public void setSeedValue(Long value) throws JDMException {
        m_seedValue = value;
    }

    public void setMaxNumberOfIterations(long value) throws JDMException {
        m_maxNumberOfIterations = value;
    }
}
