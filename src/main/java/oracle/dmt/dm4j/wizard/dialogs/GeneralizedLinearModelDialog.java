/*
 * Shows the generalized linear model settings dialog for either a classification or a regression
 * algorithm state. Each state constructor chains to the owner, title and mask constructor and
 * builds the settings panel bound to this dialog and state. It then displays the dialog at 550 by
 * 500 with a help topic that matches the kind of model.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;

public class GeneralizedLinearModelDialog extends DM4JDialog {
  private int WIDTH = 550;
  private int REGRESSION_HEIGHT = 500;
  private int CLASSFICATION_HEIGHT = 500;
  GeneralizedLinearModelPanel m_panel;
  JDialog m_parentDialog;

    /**
     * Calls the base constructor with button mask BUTTON_DEFAULT; the panel must exist before displayDialog,
     * which runs the dialog and blocks while it is modal.
     */
    public GeneralizedLinearModelDialog(JDialog parent,
                                        ClassificationAlgorithmState state) throws Exception {
    this(parent, ResourceUtilities.getUILabel("ALGO_GLM_DIALOG_TITLE"),
         BUTTON_DEFAULT);
    m_parentDialog = parent;
    // The panel receives this dialog, so it is built after the base dialog exists.
    m_panel = new GeneralizedLinearModelPanel(this, state);
    Dimension windowDimension = new Dimension(WIDTH, CLASSFICATION_HEIGHT);
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  windowDimension,
                                  "dm4j_glm_settings_class_html");
  }

    public GeneralizedLinearModelDialog(JDialog parent,
                                    RegressionAlgorithmState state) throws Exception {
    this(parent, ResourceUtilities.getUILabel("ALGO_GLM_DIALOG_TITLE"),
         BUTTON_DEFAULT);
    m_parentDialog = parent;
    m_panel = new GeneralizedLinearModelPanel(this, state);
    Dimension windowDimension = new Dimension(WIDTH, REGRESSION_HEIGHT);
    // Only the help topic differs from the classification path, since both heights are 500.
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  windowDimension,
                                  "dm4j_glm_settings_regress_html");
  }

  public GeneralizedLinearModelDialog(Dialog owner, String title,
                                      int buttonPressMask) {
    // Both state constructors chain here before building their panels.
    super(owner, title, buttonPressMask);
  }
}
