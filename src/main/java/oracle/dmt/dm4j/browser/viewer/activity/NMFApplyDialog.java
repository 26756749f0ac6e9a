/*
 * Hosts an NMFApplyPanel built from a BrowserContext in a 550 by 575 dialog, which is displayed as
 * soon as the constructor has built the panel. The disable flag relabels cancel as close, disables
 * OK and is passed on to the panel.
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

public class NMFApplyDialog extends DM4JDialog {
	static int WIDTH = 550;
	static int HEIGHT = 575;
	NMFApplyPanel m_panel;
	JDialog m_parentDialog;  

	public NMFApplyDialog(JDialog parentDialog, BrowserContext context, boolean disable) throws Exception {
          // Chains to the owner constructor, which must run first; the title is read from the
          // activity bundle.
          this(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_NMF_APPLY_DLG_TITLE"), 7);
          if( disable ) {
        	  setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
        	  setOKButtonEnabled(false);
          }
          m_parentDialog = parentDialog;
          m_panel = new NMFApplyPanel(this, context, disable) ;
          
          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_nmf_apply_html");
     }
    public NMFApplyDialog(Dialog owner, String title, int optionsFlags) {
		super(owner, title, optionsFlags);
	}
    
}
