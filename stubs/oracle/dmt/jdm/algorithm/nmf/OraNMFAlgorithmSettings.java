/* Stand-in for oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings (mining API implementation),
 * written from its callers: the settings of non-negative matrix factorization. */
package oracle.dmt.jdm.algorithm.nmf;

import oracle.dmt.jdm.featureextraction.OraFeatureExtractionAlgorithmSettings;

public interface OraNMFAlgorithmSettings extends OraFeatureExtractionAlgorithmSettings {
    Long getMaxNumberOfIterations();

    Double getMinConvergenceTolerance();

    Long getSeedValue();
}
