/* Stand-in for javax.datamining.association.RuleProperty (mining API), written from its callers:
 * named constants. */
package javax.datamining.association;

public class RuleProperty extends javax.datamining.Enum {
    public static final RuleProperty confidence = new RuleProperty("confidence");
    public static final RuleProperty support = new RuleProperty("support");
    public static final RuleProperty length = new RuleProperty("length");
    public static final RuleProperty lift = new RuleProperty("lift");

    protected RuleProperty(String name) {
        super(name);
    }
}
