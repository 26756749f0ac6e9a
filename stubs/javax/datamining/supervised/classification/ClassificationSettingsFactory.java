/* Stand-in for javax.datamining.supervised.classification.ClassificationSettingsFactory (mining
 * API), written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ClassificationSettingsFactory extends javax.datamining.Factory {
    ClassificationSettings create() throws JDMException;
}
