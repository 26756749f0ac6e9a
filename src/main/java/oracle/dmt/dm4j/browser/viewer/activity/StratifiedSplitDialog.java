/*
 * Opens the stratified split options dialog. The first constructor takes the title from the
 * activity bundle, builds a SplitPanel over the browser context, and shows it at 475 by 500 pixels
 * with a help topic id. In disabled mode Cancel reads Close and OK is disabled, and SplitPanel
 * then leaves out its Restore button.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 *  This class is a container for the dialog panel that performs step options
 * <P>
 */
public class StratifiedSplitDialog extends DM4JDialog {
  static int WIDTH = 475;
  static int HEIGHT = 500;

  SplitStepOptions m_state;
  SplitPanel m_panel;
  
  JDialog m_parentDialog;
  
  public StratifiedSplitDialog(JDialog parentFrame, BrowserContext context, boolean disable)  throws Exception {
    this(parentFrame, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic(
      "OPTION_STRATIFIED_SPLIT_DLG_TITLE"), 7);
      
    if (disable) {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    m_parentDialog = parentFrame;
    
    // SplitPanel registers its own OK and Cancel handling on this dialog unless the dialog is an
    // AdvancedSettingsDialog, and it adds Restore to this dialog's buttons when disable is false.
    m_panel = new SplitPanel(this, context, disable);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
                                  "dm4j_activity_option_strat_split_html");
  }
   
  /**
   * Passes the parent, title and modality value unchanged to DM4JDialog; the first constructor
   * calls it with the literal 7.
   */
  public StratifiedSplitDialog(Dialog parent, String title, int modalityType) {
    super(parent, title, modalityType);
  }  
}
