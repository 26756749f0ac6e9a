package oracle.dmt.dm4j.browser.viewer.clustering;

import javax.datamining.JDMException;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;

/**
 * Wraps a JDM rule together with the clustering model it came from, so that support can be
 * reported as a case count of the rule's cluster.
 */
public class MiningClusteringRule{
  protected javax.datamining.rule.Rule m_src;
  protected javax.datamining.clustering.ClusteringModel m_model;

  /**
   * Constructor.
   */
  protected MiningClusteringRule() {
    super();
  }

  public MiningClusteringRule(ClusteringModel model, Rule srcRule) {
    super();
    this.m_src = srcRule;
    this.m_model = model;
  }

  /**
   * Returns a double indicating the confidence of this rule.
   */
  public double getConfidence() {
    return this.m_src.getConfidence();
  }

  /**
   * Returns an int indicating the identifier of this rule.
   */
  public int getRuleId() {
    return this.m_src.getRuleIdentifier();
  }

  /**
   * Returns the support of this rule scaled by the case count of the cluster
   * the rule belongs to.
   */
  public double getSupport() {
    Cluster tmpCluster = null;
    // Starts at 1, so if the cluster lookup fails the raw support fraction is returned unscaled
    // instead of failing.
    long totalRecords = 1;
    try {
      // The rule identifier is used as the cluster id, so each rule must share its id with a
      // cluster in m_model.
      tmpCluster =
        m_model.getCluster(m_src.getRuleIdentifier());
      totalRecords = tmpCluster.getCaseCount();
    } catch (JDMException ex) {
      System.out.println(ex);
    }
    return totalRecords * this.m_src.getSupport();
  }

  /**
   * Returns the predicate being described by this rule
   */
  public Predicate getAntecedent() {
    return this.m_src.getAntecedent();
  }

  /**
   * Returns the consequent of this Rule
   */
  public Predicate getConsequent() {
    return this.m_src.getConsequent();
  }

  /**
   * Counts the conditions in the antecedent: one per member of a compound predicate, 1 for a
   * simple predicate, and 0 for a null antecedent, a compound with no predicate array, or any
   * other predicate type.
   */
  public int getRuleLength() {
    Predicate predicate = this.m_src.getAntecedent();
    int rv = 0;
    if (predicate instanceof CompoundPredicate) {
      CompoundPredicate rules = (CompoundPredicate)predicate;
      Predicate[] preds = rules.getPredicates();
      if (null != preds)
        rv = preds.length;
    } else if (predicate instanceof SimplePredicate) {
      rv = 1;
    }
    return rv;
  }

  public Rule getRule() {
    return this.m_src;
  }
}
