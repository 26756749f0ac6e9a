/*
 * Shows a dialog that wraps a DiscretizePanel to edit a discretization step's options, laid out at
 * 475 by 200 with its own help topic. When opened as disabled, OK is turned off and Cancel is
 * relabelled Close, so the options can be viewed but not changed.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class DiscretizeDialog extends DM4JDialog {
	static int WIDTH = 475;
	static int HEIGHT = 200;
	DiscretizationStepOptions m_state;
	DiscretizePanel m_panel;
	JDialog m_parentDialog;

	public DiscretizeDialog(JDialog parentDialog,
			DiscretizationStepOptions state, boolean disabled) throws Exception {
		this(
				parentDialog,
				BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_DISCRETIZE_DLG_TITLE"),
				7);
		// The buttons are adjusted before the panel is built, so the panel starts out in the
		// matching disabled state.
		if (disabled) {
			setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
			setOKButtonEnabled(false);
		}

		m_state = state;
		m_parentDialog = parentDialog;
		m_panel = new DiscretizePanel(this, m_state, disabled);
		DialogUtilities.displayDialog(

		this, m_panel, new Dimension(WIDTH, HEIGHT),
				"dm4j_activity_option_discretize_html");

	}

	public DiscretizeDialog(Dialog parent, String title, int modal) {
		super(parent, title, modal);
	}

}
