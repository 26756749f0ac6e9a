/*
 * Hosts a PriorsSettingsPanel for editing the weights held in a ModelTargetValueState, inside a
 * help-linked dialog that the public constructor builds and shows in one step.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;

public class TargetWeightSettingsDialog extends DM4JDialog
{
  public TargetWeightSettingsDialog(JDialog parentDialog, ModelTargetValueState state)
    throws Exception
  {
    // The button mask BUTTON_DEFAULT is passed to DM4JDialog unchanged.
    this(parentDialog, ResourceUtilities.getUILabel("WEIGHTS_SETTINGS_DIALOG_TITLE"),
         BUTTON_DEFAULT);
    // These fields are set after the chained constructor returns but before the panel is built,
    // because the panel receives this dialog and the state.
    m_state = state;
    m_parentDialog = parentDialog;
    m_panel = new PriorsSettingsPanel(this, m_state);
    // Show the dialog to the user.
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
      "dm4j_class_svm_weights_html");
  }
  /**
   * Only forwards to DM4JDialog and shows nothing.
   */
  public TargetWeightSettingsDialog(Dialog owner, String title, int buttonMask)
  {
    super(owner, title, buttonMask);
  }
  //--------------------- member variables -----------------------------------
  ModelTargetValueState m_state;
  PriorsSettingsPanel m_panel;
  JDialog m_parentDialog;
  static int WIDTH =550;
  static int HEIGHT =575;
}
