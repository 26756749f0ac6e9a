/* Stand-in for javax.datamining.supervised.classification.ClassificationTestTaskFactory (mining
 * API), written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ClassificationTestTaskFactory extends javax.datamining.Factory {
    ClassificationTestTask create(String testDataName, String modelName, String testMetricsName) throws JDMException;
}
