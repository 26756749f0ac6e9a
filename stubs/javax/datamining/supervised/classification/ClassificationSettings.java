/* Stand-in for javax.datamining.supervised.classification.ClassificationSettings (mining API),
 * written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationSettings extends javax.datamining.base.BuildSettings {
    String getTargetAttributeName();
    void setTargetAttributeName(String name) throws JDMException;
    String getCostMatrixName();
    void setCostMatrixName(String name) throws JDMException;
    java.util.Map getPriorProbabilitiesMap(String attributeName);
    void setPriorProbabilitiesMap(String attributeName, java.util.Map priors) throws JDMException;
}
