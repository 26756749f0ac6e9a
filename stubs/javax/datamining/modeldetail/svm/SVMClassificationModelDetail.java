/* Stand-in for javax.datamining.modeldetail.svm.SVMClassificationModelDetail (mining API), written
 * from its callers. */
package javax.datamining.modeldetail.svm;

public interface SVMClassificationModelDetail extends javax.datamining.base.ModelDetail {
}
