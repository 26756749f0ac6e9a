package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * The CostMatrixSettignsDialog is trheh class that defines how the cost matrix
 * settings dialog would figure out.
 */
public class CostMatrixSettingsDialog extends DM4JDialog {

  static int WIDTH = 550;
  static int HEIGHT = 575;
  
  ClassificationTestMetricStepOptions m_state;

  CostMatrixSettingsPanel m_panel;

  JDialog m_parentDialog; 

  public CostMatrixSettingsDialog(JDialog aTmpDlg, ClassificationTestMetricStepOptions state) throws Exception
  {
    // The button set value 7 is passed unchanged to DM4JDialog.
    this(aTmpDlg, 
         ResourceUtilities.getUILabel("COST_MATRIX_SETTINGS_DIALOG_TITLE"),
               7);
    m_state = state; 
    m_parentDialog = aTmpDlg;
    // The fields are set before the panel is built, because the panel reads m_state through this
    // dialog. The dialog then opens at 550 by 575 with the dm4j_class_cost_html help id.
    m_panel = new CostMatrixSettingsPanel(this, m_state);
    DialogUtilities.displayDialog(this, 
                                  m_panel, 
                                  new Dimension(WIDTH, HEIGHT),
                                  "dm4j_class_cost_html");

  }

  /**
   * Creates the dialog with the given owner, title and button set.
   * @param parent the owner of the dialog
   * @param title the dialog title
   * @param buttons the buttons to show on the dialog
   */
  public CostMatrixSettingsDialog(Dialog parent, String title, int buttons) {
    super(parent, title, buttons);
  }
}
