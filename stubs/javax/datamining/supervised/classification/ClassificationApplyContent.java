/* Stand-in for javax.datamining.supervised.classification.ClassificationApplyContent (mining API),
 * written from its callers: named constants. */
package javax.datamining.supervised.classification;

public class ClassificationApplyContent extends javax.datamining.Enum {
    public static final ClassificationApplyContent predictedCategory = new ClassificationApplyContent("predictedCategory");
    public static final ClassificationApplyContent probability = new ClassificationApplyContent("probability");
    public static final ClassificationApplyContent cost = new ClassificationApplyContent("cost");
    public static final ClassificationApplyContent nodeId = new ClassificationApplyContent("nodeId");

    protected ClassificationApplyContent(String name) {
        super(name);
    }
}
