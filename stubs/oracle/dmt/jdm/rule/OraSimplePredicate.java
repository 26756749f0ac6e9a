/* Stand-in for oracle.dmt.jdm.rule.OraSimplePredicate (mining API implementation), written from
 * its callers: "attribute operator value", the value a number or a list of categories. */
package oracle.dmt.jdm.rule;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.OraPLSQLMappings;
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

    /** The condition as the viewers show it, for example AGE <= 40 or REGION IN ("N", "S"). */
    public String toString() {
        StringBuilder sb = new StringBuilder(m_attributeName).append(' ')
            .append(OraPLSQLMappings.getComparisonOperatorValue(m_operator));
        if (m_numericalValue != null) {
            double d = m_numericalValue;
            sb.append(' ').append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
        } else if (m_categoryValues != null) {
            boolean list = m_operator == ComparisonOperator.in || m_operator == ComparisonOperator.notIn;
            sb.append(list ? " (" : " ");
            for (int i = 0; i < m_categoryValues.length; i++)
                sb.append(i > 0 ? ", " : "").append('"').append(m_categoryValues[i]).append('"');
            if (list)
                sb.append(')');
        }
        return sb.toString();
    }
}
