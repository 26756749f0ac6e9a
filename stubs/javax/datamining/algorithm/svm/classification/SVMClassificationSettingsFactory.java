/* Stand-in for javax.datamining.algorithm.svm.classification.SVMClassificationSettingsFactory
 * (mining API), written from its callers. */
package javax.datamining.algorithm.svm.classification;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface SVMClassificationSettingsFactory extends javax.datamining.Factory {
    SVMClassificationSettings create() throws JDMException;
}
