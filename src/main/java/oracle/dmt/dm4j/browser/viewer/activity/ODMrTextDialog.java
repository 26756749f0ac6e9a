package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.ODMrTextStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Modal editor for text step options that wraps an ODMrTextPanel. Showing the dialog happens
 * inside the constructor.
 */
public class ODMrTextDialog extends DM4JDialog {

	// Dialog parameters
	int WIDTH = 675;
	int HEIGHT = 625;

	// Definition state
	ODMrTextStepOptions m_state;

	// Panel
	ODMrTextPanel m_panel;

	// Parent dialog
	JDialog m_parentDialog;

	/**
	 * Constructor
	 * 
	 * @param dlg parent dialog
	 * @param state text step options
	 * @param readOnly true to show the options without allowing changes
	 */
	public ODMrTextDialog(JDialog dlg, ODMrTextStepOptions state, boolean readOnly) throws Exception {
		// Call super
		super(dlg, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_TEXT_DLG_TITLE"), 7);

		// Setup buttons
		if (readOnly) {
			// In read-only mode, cancel becomes Close and OK is disabled, so the dialog cannot
			// commit changes.
			this.setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
			this.setOKButtonEnabled(false);
		}

		// Setup dialog
		this.m_state = state;
		this.m_parentDialog = dlg;
		// The panel is built after the read-only button setup, with the same flag, so it can hide
		// its own editing controls.
		this.m_panel = new ODMrTextPanel(this, this.m_state, readOnly);
		DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_text_html");
	}

	/** CONSTRUCTOR **/
	public ODMrTextDialog(Dialog parent, String title, int dialogType) {
		super(parent, title, dialogType);
	}

}
