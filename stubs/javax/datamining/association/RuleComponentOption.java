/* Stand-in for javax.datamining.association.RuleComponentOption (mining API), written from its
 * callers: named constants. */
package javax.datamining.association;

public class RuleComponentOption extends javax.datamining.Enum {
    public static final RuleComponentOption antecedent = new RuleComponentOption("antecedent");
    public static final RuleComponentOption consequent = new RuleComponentOption("consequent");

    protected RuleComponentOption(String name) {
        super(name);
    }
}
