package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;

/**
 * Lets the user to set the parameters for the Association Rules algorithm.
 * This is a dialog used to set parameters for the Association Rules algorithm.
 * <p>
 * @see AssociationPanel
 */
public class AssociationDialog extends DM4JDialog
{
  /**
   * These sizes are static and not final, so changing them affects every dialog built afterwards.
   */
  static int WIDTH = 475;
  static int HEIGHT = 325;
  AssociationAlgorithmState m_state;
  AssociationPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructs a new AssociationDialog.
   * <p>
   * This dialog is used to configure Association Rules.
   * @param parentDialog the owning dialog
   * @param state the association algorithm state to edit
   * @throws Exception
   */
  public AssociationDialog(JDialog parentDialog, AssociationAlgorithmState state) throws Exception
  {
    this(parentDialog, ResourceUtilities.getUILabel("ALGO_ASSOC_DIALOG_TITLE"), BUTTON_DEFAULT);

    m_state = state;
    m_parentDialog = parentDialog;
    // The panel reads m_state, so it must be created after the assignment above. The panel also
    // registers its own OK and Cancel listener on this dialog.
    m_panel = new AssociationPanel(this,m_state);
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),"dm4j_assoc_build_alg_set_html");

  }

  /**
   * This passes straight through to DM4JDialog. Used alone, it leaves the state and panel fields
   * null.
   */
  public AssociationDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);
    
  }
}
