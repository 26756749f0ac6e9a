/* Stand-in for javax.datamining.association.AssociationSettings (mining API), written from its
 * callers. */
package javax.datamining.association;

import javax.datamining.JDMException;

public interface AssociationSettings extends javax.datamining.base.BuildSettings {
    Integer getMaxRuleLength();
    void setMaxRuleLength(Integer length) throws JDMException;
    Double getMinConfidence();
    void setMinConfidence(Double confidence) throws JDMException;
    Double getMinSupport();
    void setMinSupport(Double support) throws JDMException;
}
