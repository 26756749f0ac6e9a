/* Stand-in for oracle.dmt.jdm.featureextraction.OraFeatureExtractionAlgorithmSettings (mining API
 * implementation), written from its callers: the kind of the feature extraction algorithms' settings. */
package oracle.dmt.jdm.featureextraction;

import javax.datamining.base.AlgorithmSettings;

public interface OraFeatureExtractionAlgorithmSettings extends AlgorithmSettings {
}
