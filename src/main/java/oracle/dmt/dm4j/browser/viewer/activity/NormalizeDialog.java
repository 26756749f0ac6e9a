/*
 * Shows the normalization step options in a dialog. The public constructor chains to the
 * owner/title/buttons constructor, switches the buttons to read-only form when asked, stores the
 * options, then builds a NormalizePanel over them and passes it to DialogUtilities.displayDialog
 * with a fixed size and a help topic. The panel edits the same options object in place and keeps
 * its own copy for restoring.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Dialog that houses the NormalizePanel
 */
public class NormalizeDialog extends DM4JDialog {
    // sizes for this dialog
    static int WIDTH = 475;
    /**
     * Both sizes are static and not final, so a change to either one affects every NormalizeDialog
     * created afterwards.
     */
    static int HEIGHT = 500;

    // panel and parent dialog
    NormalizePanel m_panel;
    JDialog m_parentDialog;
    NormalizeStepOptions m_state;


    public NormalizeDialog(JDialog parentDialog, NormalizeStepOptions state, boolean bReadOnly) throws Exception   {
        this(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_NORMALIZE_DLG_TITLE"), 
             7);

        // In read-only mode the cancel button reads as close and OK is disabled, so the user can
        // only dismiss the dialog.
        if (bReadOnly)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        // keep the step options in the state variable
        m_state = state;
        m_parentDialog = parentDialog;
        // The options must be assigned before this line because the panel loads from them. The
        // panel also receives bReadOnly, and when it is true the panel adds no restore button.
        m_panel = new NormalizePanel(this, m_state, bReadOnly);
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_normalize_html");
    }

    public NormalizeDialog(Dialog owner, String title, int buttons) {
        super(owner, title, buttons);
    }
}
