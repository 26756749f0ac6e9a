/* Stand-in for javax.datamining.rule.BooleanOperator (mining API), written from its callers: named
 * constants. */
package javax.datamining.rule;

public class BooleanOperator extends javax.datamining.Enum {
    public static final BooleanOperator and = new BooleanOperator("and");

    protected BooleanOperator(String name) {
        super(name);
    }
}
