/*
 * Shows one selected decision-tree node: its predicted value, support, confidence, case count and
 * level, plus its split rule as a simplified rule, the full path rule or the surrogate list. The
 * constructor lays out the widgets in jbInit and then fills them in runTimePanelLoad, which also
 * sets m_modelDetail, the field getRule and getFullRule read to find the root. The chosen rule
 * mode is written to the parent TreeNodeDetailPane's static flags, so the next panel built for
 * another node reads it back and opens in the same mode. Both rule builders walk parent links from
 * the node up to the root.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.Predicate;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;

/**  This class represents the Predicate Panel for a tree node object.
 */
public class TreeNodePredicatePanel extends GriddedPanel {

  private JLabel m_pvalue = new JLabel();
  private JLabel m_cases = new JLabel();
  private JLabel m_level = new JLabel();
  private JLabel m_support = new JLabel();
  private JLabel m_confidence = new JLabel();

  /**
   * Only enabled in full-rule mode; when ticked, the full rule is listed from the node up toward
   * the root instead of root first.
   */
  private JCheckBox m_reverseFullRule = new JCheckBox();

  private JRadioButton m_radioSimpleRule = new JRadioButton();
  private JRadioButton m_radioSurrogate = new JRadioButton();
  private JRadioButton m_radioFullRule = new JRadioButton();

  private JTextArea m_predicate = new JTextArea();

  private ClassificationModel m_model = null;
  private TreeNode m_selectedNode = null;
  private TreeNodeDetailPane m_parent = null;

  /**
   * Stays null until runTimePanelLoad runs, so the rule builders must not be called before that.
   */
  private TreeModelDetail m_modelDetail = null;

