/* Stand-in for javax.datamining.rule.SimplePredicate (mining API), written from its callers. */
package javax.datamining.rule;

import javax.datamining.ComparisonOperator;

public interface SimplePredicate extends Predicate {
    String getAttributeName();
    javax.datamining.ComparisonOperator getComparisonOperator();
    boolean isNumericalValue();
    Double getNumericalValue();
    Object[] getCategoryValues();
}
