/* Stand-in for oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory (mining API implementation),
 * written from its callers: the implementation of Factory. */
package oracle.dmt.jdm.algorithm.glm;

import javax.datamining.Factory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraGLMSettingsFactory implements Factory {
    private final OraConnection m_connection;

    public OraGLMSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public OraGLMClassificationSettings createGLMClassificationSettings() {
        return new OraGLMClassificationSettings(m_connection);
    }

    public OraGLMRegressionSettings createGLMRegressionSettings() {
        return new OraGLMRegressionSettings(m_connection);
    }
}
