package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/*
  DESCRIPTION
    Dialog hosting the MissingAttributesPanel for the given model data source
    and missing attribute row indexes.
*/    

public class MissingAttributesDialog extends DM4JDialog
{
  //
  static int WIDTH = 450;
  /**
   * Fixed size passed to displayDialog; it is taller than the column dialog.
   */
  static int HEIGHT = 600;
  
  //visual components
  MissingAttributesPanel    m_panel;

  //work data
  JDialog                   m_parentDialog;
  Vector                    m_missingAttributesRowIndexes;
  LDSDataSource             m_modelLDSDataSource;

  //-----------------------------------------------------------------------
  ///////////////////////////////////////////////////////////////////////////
  //method MissingAttributesDialog(JDialog parentDialog, LDSDataSource setupModelLDSDataSource, Vector missingAttributesRowIndexes)
  ///////////////////////////////////////////////////////////////////////////
  //purpose:
  //initializes the class member variables and displays the dialog
  ///////////////////////////////////////////////////////////////////////////
  public MissingAttributesDialog(JDialog parentDialog
                                 ,LDSDataSource setupModelLDSDataSource
                                 ,Vector missingAttributesRowIndexes)
    throws Exception
  {
    // The title comes from resources; the button mask argument goes to DM4JDialog unchanged.
    this(parentDialog, ResourceUtilities.getUILabel("MISSING_ATTRIBUTES_DIALOG_TITLE"), BUTTON_DEFAULT);
    m_parentDialog = parentDialog;
    //
    m_modelLDSDataSource = setupModelLDSDataSource;
    m_missingAttributesRowIndexes = missingAttributesRowIndexes;
    //
    m_panel = new  MissingAttributesPanel(this, m_modelLDSDataSource, m_missingAttributesRowIndexes);
    DialogUtilities.displayDialog(this,  m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_discrepancies_html");
  }

  //-----------------------------------------------------------------------
  ///////////////////////////////////////////////////////////////////////////
  //method MissingAttributesDialog(Dialog parent, String title, int buttonMask) 
  ///////////////////////////////////////////////////////////////////////////
  public MissingAttributesDialog(Dialog parent, String title, int buttonMask) 
  {
    super(parent, title, buttonMask);
  }
}
