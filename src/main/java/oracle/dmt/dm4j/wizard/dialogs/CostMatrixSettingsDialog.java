/*
 * Opens the cost matrix settings editor for a TargetValueState: the main constructor titles the
 * dialog from resources with the default buttons, builds a CostMatrixSettingsPanel bound to this
 * dialog and state, and passes both to DialogUtilities.displayDialog at 550 by 575 with a help
 * key.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;

/**
 * Dialog for editing the cost matrix settings.
 *
 * @see CostMatrixSettingsPanel
 */
public class CostMatrixSettingsDialog extends DM4JDialog
{
  /**
   * Static and not final, so a change affects the size of every later dialog of this type.
   */
  static int WIDTH = 550;
  static int HEIGHT = 575;
  TargetValueState m_state;
  CostMatrixSettingsPanel m_panel;
  JDialog m_parentDialog;

  public CostMatrixSettingsDialog(JDialog parentDialog, TargetValueState state) throws Exception
  {
    this(parentDialog, ResourceUtilities.getUILabel("COST_MATRIX_SETTINGS_DIALOG_TITLE"), BUTTON_DEFAULT);

    m_state = state;
    m_parentDialog = parentDialog;
    m_panel = new CostMatrixSettingsPanel(this,m_state);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),"dm4j_class_cost_html");

  }
 
  /**
   * Only passes the arguments to DM4JDialog; the main constructor calls it first so the dialog
   * exists before the panel is built.
   */
  public CostMatrixSettingsDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);
    
  }
}
