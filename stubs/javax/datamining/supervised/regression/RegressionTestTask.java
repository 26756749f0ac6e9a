/* Stand-in for javax.datamining.supervised.regression.RegressionTestTask (mining API), written from
 * its callers. */
package javax.datamining.supervised.regression;

public interface RegressionTestTask extends javax.datamining.supervised.TestTask {
}
