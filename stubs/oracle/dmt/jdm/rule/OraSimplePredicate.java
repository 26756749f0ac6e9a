/* Stand-in for oracle.dmt.jdm.rule.OraSimplePredicate (mining API implementation), written from
 * its callers: "attribute operator value", the value a number or a list of categories. */
package oracle.dmt.jdm.rule;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.resource.OraConnection;

public class OraSimplePredicate extends OraPredicate implements SimplePredicate {
    private static final long serialVersionUID = 1L;

    private final String m_attributeName;
    private final ComparisonOperator m_operator;
    private final Double m_numericalValue;
    private final Object[] m_categoryValues;

    public OraSimplePredicate(OraConnection connection, String attributeName, ComparisonOperator operator,
                              Double numericalValue, Object[] categoryValues) throws JDMException {
        super(connection);
        if (attributeName == null || operator == null)
            throw new JDMException("A predicate needs an attribute and an operator");
        m_attributeName = attributeName;
        m_operator = operator;
        m_numericalValue = numericalValue;
        m_categoryValues = categoryValues;
    }

    public String getAttributeName() {
        return m_attributeName;
    }

    public ComparisonOperator getComparisonOperator() {
        return m_operator;
    }

    public boolean isNumericalValue() {
        return m_numericalValue != null;
    }

    public Double getNumericalValue() {
        return m_numericalValue;
    }

    public Object[] getCategoryValues() {
        return m_categoryValues;
    }
}
