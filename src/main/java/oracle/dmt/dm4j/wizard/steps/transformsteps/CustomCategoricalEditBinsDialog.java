/*
 * Dialog that titles itself from resources, uses the default buttons, and shows a
 * CustomCategoricalEditBinsPanel editing the given table row, or a new bin when the row index is
 * -1. DialogUtilities displays it with a help topic and at least the static 600 by 500 size.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

public class CustomCategoricalEditBinsDialog extends DM4JDialog
{
  static int WIDTH = 600;
  static int HEIGHT = 500;

  public CustomCategoricalEditBinsDialog(JDialog parentDialog, WizardState state, 
                           JTable table, int selectedRow, Vector vAllDistinctValues, boolean singleValueCategoric) throws Exception
  {
    this(parentDialog, ResourceUtilities.getUILabel("CUSTOM_STRATEGY_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);

    CustomCategoricalEditBinsPanel comp =
      new CustomCategoricalEditBinsPanel(this, state, table, selectedRow, vAllDistinctValues, singleValueCategoric);
    Dimension minSize = new Dimension(WIDTH, HEIGHT);

    DialogUtilities.displayDialog(this, comp, minSize, "dm4j_xform_discretize_custom_cat_html");
  }

  /**
   * Used by the public constructor to set parent, title and buttons before the panel is created.
   */
  public CustomCategoricalEditBinsDialog(Dialog parentDialog, String title, int buttons)
  {
    super(parentDialog, title, buttons);
  }

}
