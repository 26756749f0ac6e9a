/*
 * Shows a ClusteringApplyPanel in a dialog. The public constructor chains to the
 * owner/title/buttons constructor, switches the buttons to read-only form when asked, creates the
 * panel from the BrowserContext with the same read-only flag, and passes it to
 * DialogUtilities.displayDialog with a fixed size and help topic. Unlike the other dialogs here,
 * it keeps no options object of its own: the panel is handed the context directly.
 */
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
 * Dialog that houses the ClusteringApplyPanel
 *
 */
public class OClusterApplyDialog extends DM4JDialog {
    //Dialog height and width
    static int WIDTH = 550;
    static int HEIGHT = 575;

    // panel and parent dialog
    ClusteringApplyPanel m_panel;
    JDialog m_parentDialog;

     /**
      * Constructor
      *
      * @param parentDialog
      * @param bContext
      * @param bReadOnly
      * @throws Exception
      */
    public OClusterApplyDialog(JDialog parentDialog, BrowserContext bContext, boolean bReadOnly) throws Exception   {
        this(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_OCLUST_APPLY_DLG_TITLE"), 
             7);

        // When read-only, cancel is relabelled as close and OK is disabled, leaving dismissal as
        // the only action.
        if (bReadOnly)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        m_parentDialog = parentDialog;
        // The dialog passes itself as the panel's parent, and the panel is built only after the
        // button labels are set.
        m_panel = new ClusteringApplyPanel(this, bContext, bReadOnly);
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), 
              "dm4j_activity_option_ocluster_apply_html");
    }

    /**
     * Only forwards owner, title and button value to DM4JDialog.
     */
    public OClusterApplyDialog(Dialog owner, String title, int buttons) {
        super(owner, title, buttons);
    }
}
