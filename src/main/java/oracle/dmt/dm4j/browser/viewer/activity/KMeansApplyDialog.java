package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * This is the KMeans Apply dialog.
 */
public class KMeansApplyDialog extends DM4JDialog {

    /**
     * Fixed size in pixels, shared by every instance because the fields are static.
     */
    static int WIDTH = 550;
    static int HEIGHT = 575;

    ClusteringApplyPanel m_panel;
    JDialog m_parentDialog;

    /**
     * Constructor
     * 
     * @param oParent
     *            JDialog parent window
     * @param context
     *            browser context
     * @param applicover
     *            when true the dialog is read-only and only offers a Close button
     * @throws Exception
     */
    public KMeansApplyDialog(JDialog oParent, BrowserContext context, boolean applicover) throws Exception {
        this(
                oParent,
                BrowserUtils
                        .getActivityBundleInstance()
                        .getStringNoMnemonic("OPTION_KMEANS_APPLY_DLG_TITLE"), 7); //$NON-NLS-1$
        // In read-only mode Cancel becomes Close and OK is disabled, so the dialog can only be
        // dismissed without applying changes.
        if (applicover) {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        this.m_parentDialog = oParent;
        // The panel is built after the button setup and gets the same read-only flag, so its
        // controls match the disabled OK button.
        m_panel = new ClusteringApplyPanel(this, context, applicover);
        // Shown last, once the panel exists; the help topic id must match an entry in the help
        // set.
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
                "dm4j_activity_option_kmean_apply_html"); //$NON-NLS-1$
    }

    public KMeansApplyDialog(Dialog owner, String title, int flag) {
        super(owner, title, flag);
    }

}
