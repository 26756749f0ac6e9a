/* Stand-in for javax.datamining.algorithm.tree.TreeHomogeneityMetric (mining API), written from its
 * callers: named constants. */
package javax.datamining.algorithm.tree;

import javax.datamining.JDMException;

public class TreeHomogeneityMetric extends javax.datamining.Enum {
    public static final TreeHomogeneityMetric gini = new TreeHomogeneityMetric("gini");
    public static final TreeHomogeneityMetric entropy = new TreeHomogeneityMetric("entropy");

    protected TreeHomogeneityMetric(String name) {
        super(name);
    }

    public static TreeHomogeneityMetric valueOf(String name) throws JDMException {
        return valueOf(TreeHomogeneityMetric.class, name);
    }
}
