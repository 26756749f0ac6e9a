/*
 * Shows the activity's sample option in a dialog that hosts a SamplePanel. It is sized 475 by 500
 * and linked to a help topic through DialogUtilities. In view-only mode the cancel button reads as
 * the close label and OK is disabled before the dialog is shown.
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

public class SampleDialog extends DM4JDialog 
{
    static int WIDTH = 475;
    static int HEIGHT = 500;
    
    SamplePanel m_panel = null;
    JDialog m_parentDialog = null;
    public SampleDialog(JDialog parent, BrowserContext context, boolean viewOnly) throws Exception
    {
        // The title comes from the activity bundle with its mnemonic stripped, and option value 7
        // is passed unchanged to DM4JDialog.
        this(parent, BrowserUtils.getActivityBundleInstance().
                getStringNoMnemonic("OPTION_SAMPLE_DLG_TITLE"), 7);
        if(viewOnly)
        {
            setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            setOKButtonEnabled(false);
        }
        m_parentDialog = parent;
        m_panel = new SamplePanel(this, context, viewOnly);
        // Called last, after the button changes, so they are already in place when the dialog is
        // displayed.
        DialogUtilities.displayDialog(this,
                 m_panel, 
                new Dimension(WIDTH, HEIGHT), 
                 "dm4j_activity_option_random_sample_html");
    }

    /**
     * Creates a new SampleDialog instance.
     * @param parent Dialog from which the dialog is displayed.
     * @param title Dialog title
     * @param options Dialog options passed on to DM4JDialog
     */
    public SampleDialog(Dialog parent, String title, int options)
    {
        super(parent, title, options);
    }
}
