/* Stand-in for javax.datamining.algorithm.naivebayes.NaiveBayesSettings (mining API), written from
 * its callers. */
package javax.datamining.algorithm.naivebayes;

import javax.datamining.JDMException;

public interface NaiveBayesSettings extends javax.datamining.base.AlgorithmSettings {
    float getPairwiseThreshold();
    void setPairwiseThreshold(float threshold) throws JDMException;
    float getSingletonThreshold();
    void setSingletonThreshold(float threshold) throws JDMException;
}
