/*
 * Dialog that hosts a ClassificationTestMetricPanel, titled from the activity bundle. In disabled
 * mode its Cancel button reads Close and OK is turned off. The panel is built after those settings
 * and then shown at 400 by 450 with its help topic.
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

public class ClassificationTestMetricDialog extends DM4JDialog
{
  static int WIDTH = 400;
  static int HEIGHT = 450;
  ClassificationTestMetricPanel m_panel;
  JDialog m_parentDialog;

  public ClassificationTestMetricDialog(JDialog dr, BrowserContext c,
      boolean disable) throws Exception
  {
    this(
        dr,
        (BrowserUtils.getActivityBundleInstance())
            .getStringNoMnemonic("OPTION_CLASS_TM_DLG_TITLE"),
        7);
    if (disable == true)
    {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    m_parentDialog = dr;
    m_panel = new ClassificationTestMetricPanel(this, c, disable);
    // Shown only after the panel exists, using the fixed size and the test-metrics help key.
    DialogUtilities.displayDialog(this, m_panel,
        new Dimension(WIDTH, HEIGHT),
        "dm4j_activity_option_testmetrics_html");
  }
  public ClassificationTestMetricDialog(Dialog owner, String title, int flags)
  {
    super(owner, title, flags);
  }
}
