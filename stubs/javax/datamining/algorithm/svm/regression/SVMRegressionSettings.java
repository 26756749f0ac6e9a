/* Stand-in for javax.datamining.algorithm.svm.regression.SVMRegressionSettings (mining API),
 * written from its callers. */
package javax.datamining.algorithm.svm.regression;

public interface SVMRegressionSettings extends javax.datamining.base.AlgorithmSettings {
    javax.datamining.algorithm.svm.KernelFunction getKernelFunction();
    Double getComplexityFactor();
    Double getTolerance();
}
