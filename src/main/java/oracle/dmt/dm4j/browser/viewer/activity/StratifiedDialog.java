/*
 * Opens the stratified sample options dialog. The first constructor takes the title from the
 * activity bundle, builds a SamplePanel over the browser context, and shows it at 475 by 500
 * pixels with a help topic id. In disabled mode the Cancel button reads Close and OK is disabled,
 * so the options can be viewed but not confirmed.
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

/**
 *  This class is a container for the dialog panel that performs sample
 * <P> 
 */
public class StratifiedDialog extends DM4JDialog {
  static int WIDTH = 475;
  static int HEIGHT = 500;

  SamplePanel m_panel;
  
  JDialog m_parentDialog;
  
  public StratifiedDialog(JDialog parentFrame, BrowserContext context, boolean disable)  throws Exception {
    this(parentFrame, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic(
      "OPTION_STRATIFIED_DLG_TITLE"), 7);
      
    if (disable) {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    m_parentDialog = parentFrame;

    m_panel = new SamplePanel(this, context, disable);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
                                  "dm4j_activity_option_strat_sample_html");
  }
   
  /**
   * Passes the parent, title and modality value unchanged to DM4JDialog; the first constructor
   * calls it with the literal 7.
   */
  public StratifiedDialog(Dialog parent, String title, int modalityType) {
    super(parent, title, modalityType);
  }  
}
