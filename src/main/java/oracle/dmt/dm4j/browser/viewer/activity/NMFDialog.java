/*
 * Modal options dialog for NMF settings, titled from the activity bundle. In disabled mode, the
 * Cancel button reads Close and OK is turned off. The constructor builds an NMFPanel and shows the
 * dialog at a fixed size with its help topic.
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

public class NMFDialog extends DM4JDialog
{
  private int WIDTH=525;
  private int HEIGHT=460;
  NMFPanel m_panel;
  JDialog m_parentDialog;
  
  public NMFDialog(JDialog parentDialog, BrowserContext context, boolean disable) throws Exception
  {
    super(parentDialog, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_NMF_DLG_TITLE"),
      7 );
    if(disable)
    {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON")) ;
      setOKButtonEnabled(false);
    }
    m_parentDialog = parentDialog;
    m_panel = new NMFPanel(this, context, disable);
    // The panel is created before this call because displayDialog is called from the constructor
    // itself.
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_nmf_html");
  }
  /**
   * Passes straight to the superclass and builds no panel.
   */
  public NMFDialog(Dialog dialog, String title, int dialogButtons) 
  {
    super(dialog, title, dialogButtons);
  }
}
