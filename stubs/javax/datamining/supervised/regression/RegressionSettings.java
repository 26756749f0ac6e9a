/* Stand-in for javax.datamining.supervised.regression.RegressionSettings (mining API), written from
 * its callers. */
package javax.datamining.supervised.regression;

import javax.datamining.JDMException;

public interface RegressionSettings extends javax.datamining.base.BuildSettings {
    String getTargetAttributeName();
    void setTargetAttributeName(String name) throws JDMException;
}
