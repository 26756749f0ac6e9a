/* Stand-in for javax.datamining.supervised.classification.ClassificationModel (mining API), written
 * from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationModel extends javax.datamining.supervised.SupervisedModel {
    javax.datamining.data.CategorySet getTargetCategorySet() throws JDMException;
}
