/* Stand-in for javax.datamining.ComparisonOperator (mining API), written from its callers: named
 * constants. */
package javax.datamining;

public class ComparisonOperator extends javax.datamining.Enum {
    public static final ComparisonOperator lessOrEqual = new ComparisonOperator("lessOrEqual");
    public static final ComparisonOperator in = new ComparisonOperator("in");
    public static final ComparisonOperator equal = new ComparisonOperator("equal");
    public static final ComparisonOperator notEqual = new ComparisonOperator("notEqual");
    public static final ComparisonOperator less = new ComparisonOperator("less");
    public static final ComparisonOperator greater = new ComparisonOperator("greater");
    public static final ComparisonOperator greaterOrEqual = new ComparisonOperator("greaterOrEqual");
    public static final ComparisonOperator notIn = new ComparisonOperator("notIn");
    public static final ComparisonOperator isNull = new ComparisonOperator("isNull");
    public static final ComparisonOperator isNotNull = new ComparisonOperator("isNotNull");

    protected ComparisonOperator(String name) {
        super(name);
    }
}
