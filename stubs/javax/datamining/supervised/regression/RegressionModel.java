/* Stand-in for javax.datamining.supervised.regression.RegressionModel (mining API), written from
 * its callers. */
package javax.datamining.supervised.regression;

public interface RegressionModel extends javax.datamining.supervised.SupervisedModel {
}
