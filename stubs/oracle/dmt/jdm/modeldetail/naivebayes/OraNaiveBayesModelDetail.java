/* Stand-in for oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail (mining API
 * implementation), written from its callers: the details of a naive Bayes model. */
package oracle.dmt.jdm.modeldetail.naivebayes;

import javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail;

public interface OraNaiveBayesModelDetail extends NaiveBayesModelDetail {
}
