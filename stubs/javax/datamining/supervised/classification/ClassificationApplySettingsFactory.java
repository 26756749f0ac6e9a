/* Stand-in for javax.datamining.supervised.classification.ClassificationApplySettingsFactory
 * (mining API), written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ClassificationApplySettingsFactory extends javax.datamining.Factory {
    ClassificationApplySettings create() throws JDMException;
}
