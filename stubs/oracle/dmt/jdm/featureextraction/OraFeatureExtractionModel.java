/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel (mining API
 * implementation), written from its callers: the feature extraction model. */
package oracle.dmt.jdm.featureextraction;

import java.util.ArrayList;
import java.util.Collection;

import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.resource.OraConnection;

public class OraFeatureExtractionModel extends OraModel {
    private static final long serialVersionUID = 1L;

    private final Collection m_features = new ArrayList();

    public OraFeatureExtractionModel(OraConnection connection, String name) {
        super(connection, name, OraMiningFunction.featureExtraction);
    }

    /** The features the build found. */
    public Collection getFeatures() {
        return m_features;
    }
}
