/* Stand-in for javax.datamining.rule.Rule (mining API), written from its callers. */
package javax.datamining.rule;

public interface Rule {
    int getRuleIdentifier();
    Predicate getAntecedent();
    Predicate getConsequent();
    double getSupport();
    double getConfidence();
}
