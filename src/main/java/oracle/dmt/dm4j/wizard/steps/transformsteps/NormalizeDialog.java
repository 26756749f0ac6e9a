package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeState;

// dialog with normalization definition panel
//
public class NormalizeDialog extends DM4JDialog
{
  // Dialog height and width.
  static int WIDTH = 450;
  static int HEIGHT = 500;

  // Normalization definition panel.
  NormalizePanel m_panel;

  // Parent dialog.
  JDialog m_parentDialog;

  // Constructor.
  public NormalizeDialog(WizardState wizardState, NormalizeState state) throws Exception
  {
    // Delegates to the owner and title constructor with button mask 7; the fields are set only after
    // this returns.
    this(wizardState.getDialog(), ResourceUtilities.getUILabel("NORMALIZE_SCHEME_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);

    // Set dialog parameters.
    m_parentDialog = wizardState.getDialog();

    // Create the panel.
    m_panel = new NormalizePanel(this, wizardState, state);

    // Instantiate and display the dialog.
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
        state.isNormalized() ? "dm4j_xform_normalize_scheme_html" : "dm4j_xform_numeric_scheme_html");
  }
  
  public NormalizeDialog(Dialog owner, String title, int buttonMask)
  {
    super(owner, title, buttonMask);
  }
}
