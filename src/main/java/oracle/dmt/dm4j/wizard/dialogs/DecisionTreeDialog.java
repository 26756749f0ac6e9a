/*
 * Builds the Decision Tree settings dialog. The first constructor takes its title from resources
 * and attaches a DecisionTreePanel bound to the classification algorithm state. It then hands both
 * to DialogUtilities.displayDialog with a fixed 475 by 500 size and a help topic.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;

/*
 * Decision Tree settings dialog
 *
 */
public class DecisionTreeDialog extends DM4JDialog
{
  static int WIDTH = 475;
  static int HEIGHT = 500;

  ClassificationAlgorithmState m_state;
  DecisionTreePanel m_panel;  
  JDialog m_parentDialog;
  
public DecisionTreeDialog(JDialog parentDialog, ClassificationAlgorithmState state) throws Exception
{

  this(parentDialog,
        ResourceUtilities.getUILabel("ALGO_DT_DIALOG_TITLE"),
        BUTTON_DEFAULT);

  m_state = state;
  m_parentDialog = parentDialog;
  
  // The panel reads the state and adds its OK listener to this dialog while it is being built, so
  // it is created before displayDialog runs.
  m_panel = new DecisionTreePanel(this,m_state);
  
  DialogUtilities.displayDialog(this,m_panel,new Dimension(WIDTH, HEIGHT), "dm4j_tree_settings_html");
  
}  //End constructor

public DecisionTreeDialog(Dialog dialog, String title, int buttonMask)
{
  super(dialog, title, buttonMask);
}

  
}  //EOF
