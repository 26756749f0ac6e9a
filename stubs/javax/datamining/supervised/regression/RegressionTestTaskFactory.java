/* Stand-in for javax.datamining.supervised.regression.RegressionTestTaskFactory (mining API),
 * written from its callers. */
package javax.datamining.supervised.regression;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface RegressionTestTaskFactory extends javax.datamining.Factory {
    RegressionTestTask create(String testDataName, String modelName, String testMetricsName) throws JDMException;
}
