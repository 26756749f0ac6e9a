/* Stand-in for javax.datamining.supervised.regression.RegressionSettingsFactory (mining API),
 * written from its callers. */
package javax.datamining.supervised.regression;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface RegressionSettingsFactory extends javax.datamining.Factory {
    RegressionSettings create() throws JDMException;
}
