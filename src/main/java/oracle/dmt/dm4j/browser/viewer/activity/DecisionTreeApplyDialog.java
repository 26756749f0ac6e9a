/*
 * Shows the decision tree apply options in a ClassificationApplyPanel inside a DM4JDialog sized
 * 550 by 575 pixels, titled from the activity bundle. The public constructor chains to the
 * (Dialog, String, int) overload, which a JDialog argument fits. It then adjusts the buttons for a
 * read-only view before building and displaying the panel.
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

public class DecisionTreeApplyDialog extends DM4JDialog
{
  public DecisionTreeApplyDialog(JDialog parent, BrowserContext context, boolean disable) throws Exception
  { 
    this(parent,BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_DTREE_APPLY_DLG_TITLE"), 7);
    
    // In read-only mode Cancel is relabelled Close and OK is disabled, so the dialog can only be
    // closed.
    if(disable)
    {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    
    m_parentDialog = parent;
    m_panel = new ClassificationApplyPanel(this, context, disable);

    // Display the dialog
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_dtree_apply_html");
  }

  public DecisionTreeApplyDialog(Dialog parent, String title, int role)
  {
    super(parent, title, role);
  }

  //Properties
  static int WIDTH = 550;
  static int HEIGHT = 575; 
  ClassificationApplyPanel m_panel; 
  JDialog m_parentDialog;
}
