/*
 * Shows the IF/THEN rule of one cluster from the clustering model named by an apply result, with
 * its confidence and case support. The constructor stores the result and id, then jbInit lays out
 * a wrapped description label and a read-only text area in a scroll pane. It then calls
 * loadDefaultValues, which passes the id to displayRule. displayRule starts a new thread that
 * opens a mining connection, retrieves the model and builds the rule text into the text area, or
 * puts an error message there if any step throws.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Cursor;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.datamining.NamedObject;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Rule;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrOraClusteringModel;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

public class ClusteringRuleDisplayPanel extends GriddedPanel
{
  RuleDisplayDialog m_parentDialog;

  javax.swing.JLabel lblFiller = new JLabel();

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel lblRule = new JLabel();
  JTextArea txtRule = new JTextArea();
  JScrollPane scrollRule = new JScrollPane();

  OraMiningApplyResult m_mar = null;
  /**
   * Used as the cluster id for both getCluster and getRule.
   */
  int                  m_ruleId;
  private static final String _and = " and ";

  /** Creates a new instance of ClusteringRuleDisplayPanel */
  public ClusteringRuleDisplayPanel(RuleDisplayDialog parentDialog, OraMiningApplyResult mar
      , int ruleId)
  throws Exception
  {
    try
    {
      m_mar = mar;
      m_ruleId = ruleId;
      m_parentDialog = parentDialog;
      jbInit();
    }
    catch(Exception ex)
    {
      // Rethrows so that a failure in layout or rule setup makes construction fail.
      throw ex;
    }
  }

  private void jbInit()
  throws Exception
  {
    BrowserUtils.getBundleInstance();

    int row = 0;

    mlblStepDescription.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_RULE_VIEWER_DESC"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, new java.awt.Insets(10, 0, 10, 0), row++, 0, 2, 1, 1);
    // The description takes grid row 0. The increment and this step move row to 3, so the rule
    // label sits at row 3 and the scroll pane at row 4.
    row += 2;
    // Rule
    lblRule.setText(DM4JResourceUtilities.getUIString("COMMON_RULE_DETAIL"));
    lblRule.setLabelFor(txtRule);
    addComponent(lblRule, new java.awt.Insets(5, 0, 0, 0), row++, 0);
    txtRule.setEditable(false);
    txtRule.setLineWrap(true);
    txtRule.setWrapStyleWord(true);
    scrollRule.getViewport().add(txtRule);
    addFilledComponent(scrollRule, new java.awt.Insets(5, 0, 0, 0), row, 0, 2, 2, 1);


    loadDefaultValues();
  }

  protected void loadDefaultValues()
  throws Exception
  {
    displayRule(m_ruleId);
  }

  protected void displayRule(final int clusterId)
  {
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        javax.datamining.resource.Connection dmeConn = null;
        // The loading text stays visible until the rule text or the error message replaces it.
        txtRule.setText(DM4JResourceUtilities.getUIString("COMMON_LOADING"));
        try
        {
          dmeConn = DM4JConnectionManager.getConnection();
          ClusteringModel clusteringmodel = (ClusteringModel)dmeConn.retrieveObject(m_mar.getMiningModel().toUpperCase(), NamedObject.model);
          // getRule is only reachable through the ODMrOraClusteringModel wrapper. If the model is
          // not an OraClusteringModel, the cast two lines down throws and the catch shows the
          // error message.
          if(clusteringmodel instanceof oracle.dmt.jdm.clustering.OraClusteringModel)
          {
            clusteringmodel = new ODMrOraClusteringModel(dmeConn, (oracle.dmt.jdm.clustering.OraClusteringModel)clusteringmodel);
          }
          Cluster cluster = clusteringmodel.getCluster(clusterId);
          Rule rule = ((ODMrOraClusteringModel) clusteringmodel).getRule(clusterId);
          if(rule == null)
          {
            // Turns a missing rule into the same error message path as any other failure.
            throw new Exception();
          }
          // The lookup table keyed by model name is passed to both the antecedent and consequent
          // formatters.
          Hashtable textLookupTable = DatabaseMetadata.getODMrTextLookupTable(clusteringmodel.getName());

          CompoundPredicate antecedent = (CompoundPredicate) rule.getAntecedent();
          StringBuffer sbAntecedent = new StringBuffer(BrowserUtils.getAntecedentString(antecedent, textLookupTable));
          CompoundPredicate consequent = (CompoundPredicate) rule.getConsequent();
          StringBuffer sbConsequent = new StringBuffer(BrowserUtils.getConsequentString(consequent, textLookupTable));
          String ruleIF = DM4JResourceUtilities.getUIString("COMMON_RULES_IF");
          String ruleTHEN = DM4JResourceUtilities.getUIString("COMMON_RULES_THEN");
          StringBuffer sb = new StringBuffer(ruleIF + "\n");
          sb.append(sbAntecedent.toString());
          sb.append("\n\n");
          sb.append(ruleTHEN + "\n");
          sb.append(sbConsequent.toString());
          sb.append("\n\n");
          sb.append(DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE") + "=" + toPercent(rule.getConfidence()));
          sb.append("\n");
          // Treats the rule's support as a fraction of the cluster's cases. For example, 200 cases
          // × 0.125 gives 25. The long cast drops any fraction, so 0.129 gives 25.8 and then 25.
          long support = (long)(cluster.getCaseCount()  * rule.getSupport());
          sb.append(DM4JResourceUtilities.getUIString("SORT_DIALOG_RULE_SUPPORT") + "=" + support);
          txtRule.setText(sb.toString());
        }
        catch (Exception ex)
        {
          txtRule.setText(DM4JResourceUtilities.getUIString("MINING_RULE_ERROR_MSG"));
        }
        finally
        {
          // Closes the mining connection whatever the outcome, ignoring close errors.
          try { if (dmeConn != null) dmeConn.close(); } catch (Exception ignore) {}
        }
      }
    };
    // load the rule on a background thread
    new Thread(runnable).start();
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Scales a fraction to a percentage rounded half-up to two places. For example, 0.456789 becomes
   * 45.6789 and then 45.68. new BigDecimal(double) keeps the exact binary value, so a product that
   * prints as an exact tie may round down.
   */
  private String toPercent(double d)
  {
    return DM4JNumericFormat.getInstance(true, 2, 2).format(
        new BigDecimal(d * 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
  }
}
