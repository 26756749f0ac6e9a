package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;

/*
  DESCRIPTION
    Dialog hosting the MRCSelectColumnPanel
*/    

public class MRCSelectColumnDialog extends DM4JDialog {
   /**
    * Fixed size passed to displayDialog when the dialog is shown.
    */
   static int WIDTH = 450;
   static int HEIGHT = 400;

  //work data
  DataState          m_dataState;
  MRCSelectColumnPanel   m_panel;
  JDialog            m_parentDialog;
  //
  //-----------------------------------------------------------------------
  ///////////////////////////////////////////////////////////////////////////
  //method MRCSelectColumnDialog(JDialog parentDialog, DataState dataState, StringBuffer selectedColumn)
  ///////////////////////////////////////////////////////////////////////////
  //purpose:
  //initializes the class member variables and displays the dialog
  ///////////////////////////////////////////////////////////////////////////
  public MRCSelectColumnDialog(JDialog parentDialog, DataState dataState, StringBuffer selectedColumn)
    throws Exception
  {
      // The title comes from resources; the button mask argument goes to DM4JDialog unchanged.
      this(parentDialog, ResourceUtilities.getUILabel("MRC_FORMAT_DIALOG_TITLE"), BUTTON_DEFAULT);
      m_dataState = dataState;
      m_parentDialog = parentDialog;

      //
      m_panel = new  MRCSelectColumnPanel(this, m_dataState, selectedColumn);
      // The caller reads the selectedColumn buffer as soon as this constructor returns. The last
      // argument is the help topic for the dialog.
      DialogUtilities.displayDialog(this,  m_panel, new Dimension(WIDTH, HEIGHT) , "dm4j_mult_record_html");
  }

  //-----------------------------------------------------------------------
  ///////////////////////////////////////////////////////////////////////////
  //method MRCSelectColumnDialog(Dialog parent, String title, int buttonMask) 
  ///////////////////////////////////////////////////////////////////////////
  public MRCSelectColumnDialog(Dialog parent, String title, int buttonMask) 
  {
    super(parent, title, buttonMask);
  }
}
