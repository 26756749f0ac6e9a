/* Stand-in for oracle.dmt.jdm.modeldetail.svm.OraSVMRegressionModelDetail (mining API
 * implementation), written from its callers: the details of an SVM regression model. */
package oracle.dmt.jdm.modeldetail.svm;

import javax.datamining.base.ModelDetail;

public interface OraSVMRegressionModelDetail extends ModelDetail {
}
