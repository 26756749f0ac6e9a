/*
 * A simple predicate that also carries the subname of a nested attribute. ODMrOraClusterRule
 * builds one when an antecedent row has a subname, and getSubAttrName returns it, since the
 * superclass constructor receives only the attribute name.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraSimplePredicate;

public class ODMrOraSimplePredicate extends OraSimplePredicate {

    private String subAttrName;

    public ODMrOraSimplePredicate(OraConnection con,
									String   attributeName,
                                    String   subAttrName,
									ComparisonOperator row,
                                    Double    predictorNum,
									Object[]   predictorStr
									) throws JDMException {

	super( con, attributeName, row, predictorNum, predictorStr );
        this.subAttrName = subAttrName;

    }

    public String getSubAttrName() {
        return subAttrName;
    }
}
