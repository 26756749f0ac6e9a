/*
 * Dialog that shows generated SQL. The main constructor creates the dialog with a title from the
 * resource bundle and button mask 5, and stores the parent. It then builds a ShowTransformPanel
 * from the four SQL strings and passes the panel to DialogUtilities.displayDialog together with
 * the fixed size and a help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

public class ShowTransformDialog extends DM4JDialog
{
  /**
   * Width and height used only as the dialog size in the main constructor.
   */
  static int WIDTH  = 700;
  static int HEIGHT = 420;

  ShowTransformPanel m_panel;

  JDialog m_parentDialog;

  /**
   * Creates the dialog showing the generated SQL and displays it.
   */
  public ShowTransformDialog(JDialog parentDialog, WizardState state, String previewSQL, String createSQL, String packageSQL, String packageBodySQL) throws Exception
  {
    this(parentDialog, ResourceUtilities.getUILabel("SHOW_TRANSFORM_DIALOG_TITLE"), 5);
    m_parentDialog = parentDialog;

    m_panel = new ShowTransformPanel(this, state, previewSQL, createSQL, packageSQL, packageBodySQL);

    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),"dm4j_introduction_html");
  }

  public ShowTransformDialog(Dialog owner, String title, int buttonMask) {
      super(owner, title, buttonMask);
  }
}