  /**
   * Constructor for the tree node predicate panel.
   */
  public TreeNodePredicatePanel(TreeNodeDetailPane parent, ClassificationModel model, TreeNode selectedNode) {

    m_model = model;
    m_selectedNode = selectedNode;
    m_parent = parent;
    // The layout must exist before runTimePanelLoad sets values and picks a radio button; an
    // exception in either step is only printed, leaving the panel partly filled.
    try {
      jbInit();
      runTimePanelLoad();
    }  catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The row counter advances after each value component, so each label sits on the same row as
    // its value.
    int y = 1; // Start with first row as 1 for a GriddedPanel.

    // If you modify the Radio Buttons or the Check box, make sure
    // you change runTimePanelLoad() too.
    m_reverseFullRule.setText(DM4JResourceUtilities.getUIString("TREE_NODE_FULL_RULE"));
    // The checkbox and the full-rule radio button share one label text.
    m_radioFullRule.setText(DM4JResourceUtilities.getUIString("TREE_NODE_FULL_RULE"));
    m_radioSimpleRule.setText(DM4JResourceUtilities.getUIString("TREE_NODE_RULE"));
    m_radioSurrogate.setText(DM4JResourceUtilities.getUIString("TREE_NODE_SURROGATE"));
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_PREDICTED_VALUE")), TOPLABELITEMINSETS, y, 1);
    addComponent(m_pvalue, TOPVALUEITEMINSETS, y++, 2);
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_SUPPORT")), MIDLABELITEMINSETS, y, 1);
    addComponent(m_support, MIDVALUEITEMINSETS, y++, 2);
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_CONFIDENCE")), MIDLABELITEMINSETS, y, 1);
    addComponent(m_confidence, MIDVALUEITEMINSETS, y++, 2);
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_CASES")), MIDLABELITEMINSETS, y, 1);
    addComponent(m_cases, MIDVALUEITEMINSETS, y++, 2);
    addComponent(new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_LEVEL")), MIDLABELITEMINSETS, y, 1);
    addComponent(m_level, MIDVALUEITEMINSETS, y++, 2);

    JLabel predLabel = new JLabel(DM4JResourceUtilities.getUIString("TREE_NODE_SPLIT_RULES"));

    m_predicate.setEditable(false);
    m_predicate.setLineWrap(true);
    m_predicate.setWrapStyleWord(true);

    String accessibleStr = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_DETAIL");
    DM4JAccessibilityUtils.setAccessibleName(m_predicate,
                                             accessibleStr);

    JScrollPane predicatePane = new JScrollPane();
    predicatePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    predicatePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Adding the text area to the viewport makes it the scrolled view.
    predicatePane.getViewport().add( m_predicate, null );

    // Each radio handler sets the checkbox state, records the mode in the parent and then redraws
    // the rule text.
    m_radioSimpleRule.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableReverseRuleCheckbox(false);
        m_parent.setShowSimplifiedRule();
        m_predicate.setText(getRule(m_selectedNode, false));
      }
    } );

    m_radioSurrogate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableReverseRuleCheckbox(false);
        m_parent.setShowSurrogates();
        loadSurrogate();
      }
    });

    m_radioFullRule.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Full-rule mode enables the checkbox but clears it, so the rule starts in root-to-node
        // order.
        enableReverseRuleCheckbox(true, false);
        m_parent.setShowFullRule( false );
        m_predicate.setText(getFullRule(m_selectedNode, false));
      }
    });

    m_reverseFullRule.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The reverse choice is also stored in the parent, alongside the full-rule mode.
        m_parent.setShowFullRule( m_reverseFullRule.isSelected() );
        m_predicate.setText(getFullRule(m_selectedNode, m_reverseFullRule.isSelected()));
      }
    });

    // The group keeps exactly one rule mode selected at a time.
    ButtonGroup bg = new ButtonGroup();
    bg.add(m_radioSimpleRule);
    bg.add(m_radioFullRule);
    bg.add(m_radioSurrogate);

    addComponent(predLabel, TOPLABELITEMINSETS, y, 1);
    addComponent(m_radioSimpleRule, TOPLABELITEMINSETS, y, 2);
    addComponent(m_radioFullRule, TOPLABELITEMINSETS, y, 3);
    addComponent(m_radioSurrogate, TOPLABELITEMINSETS, y++, 4);

    addFilledComponent(predicatePane, MIDVALUEITEMINSETS, y++, 1, 6, 2, 1);

  }

  /**
   * Disabling also unticks the box, since the one flag is used for both enabled and selected.
   */
  private void enableReverseRuleCheckbox(boolean enable) {
    enableReverseRuleCheckbox(enable, enable);
 }

  private void enableReverseRuleCheckbox(boolean enable, boolean selected) {
    m_reverseFullRule.setEnabled(enable);
    m_reverseFullRule.setSelected(selected);
  }

  /**
   * Populates data into the UI
   * @throws Exception if the viewer panel could not be built
   */
  private void runTimePanelLoad() throws Exception {

    // The cast assumes the model detail is a tree detail; if it is not, the exception ends up in
    // the constructor's catch.
    m_modelDetail = (TreeModelDetail)m_model.getModelDetail();

    // Set the predicted value.
    m_pvalue.setText(m_selectedNode.getPrediction().toString());
    NumberFormat formatter = DM4JNumericFormat.getInstance(true, 0);
    m_cases.setText(formatter.format(m_selectedNode.getCaseCount()));
    m_level.setText(formatter.format(m_selectedNode.getLevel()));

    float support = 0F;
    float confidence = 0F;

    long nodeCases              = m_selectedNode.getCaseCount(); // Node cases
    long rootCases              = m_modelDetail.getRootNode().getCaseCount();
    Object predValue            = m_selectedNode.getPrediction();
    long targetCount            = m_selectedNode.getTargetCount(predValue);

    // Float division, so a zero count gives NaN or Infinity rather than an exception. Example: 50
    // node cases out of 200 root cases gives support 0.25.
    support = (float)nodeCases / (float)rootCases;
    // Confidence is the share of the node's cases that have the predicted value, e.g. 30 of 50
    // gives 0.6.
    confidence = (float)targetCount / (float)nodeCases;

    m_support.setText(toPercent(support));
    m_confidence.setText(toPercent(confidence));

    // Check the current state.
    if ( m_parent.isShowSimplifiedRule() ) {
      m_radioSimpleRule.setSelected(true);
      enableReverseRuleCheckbox(false);
      m_predicate.setText(getRule(m_selectedNode, false));
    }
    else if ( m_parent.isShowSurrogates() ) {
      m_radioSurrogate.setSelected(true);
      enableReverseRuleCheckbox(false);
      loadSurrogate();
    }
    else if ( m_parent.isShowFullRule() ) {
      m_radioFullRule.setSelected(true);
      enableReverseRuleCheckbox(true, false);
      m_predicate.setText(getFullRule(m_selectedNode, false));

    }
  }

  private String toPercent(float pct) {
    String pctStr = null;
    NumberFormat formatter = DM4JNumericFormat.getInstance(true, 2, 2);
    // Scales the fraction to a percent and rounds half-up to two places before formatting, e.g.
    // 0.25 becomes 25.00.
    BigDecimal percentValue = new BigDecimal(pct*100.0);
    percentValue = percentValue.setScale(2, BigDecimal.ROUND_HALF_UP);
    pctStr = formatter.format(percentValue.doubleValue());
    return  pctStr;
  }

  /** Method to load the Predicate panel with the surrogate information */
  private void loadSurrogate() {

    // Each surrogate goes on its own line, numbered from 0; a null array leaves the text empty.
    Predicate[] surrogates = m_selectedNode.getSurrogates();
    String returnStr = "";

    if ( surrogates != null) {
      String predicateStr = null;
      for (int i=0; i<surrogates.length; i++) {
        predicateStr = Integer.toString(i) + ": " +
            surrogates[i].toString();
        returnStr += predicateStr + "\n";
      }
    }
    m_predicate.setText(returnStr);
  }

  /**
   * For the specified node this method returns a string representing the
   * rule from root to the node, keeping one predicate per column.
   * @return a String of the form "predicate1 AND predicate2 AND predicateN"
   */
  private String getRule(TreeNode node, boolean reverse) {

    // Filled leaf-first: the node, then each ancestor, stopping before the root, which has no
    // predicate.
    ArrayList rule = new ArrayList();
    // Keyed by the column name, so only the last predicate on each column is kept,
    // at the position where that column first appeared.
    LinkedHashMap rules = new LinkedHashMap();
    String display = "";
    try {
      TreeNode root = m_modelDetail.getRootNode();

      // Identifiers are compared rather than object references; if the node is the root, the list
      // stays empty and the rule is an empty string.
      while (node.getIdentifier() != root.getIdentifier()){
        rule.add(node);
        node = node.getParent();
      }

      // Without reverse, the list is flipped so predicates read from the root down to the node.
      if ( reverse == false) {
        // Recompute the rule vector from the end
        ArrayList revRule = new ArrayList();
        for ( int i = rule.size() - 1; i>=0; i--) {
          revRule.add(rule.get(i));
        }
        rule = null;
        rule = revRule;
      }

      for ( int i=0; i<rule.size(); i++) {
        String predColumnName =  ( (TreeNode)rule.get(i)).getPredicate().toString();
        // The text before the first space of the predicate is used as the column key. Example: a
        // path with "AGE > 30" then "AGE > 45" keeps only "AGE > 45", placed where AGE first
        // appeared. A predicate string with no space throws here and yields the error text.
        rules.put( predColumnName.substring(0, predColumnName.indexOf(" ")), predColumnName);
      }

      // Join the predicates for display
      Iterator it = rules.entrySet().iterator();
      // The localized AND text is placed between entries only, not after the last.
      while ( it.hasNext() ) {
        String inode =  (String) ((Map.Entry) it.next()).getValue();
        display += inode;
        if ( it.hasNext() )
          display += DM4JResourceUtilities.getUIString("TREE_NODE_RULE_AND");
      }
   } catch(Exception e) {
     // Any failure while walking or formatting replaces the whole rule with the error text.
     display = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
     e.printStackTrace();
   }
   return display;
  }

  /**
   * For the specified node this method returns a string representing the
   * rule from root to the node.
   * @return a String of the form "predicate1 AND predicate2 AND predicateN"
   */
  private String getFullRule(TreeNode node, boolean reverse) {
    ArrayList rule = new ArrayList();
    String display = "";
    try {
      TreeNode root = m_modelDetail.getRootNode();
      // Same upward walk as getRule, but every predicate on the path is kept, including repeats on
      // one column.
      while (node.getIdentifier() != root.getIdentifier()){
        rule.add(node);
        node = node.getParent();
      }

      if ( reverse == false) {
        // Recompute the rule vector from the end
        ArrayList revRule = new ArrayList();
        for ( int i = rule.size() - 1; i>=0; i--) {
          revRule.add(rule.get(i));
        }
        rule = null;
        rule = revRule;
      }

      // Three path nodes give "p1 AND p2 AND p3", with AND taken from the resource string.
      for ( int i=0; i<rule.size(); i++) {
        TreeNode inode = (TreeNode)rule.get(i);
        display += inode.getPredicate().toString();
        if ( i != rule.size() - 1 )
          display += DM4JResourceUtilities.getUIString("TREE_NODE_RULE_AND");
      }
   } catch(Exception e) {
     display = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
     e.printStackTrace();
   }
   return display;
  }
}
