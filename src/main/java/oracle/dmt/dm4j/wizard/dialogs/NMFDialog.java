/*
 * Opens the dialog of NMF feature extraction settings. The main constructor builds the shell
 * through the three-argument constructor, stores the algorithm state, creates an NMFPanel bound to
 * that state and to this dialog, and displays it at a fixed size with its help topic.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;

/**
 * Dialog of the NMF feature extraction settings, hosting an NMFPanel.
 */
public class NMFDialog extends DM4JDialog
{
  /**
   * Size in pixels passed to displayDialog.
   */
  private int WIDTH = 475;
  private int HEIGHT = 450;

  FeatureExtractionAlgorithmState m_state;
  NMFPanel m_panel;
  JDialog m_parentDialog;

  public NMFDialog(JDialog parentDlg, FeatureExtractionAlgorithmState state) throws Exception
  {
    this(parentDlg, ResourceUtilities.getUILabel("ALGO_NMF_DIALOG_TITLE"), BUTTON_DEFAULT);
    m_state = state;
    m_parentDialog = parentDlg;

    m_panel = new NMFPanel(this, m_state);

    DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
                                  "dm4j_feature_extract_build_alg_html");
  }

  public NMFDialog(Dialog parent, String title, int buttonMask)
  {
    super(parent, title, buttonMask);
  }
}
