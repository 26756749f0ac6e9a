/*
 * Shows, in a read-only text area, the IF/THEN rule for one decision-tree node of the model behind
 * an apply result, followed by its confidence and support. The constructor builds the layout and
 * then shows the node once; two radio buttons switch the IF part between the node's full path
 * predicate and its surrogate predicates, and redisplay the same node. Each display runs on a new
 * thread that opens a connection, retrieves the classification model, reads its tree detail and
 * the node, assembles the text and closes the connection. The full-rule and surrogate strings are
 * kept in fields after they are first built, and reused unless they hold the error message.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.resource.Connection;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

public class NodeDisplayPanel extends GriddedPanel {
    RuleDisplayDialog m_parentDialog;

    private MultiLineLabel mlblStepDescription = new MultiLineLabel();

    private JLabel lblRule = new JLabel();

    private JTextArea txtRule = new JTextArea();

    private JScrollPane scrollRule = new JScrollPane();

    private JRadioButton m_radioSurrogate = new JRadioButton();

    private JRadioButton m_radioFullRule = new JRadioButton();

    private OraMiningApplyResult m_mar = null;

    /**
     * Fixed at construction; both radio listeners redisplay this same id, so the cached rule
     * strings below are never shared between nodes.
     */
    private int m_nodeId;

    /**
     * Cached surrogate text, built on first use; if it holds the error message it is rebuilt on
     * the next display.
     */
    private StringBuffer m_surrogate = null;

    /**
     * Cached full path rule, with the same rebuild-on-error rule as the surrogate cache.
     */
    private StringBuffer m_fullRule = null;

    /**
     * Starts true to match the full-rule radio, which is selected before the first display.
     */
    private boolean m_bShowFullRule = true;

    public NodeDisplayPanel(RuleDisplayDialog parentDialog,
                             OraMiningApplyResult mar,
                             int nodeId) throws Exception {
        try {
            m_mar = mar;
            m_nodeId=nodeId;
            m_parentDialog = parentDialog;            
            jbInit();            
        } catch(Exception e) {
            throw e;
        }
    }
    
    private void jbInit() throws Exception {
        BrowserUtils.getBundleInstance();
        int row = 0;
        
        mlblStepDescription.setText(DM4JResourceUtilities.getUIString("APPLY_RESULT_RULE_VIEWER_DESC"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

        // The description goes in row 0; the two increments that follow leave empty spacer rows,
        // so the label lands in row 3 and the scroll pane in row 4.
        addFilledComponent(mlblStepDescription,
            new Insets(10, 0, 10, 0), row++, 0, 3, 1, 1);
        
        // add spacer
        row++;
        row++;

        // rule dialog
        lblRule.setText(DM4JResourceUtilities.getUIString("COMMON_NODE_DETAIL"));
        // Ties the label to the text area, so assistive tools and mnemonics refer to the rule
        // text.
        lblRule.setLabelFor(txtRule);
        addComponent(lblRule,
            new Insets(5, 0, 0, 0), row++, 0);
        txtRule.setEditable(false);        
        txtRule.setLineWrap(true);
        txtRule.setWrapStyleWord(true);
        // The wrapped text area sits in the scroll pane's viewport, so long rules scroll
        // vertically instead of growing the panel.
        scrollRule.getViewport().add(txtRule);
        addFilledComponent(scrollRule,
            new Insets(5, 0, 0, 0), row++, 0, 3, 2, 1);

        // radios
        m_radioFullRule.setText(DM4JResourceUtilities.getUIString("TREE_NODE_FULL_RULE"));
        m_radioSurrogate.setText(DM4JResourceUtilities.getUIString("TREE_NODE_SURROGATE"));
        
        m_radioFullRule.setSelected(true);
        // Each listener sets the display mode before redisplaying, because the worker thread reads
        // the flag to pick the IF text.
        m_radioSurrogate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_bShowFullRule=false;
                displayNode(m_nodeId);
            }
            
        });
        m_radioFullRule.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_bShowFullRule=true;
                displayNode(m_nodeId);
            }
        });
        
        // Grouping makes the two radios mutually exclusive, so exactly one mode is selected at a
        // time.
        ButtonGroup g1 = new ButtonGroup();
        g1.add(m_radioFullRule);
        g1.add(m_radioSurrogate);
        row++;
        addComponent(m_radioFullRule, new Insets(5, 0, 0, 0), row, 0);
        addComponent(m_radioSurrogate, new Insets(5, 0, 0, 0), row++, 1);
        
        loadDefaultValues();
    }

    protected void loadDefaultValues() throws Exception {       
        displayNode(m_nodeId);
    }
    
    /**
     * Will update the textbox with the String representation of the rule of
     * this node according to the source selected, if any.
     * @param id node ID to display rule for
     */
    protected void displayNode(final int id) {
        setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
        Runnable r = new Runnable() {
            public void run() {
                Connection conn = null;
                // The placeholder stays if any step below throws, since the catch only prints the
                // stack trace.
                txtRule.setText(DM4JResourceUtilities.getUIString("COMMON_LOADING"));
                try {
                    conn = DM4JConnectionManager.getConnection();
                    ClassificationModel model =
                      (ClassificationModel) conn.retrieveObject(m_mar.getMiningModel().toUpperCase(), NamedObject.model);
                    TreeModelDetail tmd = (TreeModelDetail) model.getModelDetail();
                    TreeNode node = tmd.getNode(id);
                    
                    String strIf = DM4JResourceUtilities.getUIString("COMMON_RULES_IF");
                    String strThen = DM4JResourceUtilities.getUIString("COMMON_RULES_THEN");
                    StringBuffer showRule = new StringBuffer(strIf);
                    
                    // If
                    showRule.append("\n");
                    
                    if(m_bShowFullRule) {
                        showRule.append(showFullRule(tmd, node));
                    } else {
                        showRule.append(loadSurrogate(node));
                    }
                    
                    // Then
                    showRule.append("\n\n");
                    showRule.append(strThen);
                    showRule.append("\n");
                    showRule.append(showTarget(tmd, node));
                    
                    // Rule Statistics
                    float support = 0F;
                    float confidence = 0F;
                    
                    long nodeCases = node.getCaseCount();
                    TreeNode root = tmd.getRootNode();
                    float total = root.getCaseCount();
                    // Holding the case counts as floats keeps the ratios below in floating point;
                    // with long operands alone they would truncate to 0 or 1.
                    float totalExamined = nodeCases;
                    
                    Object attr = node.getPrediction();

                    float count = node.getTargetCount(attr);
                    
                    // Example: root 200 cases and node 50 gives support 0.25; 40 cases of the
                    // predicted value gives confidence 0.8. If the node or root has zero cases the
                    // ratio is NaN, toPercent's BigDecimal throws, and the loading text remains.
                    support = totalExamined/total;
                    confidence = count/nodeCases;
                    showRule.append("\n\n");
                    String strConfidence =
                      DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE");
                    String strSupport =
                      DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT");
                    
                    showRule.append(strConfidence + "=" + toPercent(confidence));
                    
                    showRule.append("\n");
                    showRule.append(strSupport + "=" + toPercent(support));
                    
                    txtRule.setText(showRule.toString());    
            
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    // Close failures are ignored so they cannot hide the display result.
                    try {
                        if (conn != null)
                            conn.close();
                    } catch (Exception ef) {
                    }
                }
            }   
    };
    // The default cursor is restored right after the thread starts, not when loading finishes.
    new Thread(r).start();
    setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
    
    private String toPercent(float ratio) {
        // Scales the ratio to a percentage rounded half-up to two decimals; for example 0.125
        // becomes 12.5, which prints as 12.50 with the numeric formatter.
        double d = new BigDecimal(ratio*100d).setScale(2,
      BigDecimal.ROUND_HALF_UP).doubleValue(); 
        
        return DM4JNumericFormat.getInstance(true,2,2).format(d);
        
    }
    
    private String showFullRule(TreeModelDetail tmd, TreeNode node)
      {
        // show full path rule
        if(null!=m_fullRule) {
            String message = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
            
            // A cached value equal to the localized error message falls through, so a failed build
            // is retried on the next call.
            if(0!=m_fullRule.toString().compareTo(message)) {
                return m_fullRule.toString();
            }
        }
        
        ArrayList nodes = new ArrayList();
        Predicate p = null;
        // The buffer is replaced before building, so a partial result from an earlier attempt
        // never leaks into this one.
        m_fullRule = new StringBuffer();
        try {
            TreeNode curNode = node;
            TreeNode root = tmd.getRootNode();
            
            // Walks parent links from the node until reaching the root's id, collecting the node
            // first and then its ancestors; the root's own predicate is never included, and for
            // the root node the rule is empty.
            while(curNode.getIdentifier()!=root.getIdentifier()) {
                nodes.add(curNode);
                curNode = curNode.getParent();
            }

            for(int i=0; i<nodes.size(); i++) {
                TreeNode nodeAdded = (TreeNode) nodes.get(i);
                p = nodeAdded.getPredicate();
                String pString = p.toString();
                m_fullRule.append(pString);
                
                // The localized AND separator goes between predicates only, so n predicates get
                // n-1 separators.
                if(i!=nodes.size()-1) {
                    m_fullRule.append(DM4JResourceUtilities.getUIString("TREE_NODE_RULE_AND"));
                }
            } 
        } catch(Exception e) {
            String message = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
            // Storing the error message both shows it in the IF part and marks the cache for
            // rebuild.
            m_fullRule = new StringBuffer(message);
            e.printStackTrace();
        } 
        return m_fullRule.toString();
    }
    
    private String loadSurrogate(TreeNode node) {
        if(null!=m_surrogate) {
            String message = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
            
            if(0!=m_surrogate.toString().compareTo(message)) {
                return m_surrogate.toString();
            }
            
        }
        
        try {            
            // Surrogates are listed one per line, numbered from 0 as "i: predicate"; a null array
            // caches an empty string.
            Predicate[] preds = node.getSurrogates();
            m_surrogate = new StringBuffer();
            if(null!=preds) {
                for(int i=0; i<preds.length; i++) {
                    String s = Integer.toString(i) + ": " + preds[i].toString();
                    m_surrogate.append(s+"\n");
                }
            }
        } catch(Exception e) {
            String message = DM4JResourceUtilities.getUIString("TREE_NODE_RULE_ERROR");
            m_surrogate = new StringBuffer(message);
            e.printStackTrace();
        }
        
        return m_surrogate.toString();
    }
    
    private String showTarget(TreeModelDetail tmd, TreeNode node) {
        StringBuffer sbuf = new StringBuffer();
        Vector v = null;
        
        try {
            // The consequent comes from the model's rule for this node's identifier; a null
            // consequent gives an empty THEN part.
            Rule rule = tmd.getRule(node.getIdentifier());
            Predicate p = rule.getConsequent();
            
            // no consequent
            if(null==p) {
                return sbuf.toString();
            }
            
            v = new Vector();
            unnestConsequent(p, v);
            // Flattened predicates are joined with " AND" and a line break, appended to every part
            // but the last.
            for (int i = 0; i < v.size(); i++) {
                StringBuffer sub = (StringBuffer) v.elementAt(i);
                // if more than 1 consequent, need to link them
                if (i < v.size() - 1) {
                    sub.append(" AND\n");
                }
                sbuf.append(sub.toString());
            }
            
        } catch(Exception e) {
            // On any failure the THEN part is shown empty rather than partial.
            System.out.println("Error printing Consequent");
            sbuf = new StringBuffer();
        }
        return sbuf.toString();
    }
    
    /**
     *  Visits predicate tree and caches the string form of every
     *  simple predicate found in the cp vector.
     *
     *  @param p Root predicate to unnest
     *  @param cp Vector to cache all simple predicates found
     */
    private void unnestConsequent(Predicate p, Vector cp) {
        if (p instanceof CompoundPredicate) {

            // Terminate recursion at simple pred

            CompoundPredicate tmpPred = (CompoundPredicate) p;
            Predicate[] preds = tmpPred.getPredicates();

            for (int i = 0; i < preds.length; i++)
                unnestConsequent(preds[i], cp);
        }        
        else {
          // Any predicate that is not compound is cast as simple; another predicate type throws a
          // ClassCastException, which showTarget catches, blanking the consequent.
          cp.add(RuleDisplayDialog.getSimplePredicateString((SimplePredicate) p));
        }
    }

}
