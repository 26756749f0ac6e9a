/* Stand-in for javax.datamining.modeldetail.naivebayes.NaiveBayesModelDetail (mining API), written
 * from its callers. */
package javax.datamining.modeldetail.naivebayes;

public interface NaiveBayesModelDetail extends javax.datamining.base.ModelDetail {
}
