/*
 * Sizes and shows SupportVectorMachinePanel for a SupportVectorMachineAlgorithmState, picking both
 * height and help topic from isRegression: regression gets a 550 by 650 window with the regression
 * help key, and classification gets 550 by 550 with the classification key.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;

public class SupportVectorMachineDialog extends DM4JDialog
{
   private int WIDTH = 550;
   private int REGRESSION_HEIGHT = 650;
   private int CLASSFICATION_HEIGHT = 550;
  
  SupportVectorMachineAlgorithmState m_state;
  SupportVectorMachinePanel m_panel;

  JDialog m_parentDialog;
  

  public SupportVectorMachineDialog(JDialog location,
                            SupportVectorMachineAlgorithmState state )
      throws Exception
  {
    // Uses the inherited BUTTON_DEFAULT mask. The state and panel are set up only after the
    // chained constructor returns.
    this(location,
         ResourceUtilities.getUILabel("ALGO_SVM_DIALOG_TITLE"),
         BUTTON_DEFAULT);

    m_state = state;
    m_parentDialog = location;

    m_panel =new SupportVectorMachinePanel(this,m_state);
    Dimension d = new Dimension(WIDTH,m_state.isRegression()? REGRESSION_HEIGHT:CLASSFICATION_HEIGHT );
    
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  d,
                                  (m_state.isRegression()?"dm4j_svm_settings_regress_html":"dm4j_svm_settings_class_html"));
  }

  public SupportVectorMachineDialog(Dialog location, String title, int buttonMask)
  {
    super(location, title, buttonMask);
  }
}
