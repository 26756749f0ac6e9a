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
 * Shows the decision tree options in a DecisionTreePanel inside a DM4JDialog sized 400 by 450
 * pixels, titled from the activity bundle. The public constructor chains to the (Dialog, String,
 * int) overload, which a JDialog fits, then sets up the buttons before displaying the panel.
 */
public class DecisionTreeDialog extends DM4JDialog
{
  public DecisionTreeDialog(JDialog parent, BrowserContext context, boolean disable) throws Exception
  { 
    this(parent,BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_DTREE_DLG_TITLE"), 7);
    
    // Read-only mode turns Cancel into Close and disables OK, so nothing can be confirmed.
    if(disable)
    {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    
    m_parentDialog = parent;
    m_panel = new DecisionTreePanel(this, context, disable);

    // Display the dialog
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_dtree_html");
  }

  public DecisionTreeDialog(Dialog parent, String title, int role)
  {
    super(parent, title, role);
  }

  //Properties
  static int WIDTH = 400;
  static int HEIGHT = 450;
  DecisionTreePanel m_panel; 
  JDialog m_parentDialog;
}
