/* Stand-in for oracle.dmt.jdm.algorithm.glm.OraGLMRegressionSettings (mining API implementation),
 * written from its callers: the settings of the generalized linear model for regression. */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;

public class OraGLMRegressionSettings extends OraGLMSettings {
    private static final long serialVersionUID = 1L;

    private boolean m_produceVIF;

    public OraGLMRegressionSettings(OraConnection connection) {
        super(connection);
    }

    public boolean produceVIFforRidgeRegression() {
        return m_produceVIF;
    }

    public void produceVIFforRidgeRegression(boolean produce) throws JDMException {
        m_produceVIF = produce;
    }
}
