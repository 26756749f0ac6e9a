/* Stand-in for javax.datamining.supervised.classification.ClassificationTestMetricOption (mining
 * API), written from its callers: named constants. */
package javax.datamining.supervised.classification;

public class ClassificationTestMetricOption extends javax.datamining.Enum {
    public static final ClassificationTestMetricOption confusionMatrix = new ClassificationTestMetricOption("confusionMatrix");
    public static final ClassificationTestMetricOption lift = new ClassificationTestMetricOption("lift");
    public static final ClassificationTestMetricOption receiverOperatingCharacteristics = new ClassificationTestMetricOption("receiverOperatingCharacteristics");

    protected ClassificationTestMetricOption(String name) {
        super(name);
    }
}
