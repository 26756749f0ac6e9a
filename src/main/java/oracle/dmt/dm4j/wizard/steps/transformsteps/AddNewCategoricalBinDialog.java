/*
 * Shows a dialog titled from the UI resources around an AddNewCategoricalBinPanel, passing it the
 * categorical table model, a row index and the vector of distinct values not yet in a bin. The
 * panel is built with this dialog as its parent so it can listen for the buttons, then both are
 * shown at 400x300 with a categorical-binning help topic id.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundaryTableModel;

public class AddNewCategoricalBinDialog extends DM4JDialog {

  static int WIDTH = 400;
  static int HEIGHT = 300;

  AddNewCategoricalBinPanel m_panel;
  JDialog m_parentDialog;

  public AddNewCategoricalBinDialog(JDialog parent, WizardState model, CategoricBinBoundaryTableModel tblModel, 
                                    int row, Vector unbinned) 
    throws Exception 
  {
    this(parent, ResourceUtilities.getUILabel("ADDING_NEW_BIN_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
    m_parentDialog = parent;
    m_panel = new AddNewCategoricalBinPanel(this, model, tblModel, row, unbinned);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), 
                                  "dm4j_xform_discretize_custom_cat_html");
  }

  /**
   * Sets only the title and the buttons; no panel is created.
   */
  public AddNewCategoricalBinDialog(Dialog parent, String title, int buttonMask) {
    super(parent, title, buttonMask);
  }

}
