/* Stand-in for javax.datamining.supervised.regression.RegressionTestMetrics (mining API), written
 * from its callers. */
package javax.datamining.supervised.regression;

public interface RegressionTestMetrics extends javax.datamining.supervised.TestMetrics {
    Double getMeanAbsoluteError();
    Double getMeanActualValue();
    Double getMeanPredictedValue();
    Double getRMSError();
}
