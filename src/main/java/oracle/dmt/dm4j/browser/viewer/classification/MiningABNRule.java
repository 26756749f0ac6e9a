/*
 * Adapts an OraABNRule to the MiningClusteringRule type, reading confidence and support from the
 * wrapped rule.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import oracle.dmt.dm4j.browser.viewer.clustering.MiningClusteringRule;
import oracle.dmt.jdm.rule.OraABNRule;

public class MiningABNRule extends MiningClusteringRule {

  public MiningABNRule(OraABNRule src) {
    m_src = src;
  }

  public double getConfidence() {
    // The cast holds because the constructor stored an OraABNRule.
    return ((OraABNRule) m_src).getConfidence();
  }

  public double getSupport() {
    return m_src.getSupport();
  }

}
