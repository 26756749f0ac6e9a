/* Stand-in for javax.datamining.attributeimportance.AttributeImportanceSettings (mining API),
 * written from its callers. */
package javax.datamining.attributeimportance;

import javax.datamining.JDMException;

public interface AttributeImportanceSettings extends javax.datamining.base.BuildSettings {
    String getTargetAttributeName();
    void setTargetAttributeName(String name) throws JDMException;
}
