/*
 * Shows the OCluster build options in a dialog. The public constructor chains to the
 * owner/title/buttons constructor, switches the buttons to read-only form when asked, keeps the
 * options object, then builds an OClusterPanel over it and hands the panel to
 * DialogUtilities.displayDialog with a fixed size and help topic. Its sizes are private instance
 * fields rather than statics, so each dialog holds its own copy.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.OClusterBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Dialog that houses the OCluster settings
 *
 */
public class OClusterDialog extends DM4JDialog {
    //Dialog height and width
    private int WIDTH = 475;
    private int HEIGHT = 350;

    // state, panel, and parent dialog
    OClusterBuildStepOptions m_state;
    OClusterPanel m_panel;
    JDialog m_parentDialog;


    /**
     * Constructor
     *
     * @param parentDialog
     * @param state
     * @param bReadOnly
     * @throws Exception
     */
    public OClusterDialog(JDialog parentDialog, OClusterBuildStepOptions state, boolean bReadOnly) throws Exception   {
        this(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_OCLUST_DLG_TITLE"), 
             7);
           
        // In read-only mode, cancel is shown as close and OK is disabled.
        if (bReadOnly)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        // keeps the OC options 
        m_state = state;
        m_parentDialog = parentDialog;
        // The panel is built from m_state, so the assignment above has to come first.
        m_panel = new OClusterPanel(this, m_state, bReadOnly);
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_ocluster_html");
    }

    /**
     * Only forwards owner, title and button value to DM4JDialog.
     */
    public OClusterDialog(Dialog owner, String title, int buttons) {
        super(owner, title, buttons);
    }


}
