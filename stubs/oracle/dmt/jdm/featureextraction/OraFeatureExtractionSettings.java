/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings (mining API
 * implementation), written from its callers: the build settings of feature extraction. */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraFeatureExtractionSettings extends OraBuildSettings {
    private static final long serialVersionUID = 1L;

    private Integer m_numberOfFeatures;

    public OraFeatureExtractionSettings(OraConnection connection) {
        super(connection, OraMiningFunction.featureExtraction);
    }

    public Integer getNumberOfFeatures() {
        return m_numberOfFeatures;
    }

    public void setNumberOfFeatures(Integer value) throws JDMException {
        m_numberOfFeatures = value;
    }
}
