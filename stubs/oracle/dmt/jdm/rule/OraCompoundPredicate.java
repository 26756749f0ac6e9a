/* Stand-in for oracle.dmt.jdm.rule.OraCompoundPredicate (mining API implementation), written from
 * its callers: predicates joined by a boolean operator. */
package oracle.dmt.jdm.rule;

import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.resource.OraConnection;

public class OraCompoundPredicate extends OraPredicate implements CompoundPredicate {
    private static final long serialVersionUID = 1L;

    private final Predicate[] m_predicates;
    private final BooleanOperator m_operator;

    public OraCompoundPredicate(OraConnection connection, Predicate[] predicates, BooleanOperator operator) {
        super(connection);
        m_predicates = predicates == null ? new Predicate[0] : predicates;
        m_operator = operator;
    }

    public BooleanOperator getOperator() {
        return m_operator;
    }

    public Predicate[] getPredicates() {
        return m_predicates;
    }

    /** The parts joined by the operator, for example AGE <= 40 AND REGION IN ("N"). */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Predicate p : m_predicates)
            sb.append(sb.length() > 0 ? " " + m_operator.name().toUpperCase() + " " : "").append(p);
        return sb.toString();
    }
}
