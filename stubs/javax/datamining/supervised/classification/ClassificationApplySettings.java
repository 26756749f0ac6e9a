/* Stand-in for javax.datamining.supervised.classification.ClassificationApplySettings (mining API),
 * written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationApplySettings extends javax.datamining.task.apply.ApplySettings {
    void mapByRank(ClassificationApplyContent content, String[] destinations, boolean fromTop) throws JDMException;
    void mapByCategory(ClassificationApplyContent content, Object category, String destination) throws JDMException;
    Object[] getMappedCategories();
    Integer getRanks();
    boolean isFromTop();
    String getCostMatrixName();
    void setCostMatrixName(String name) throws JDMException;
}
