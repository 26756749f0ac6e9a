/* Stand-in for javax.datamining.attributeimportance.AttributeImportanceSettingsFactory (mining
 * API), written from its callers. */
package javax.datamining.attributeimportance;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface AttributeImportanceSettingsFactory extends javax.datamining.Factory {
    AttributeImportanceSettings create() throws JDMException;
}
