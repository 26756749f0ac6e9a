package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/**
 * This class defines the small and large PreviewDialogs invoked in
 * the xform wizard.
 */
public class PreviewDialog extends DM4JDialog {
    // dimension info for the LARGE dialog
    static int WIDTH = 700;
    static int HEIGHT = 420;

    PreviewPanel m_panel;
    JDialog m_parentDialog;

    /**
     * Constructor for dialog. This is for *small* preview dialog
     * See other complete dialog.
     *
     * @param owner
     *            Swing parent.
     * @param state
     *            state handler
     * @param defaultName
     *            default transformation name
     */
    public PreviewDialog(JDialog owner, WizardState state,
                         String defaultName)
           throws Exception
    {
        // default to small
        this(owner, state, false, defaultName);
    }


    /**
     * Constructor.
     *
     * @param owner
     *            parent dialog
     * @param state
     *            construction state
     * @param fullPreview
     *            is true for a LARGE dialog, false for a small dialog
     * @param defaultName
     *            default transformation name
     */
    public PreviewDialog(JDialog owner, WizardState state,
                         boolean fullPreview, String defaultName)
           throws Exception
    {
        // create a panel with an OK and Cancel button, webhelp button, etc
        this(owner,
             ResourceUtilities.getUILabel("SHOW_PREVIEW_DIALOG_TITLE"),
                   5);


        m_parentDialog = owner;
        // The panel is built before displayDialog because displayDialog receives it for display.
        m_panel = new PreviewPanel(this, state, fullPreview, defaultName);
        if (fullPreview == true)
            // LARGE resize usage dialog page here
            DialogUtilities.displayDialog(this, m_panel,
                new Dimension(WIDTH, HEIGHT),
                "dm4j_preview_html");
        else
        {
            // SMALL
            DialogUtilities.displayDialog(this, m_panel,
                new Dimension(350, 500),
                "dm4j_preview_html",  false);
        }
   }



	/**
	* Constructs a DM4JDialog.
	* @param owner Dialog from which this dialog was launched.
	* @param title Dialog title
	* @param buttonMask  Dialog button mask
	*/
	public PreviewDialog(Dialog owner, String title, int buttonMask) {
		super(owner, title, buttonMask);
	}


}
