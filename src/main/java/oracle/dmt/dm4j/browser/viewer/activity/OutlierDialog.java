package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Modal editor for outlier treatment options that wraps an OutlierPanel. Showing the dialog
 * happens inside the constructor.
 */
public class OutlierDialog extends DM4JDialog {

	// Dialog parameters
	static int WIDTH = 475;
	static int HEIGHT = 550;

	// Definition state
	OutlierTreatmentStepOptions m_state;

	// Panel
	OutlierPanel m_panel;

	// Parent dialog
	JDialog m_parentDialog;

	/**
	 * Constructor
	 * 
	 * @param dlg parent dialog
	 * @param state outlier treatment step options
	 * @param readOnly true to show the options without allowing changes
	 */
	public OutlierDialog(JDialog dlg, OutlierTreatmentStepOptions state, boolean readOnly) throws Exception {

		// Call super
		super(dlg, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_OUTLIER_DLG_TITLE"), 7);

		// Setup buttons
		if (readOnly) {
			// In read-only mode, cancel becomes Close and OK is disabled, so the dialog cannot
			// commit changes.
			this.setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
			this.setOKButtonEnabled(false);
		}

		// Dialog
		this.m_state = state;
		this.m_parentDialog = dlg;
		// The panel is built after the read-only button setup, with the same flag, so it can hide
		// its own editing controls.
		this.m_panel = new OutlierPanel(this, this.m_state, readOnly);

		// Setup dialog
		DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_outlier_html");
	}

	/** CONSTRUCTOR **/
	public OutlierDialog(Dialog parent, String title, int dialogType) {
		super(parent, title, dialogType);
	}

}
