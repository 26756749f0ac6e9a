/*
 * Shows a SplitPanel for a step's split options inside a DM4JDialog, sized 475 by 500 and linked
 * to a help topic. In disabled mode it acts only as a viewer.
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

public class SplitDialog extends DM4JDialog {

  static int WIDTH = 475;
  static int HEIGHT = 500;

  SplitStepOptions m_state;
  SplitPanel m_panel;
  
  JDialog m_parentDialog;

  public SplitDialog(
    JDialog parentDialog, BrowserContext browserContext, boolean isDisabled)
  throws Exception {
    // Chains to the plain constructor with the bundle's title. The panel is built afterwards, so
    // it receives this finished dialog as its parent.
    this(
      parentDialog,
      BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_SPLIT_DLG_TITLE"),
      7);

    // In disabled mode the dialog can only be closed: OK is switched off and cancel is relabelled.
    if (isDisabled) {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    m_parentDialog = parentDialog;
    m_panel = new SplitPanel(this, browserContext, isDisabled);
    DialogUtilities.displayDialog(
      this, m_panel, new Dimension(WIDTH, HEIGHT),
      "dm4j_activity_option_split_html");
  }

  public SplitDialog(Dialog dialog, String title, int buttons) {
    super(dialog, title, buttons);
  }

}
