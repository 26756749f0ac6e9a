/* Stand-in for oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings (mining API implementation),
 * written from its callers: the settings of the O-Cluster algorithm. */
package oracle.dmt.jdm.algorithm.ocluster;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraOClusterSettings extends OraAlgorithmSettings {
    private static final long serialVersionUID = 1L;

    private Long m_bufferSize;
    private Double m_sensitivity;

    public OraOClusterSettings(OraConnection connection) {
        super(connection, OraMiningAlgorithm.oCluster);
    }

    public int getBufferSize() {
        return m_bufferSize == null ? 0 : m_bufferSize.intValue();
    }

    public void setBufferSize(Long size) throws JDMException {
        m_bufferSize = size;
    }

    public Double getSensitivity() {
        return m_sensitivity;
    }

    public void setSensitivity(Double value) throws JDMException {
        m_sensitivity = value;
    }
}
