package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;

/**
 * The Naive Bayes dialog handles all the required components (dialog and panel).
 * 
 */
public class NaiveBayesDialog extends DM4JDialog
{
   static int WIDTH = 475;
   static int HEIGHT = 325;

   ClassificationAlgorithmState m_state;
   NaiveBayesPanel              m_panel;
   JDialog                      m_parentDialog;
   public NaiveBayesDialog(JDialog parent, ClassificationAlgorithmState parentState)
      throws Exception
   {
      // BUTTON_DEFAULT is passed straight through to DM4JDialog; the state and panel are set up only
      // after this constructor returns.
      this(parent, ResourceUtilities.getUILabel("ALGO_NB_DIALOG_TITLE"), 
         BUTTON_DEFAULT);
      m_state = parentState;
      m_parentDialog = parent;
      m_panel = new NaiveBayesPanel(this, m_state); 
      
      // Shows the dialog with the panel at a fixed 475 by 325 size, using the help topic given
      // here.
      DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), 
         "dm4j_nb_settings_html");
   }

   public NaiveBayesDialog(Dialog owner, String title, int buttonMask)
   {
      super(owner, title, buttonMask);
   }
}
