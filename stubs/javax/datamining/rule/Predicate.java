/* Stand-in for javax.datamining.rule.Predicate (mining API), written from its callers. */
package javax.datamining.rule;

public interface Predicate {
}
