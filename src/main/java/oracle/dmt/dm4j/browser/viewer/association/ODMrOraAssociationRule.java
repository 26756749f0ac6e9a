/*
 * An association rule held in memory: an identifier, support and confidence fixed at construction,
 * plus left-hand and right-hand itemsets attached afterwards through package-private setters.
 * Getters expose these values through the AssociationRule interface, scaling support and
 * confidence by 100; for example, a stored support of 0.25 is reported as 25.0.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import javax.datamining.association.AssociationRule;
import javax.datamining.association.Itemset;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class ODMrOraAssociationRule extends OraDMObject implements AssociationRule
{
  private int      m_ruleId      = 0;
  private double m_support         = 0.0;
  private double m_confidence      = 0.0;

  private ODMrOraItemset m_antecedent = null; // left-hand side
  private ODMrOraItemset m_consequent = null; // right-hand side

  /**
   * Package-private, so rules are created within this package; the antecedent and consequent stay
   * null until their setters are called.
   */
  ODMrOraAssociationRule(OraConnection connection, int ruleId, double support, double confidence)
  {
    super(connection, null);

    m_ruleId    = ruleId;
    m_support = support;
    m_confidence = confidence;
  }

  public int getRuleIdentifier()
  {
    return m_ruleId;
  }

  void setAntecedent(ODMrOraItemset antecedent)
  {
    m_antecedent = antecedent;
  }

  void setConsequent(ODMrOraItemset consequent)
  {
    m_consequent = consequent;
  }

  public Itemset getAntecedent()
  {
    return m_antecedent;
  }

  public Itemset getConsequent()
  {
    return m_consequent;
  }

  public double getSupport()
  {
    return m_support * 100;
  }

  public int getAbsoluteSupport()
  {
    return 0;
  }

  public double getConfidence()
  {
    return m_confidence * 100;
  }

  public double getLift()
  {
    return 0;
  }

  /*
   * Returns the number of the items in the AssociationRule.
   */
  public int getLength()
  {
    // Both sides must be set before this is called; for example, an antecedent of 2 items and a
    // consequent of 1 gives a length of 3.
    return m_antecedent.getSize() + m_consequent.getSize();
  }
}
