/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionSettings (mining API
 * implementation), written from its callers: the implementation of RegressionSettings. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.supervised.regression.RegressionSettings;

import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionSettings extends OraBuildSettings implements RegressionSettings {
    private static final long serialVersionUID = 1L;

    private String m_targetAttributeName;

    public OraRegressionSettings(OraConnection connection) {
        super(connection, MiningFunction.regression);
    }

    public String getTargetAttributeName() {
        return m_targetAttributeName;
    }

    public void setTargetAttributeName(String value) throws JDMException {
        m_targetAttributeName = value;
    }
}
