/* Stand-in for javax.datamining.supervised.regression.RegressionApplyContent (mining API), written
 * from its callers: named constants. */
package javax.datamining.supervised.regression;

public class RegressionApplyContent extends javax.datamining.Enum {
    public static final RegressionApplyContent predictedValue = new RegressionApplyContent("predictedValue");

    protected RegressionApplyContent(String name) {
        super(name);
    }
}
