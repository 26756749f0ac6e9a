/* Stand-in for javax.datamining.rule.CompoundPredicate (mining API), written from its callers. */
package javax.datamining.rule;

public interface CompoundPredicate extends Predicate {
    BooleanOperator getOperator();
    Predicate[] getPredicates();
}
