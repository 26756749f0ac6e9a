/* Stand-in for oracle.dmt.jdm.rule.OraABNRule (mining API implementation), written from its
 * callers: a rule of an adaptive Bayes network model. */
package oracle.dmt.jdm.rule;

import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraABNRule extends OraDMObject implements Rule {
    private static final long serialVersionUID = 1L;

    private final int m_ruleId;
    private final Predicate m_antecedent;
    private final Predicate m_consequent;
    private final double m_support;
    private final double m_confidence;

    public OraABNRule(OraConnection connection, int ruleId, Predicate antecedent, Predicate consequent,
                      double support, double confidence) {
        super(connection, null);
        m_ruleId = ruleId;
        m_antecedent = antecedent;
        m_consequent = consequent;
        m_support = support;
        m_confidence = confidence;
    }

    public int getRuleIdentifier() {
        return m_ruleId;
    }

    public Predicate getAntecedent() {
        return m_antecedent;
    }

    public Predicate getConsequent() {
        return m_consequent;
    }

    public double getSupport() {
        return m_support;
    }

    public double getConfidence() {
        return m_confidence;
    }
}
