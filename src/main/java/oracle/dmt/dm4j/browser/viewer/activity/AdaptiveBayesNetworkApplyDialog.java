/*
 * Dialog for Adaptive Bayes Network apply options: it hosts a ClassificationApplyPanel at a fixed
 * size with its own help topic. In disable mode OK is turned off and Cancel is relabelled Close.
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

public class AdaptiveBayesNetworkApplyDialog extends   DM4JDialog
{
  // dimensions of this dialog
  static int WIDTH = 550;
  static int HEIGHT = 575;

  ClassificationApplyPanel m_panel;
  JDialog m_parentDialog;


  //Constructors
  public AdaptiveBayesNetworkApplyDialog(
                                    JDialog parentDialog,
                                    BrowserContext mainContext,
                                    boolean disable)
                                    throws Exception
  {
    // Delegates to the second constructor with the localized title; 7 is passed straight through
    // to DM4JDialog as its buttons argument.
    this( parentDialog,
          BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_ABN_APPLY_DLG_TITLE"),
          7);

    // In read-only mode the panel's settings cannot be accepted, only closed.
    if(disable)
    {
      this.setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      this.setOKButtonEnabled(false);
    }


    m_parentDialog = parentDialog;
    m_panel = new ClassificationApplyPanel(this,
                                           mainContext,
                                           disable);

    // Shows the panel at 550 x 575 and links it to the named help topic.
    DialogUtilities.displayDialog(this, m_panel,
                                  new Dimension(WIDTH, HEIGHT),
                                  "dm4j_activity_option_abn_apply_html");
  }

    //Constructors
    public AdaptiveBayesNetworkApplyDialog(
      Dialog parentDialog, String title, int buttons)
    {
      super(parentDialog, title, buttons);
    }

  }
