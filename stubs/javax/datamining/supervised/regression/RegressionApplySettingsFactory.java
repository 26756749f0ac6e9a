/* Stand-in for javax.datamining.supervised.regression.RegressionApplySettingsFactory (mining API),
 * written from its callers. */
package javax.datamining.supervised.regression;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface RegressionApplySettingsFactory extends javax.datamining.Factory {
    RegressionApplySettings create() throws JDMException;
}
