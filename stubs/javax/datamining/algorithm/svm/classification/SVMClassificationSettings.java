/* Stand-in for javax.datamining.algorithm.svm.classification.SVMClassificationSettings (mining
 * API), written from its callers. */
package javax.datamining.algorithm.svm.classification;

public interface SVMClassificationSettings extends javax.datamining.base.AlgorithmSettings {
    javax.datamining.algorithm.svm.KernelFunction getKernelFunction();
    Double getComplexityFactor();
    Double getTolerance();
}
