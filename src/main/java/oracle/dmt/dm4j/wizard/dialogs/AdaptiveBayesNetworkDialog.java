package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;

/**
 * Lets the user to set the parameters for the Adabtive Bayes Network algorithm.
 * This is a dialog used to set parameters for the Adaptive Bayes Network algorithm.
 * <p>
 * @see AdaptiveBayesNetworkPanel
 */
public class AdaptiveBayesNetworkDialog extends DM4JDialog
{
  static int WIDTH = 550;
  static int HEIGHT = 575;
  ClassificationAlgorithmState m_state;
  AdaptiveBayesNetworkPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructs a new AdaptiveBayesNetworkDialog.
   * <p>
   * This dialog is used to configure Adaptive Bayes Networks.
   * @param parentDialog the owning dialog
   * @param state the classification algorithm state to edit
   * @throws Exception
   */
  public AdaptiveBayesNetworkDialog(JDialog parentDialog, ClassificationAlgorithmState state) throws Exception
  {
    // This delegates to the three-argument constructor with the localized title. The fields below
    // are assigned only after that constructor returns.
    this(parentDialog, ResourceUtilities.getUILabel("ALGO_ABN_DIALOG_TITLE"), BUTTON_DEFAULT);

    m_state = state;
    m_parentDialog = parentDialog;
    m_panel = new AdaptiveBayesNetworkPanel(this,m_state);
    // The panel is built after m_state is assigned because it reads that state. The dialog then
    // gets a fixed 550x575 size and the ABN settings help topic key.
    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),"dm4j_abn_settings_html");

  }
 
  /**
   * This passes straight through to DM4JDialog. Used alone, it leaves m_state, m_panel and
   * m_parentDialog null.
   */
  public AdaptiveBayesNetworkDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);
    
  }
}
