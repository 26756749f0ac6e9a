/* Stand-in for javax.datamining.supervised.regression.RegressionApplySettings (mining API), written
 * from its callers. */
package javax.datamining.supervised.regression;

import javax.datamining.JDMException;

public interface RegressionApplySettings extends javax.datamining.task.apply.ApplySettings {
    void map(RegressionApplyContent content, String destination) throws JDMException;
}
