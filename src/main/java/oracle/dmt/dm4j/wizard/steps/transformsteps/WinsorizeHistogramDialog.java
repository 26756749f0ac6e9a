package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * To display winsorizing histogram dialog. 
 */
public class WinsorizeHistogramDialog extends DM4JDialog
{
   static int WIDTH = 400;
   static int HEIGHT = 300;
   
   WinsorizeHistogramPanel m_panel;
   JDialog                 m_parentDialog;
   
   public WinsorizeHistogramDialog( JDialog parentDialog, int numberofBins, double tailPercent) throws Exception
   {
      // The 7 is passed to DM4JDialog as its dialog type flags.
      this(  parentDialog, ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
      m_parentDialog = parentDialog;
      // The panel is built only after the superclass constructor returns, because it registers a
      // listener on this dialog.
      m_panel = new WinsorizeHistogramPanel(this,numberofBins, tailPercent);
      // displayDialog is called inside the constructor, so once the constructor returns, the
      // getters below report the values left in the panel.
      DialogUtilities.displayDialog( this, m_panel, new Dimension( WIDTH, HEIGHT), "dm4j_winsorizebinningstragetgy_html");
   }
   
   /**
    * Creates the dialog with the given owner, title and button style.
    *
    * @param owner the <code>Dialog</code> from which the dialog is displayed
    * @param title the <code>String</code> to display in the dialog's
    *              title bar
    * @param buttonMask the dialog type flags passed to DM4JDialog
    */
   public WinsorizeHistogramDialog( Dialog owner,
                                    String title,
                                    int buttonMask )
   {
      super( owner, title, buttonMask );
   }
   
   /**
    * The panel's values change only when OK passes validation; otherwise they are the values the
    * dialog was opened with.
    */
   public int getNumberofBins(){ return m_panel.getNumberofBins(); };
   
   public double getTailPercent(){ return m_panel.getTailPercent(); };
}
