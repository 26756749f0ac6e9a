package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;

/**
 * This class defines the Package Settings dialog that is invoked in the
 * xform wizard in the FinishStep.
 */
public class PackageSettingsDialog extends DM4JDialog {
    // dimension info
    static int WIDTH = 400;
    static int HEIGHT = 200;

    FinishState m_state;
    PackageSettingsPanel m_panel;
    JDialog m_parentDialog;

    /**
     * Constructor for dialog.
     * 
     * @param owner
     *            parent dialog.
     * @param state
     *            construction state
     */
    public PackageSettingsDialog(JDialog owner, FinishState state ) throws Exception
    {
        // create a panel with an OK and Cancel button, webhelp button, etc
        this(owner,
            ResourceUtilities.getUILabel("PACKAGE_SETTINGS_DIALOG_TITLE"),
                   DM4JDialog.BUTTON_DEFAULT);
        // The fields are set after the delegating constructor because the panel needs the dialog
        // as its owner. displayDialog runs last, once the panel is built; the help topic ID names
        // the stored procedures help page.
        m_state = state;
        m_parentDialog = owner;
        m_panel = new PackageSettingsPanel(this, m_state);
        // resize usage dialog page here
        DialogUtilities.displayDialog(this, m_panel,
             new Dimension(WIDTH, HEIGHT),
             "dm4j_xform_stored_procedures_html");
   }


	/**
	* Constructs a DM4JDialog.
	* @param owner Dialog from which this dialog was launched.
	* @param title Dialog title
	* @param buttonMask  Dialog button mask
	*/
	public PackageSettingsDialog(Dialog owner, String title, int buttonMask) {
		super(owner, title, buttonMask);
	}

   
}
