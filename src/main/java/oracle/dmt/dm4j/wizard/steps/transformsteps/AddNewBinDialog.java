/*
 * Wraps an AddNewBinPanel in a dialog titled from the UI resources. The main constructor first
 * runs the plain base setup, then builds the panel with this dialog as its parent so it can hook
 * the buttons, and shows both at 400x300 with a help topic id.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;

public class AddNewBinDialog extends DM4JDialog {

  static int WIDTH = 400;
  static int HEIGHT = 300;

  AddNewBinPanel m_panel;
  JDialog m_parentDialog;

  public AddNewBinDialog(JDialog parent, WizardState model, BinBoundaryTableModel tblModel, int min, int max) throws Exception {
    this(parent, ResourceUtilities.getUILabel("ADDING_NEW_BIN_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
    m_parentDialog = parent;
    m_panel = new AddNewBinPanel(this, model, tblModel, min, max);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_addnewbindialog_html");
  }

  /**
   * Sets only the title and the buttons, so m_panel and m_parentDialog stay null.
   */
  public AddNewBinDialog(Dialog parent, String title, int buttonMask) {
    super(parent, title, buttonMask);
  }

}
