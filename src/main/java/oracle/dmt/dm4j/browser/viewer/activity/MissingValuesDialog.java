/*
 * Shows a MissingValuesPanel in a 475 by 500 dialog for editing a MissingValuesStepOptions object.
 * With disable true, the cancel button is relabelled as a close button and OK is disabled, which
 * makes the dialog view-only. The panel registers its own OK and cancel handling on this dialog.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class MissingValuesDialog extends DM4JDialog {
	static int WIDTH = 475;
	static int HEIGHT = 500;
	MissingValuesStepOptions m_state;
	MissingValuesPanel m_panel;
	JDialog m_parentDialog;  

	public MissingValuesDialog(JDialog parentDialog, MissingValuesStepOptions state, boolean disable) throws Exception {
          // Chains to the owner constructor first, since a this(...) call must come before any
          // other statement; the title is read from the activity bundle.
          this(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_MISSING_VALUES_DLG_TITLE"), 7);
          if( disable ) {
        	  setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
        	  setOKButtonEnabled(false);
          }
          m_state = state;
          m_parentDialog = parentDialog;
          // The panel is built after the buttons are set and before display, and gets the same
          // disable flag, so in view-only mode it adds no Restore button.
          m_panel = new MissingValuesPanel(this, m_state, disable) ;         
          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_missing_html");
     }
    public MissingValuesDialog(Dialog owner, String title, int optionsFlags) {
		super(owner, title, optionsFlags);
	}    
}
