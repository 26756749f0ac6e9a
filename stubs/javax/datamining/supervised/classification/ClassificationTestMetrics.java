/* Stand-in for javax.datamining.supervised.classification.ClassificationTestMetrics (mining API),
 * written from its callers. */
package javax.datamining.supervised.classification;

public interface ClassificationTestMetrics extends javax.datamining.supervised.TestMetrics {
    ConfusionMatrix getConfusionMatrix();
    Lift getLift();
    ReceiverOperatingCharacterics getROC();
    Double getAccuracy();
}
