/* Stand-in for javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory (mining API),
 * written from its callers. */
package javax.datamining.algorithm.naivebayes;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface NaiveBayesSettingsFactory extends javax.datamining.Factory {
    NaiveBayesSettings create() throws JDMException;
}
