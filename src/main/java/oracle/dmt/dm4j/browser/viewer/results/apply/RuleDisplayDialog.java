/*
 * Opens a non-modal viewer for one rule or node of an apply result and chooses its content panel
 * from the model type string. ABN_MODEL uses RuleDisplayPanel, both clustering types share
 * ClusteringRuleDisplayPanel, and DT_MODEL uses NodeDisplayPanel. The panel is shown at 450 by 300
 * with the rule viewer help topic. A static helper turns a SimplePredicate into readable text.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.Dimension;

import javax.datamining.rule.SimplePredicate;
import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

/**
 * This is the dialog for viewing the rules.
 */
public class RuleDisplayDialog extends DM4JDialog {
    public static char DOT = (char) 0x2022;
    static int WIDTH = 450;
    static int HEIGHT = 300;

    GriddedPanel m_panel;

    JFrame m_parent;

    String m_type;

    public RuleDisplayDialog(JFrame parent, OraMiningApplyResult result,
            int ruleId, String type) throws Exception {
        // Chains to the three-argument constructor with an empty title, which is replaced just
        // below from the UI resources.
        this(parent, "", 5);
        setTitle(DM4JResourceUtilities.getUIString("APPLY_RESULT_RULE_VIEWER"));
        setModal(false);

        m_parent = parent;
        m_type = type;

        // The comparisons call equals on m_type, so type must not be null.
        if (m_type.equals("ABN_MODEL")) {
            m_panel = new RuleDisplayPanel(this, result, ruleId);
        } else if (m_type.equals("CLUSTERING_KMEANS_MODEL")) {
            m_panel = new ClusteringRuleDisplayPanel(this, result, ruleId);
        } else if (m_type
                .equals("CLUSTERING_OCLUSTER_MODEL")) {
            m_panel = new ClusteringRuleDisplayPanel(this, result, ruleId);
        } else if (m_type.equals("DT_MODEL")) {
            m_panel = new NodeDisplayPanel(this, result, ruleId);
        }

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH,
                HEIGHT), "dm4j_apply_result_rule_viewer_html", false);
    }

    /**
     * Create a dialog with the specified owner frame, title and modality.
     * 
     * @param owner
     *            JFrame
     * @param title
     *            String
     * @param modality
     *            int
     */
    public RuleDisplayDialog(JFrame owner, String title, int modality) {
        super(owner, title, modality);
    }

    /**
     * A numeric predicate reads as attribute name, operator enum name and value, for example AGE,
     * its operator name and 30. A categorical predicate lists its category values joined by
     * commas, for example M,F. With no categories, the text ends after the operator and a space.
     */
    static StringBuffer getSimplePredicateString(SimplePredicate predicate) {
        StringBuffer text = new StringBuffer();
        // test the predicate type
        if (predicate.isNumericalValue()) {
            text.append(predicate.getAttributeName() + " "
                    + predicate.getComparisonOperator().name() + " "
                    + predicate.getNumericalValue());

        } else {
            text = new StringBuffer(predicate.getAttributeName() + " "
                    + predicate.getComparisonOperator().name() + " ");

            // categorical attribute is a multivalue predicate
            Object[] categories = predicate.getCategoryValues();
            if(categories != null) {
                for (int i = 0; i < categories.length; i++) {
                    text.append(categories[i]);
                    if (i != categories.length - 1) {
                        text.append(",");
                    }
                }
            }
        }
        return text;
    }
}
