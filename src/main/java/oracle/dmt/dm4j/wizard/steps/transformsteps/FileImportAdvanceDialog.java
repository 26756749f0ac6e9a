package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportAdvanceState;

/**
 *  This dialog opens on top of the File Import dialog, to
 *  provide the user access to the Advanced Settings within
 *  the File Import dialog.
*/
public class FileImportAdvanceDialog extends DM4JDialog
{
  /**
   * Fixed size passed to displayDialog.
   */
  static int WIDTH  = 350;
  static int HEIGHT = 340;
  
  FileImportAdvancePanel m_panel;
  JDialog m_parentDialog;

  /**
   * Resolved once per instance when the dialog is built.
   */
  String FILEIMPORT_ADVANCE_DIALOG_TITLE = ResourceUtilities.getUILabel
	 ("FILEIMPORT_ADVANCE_DIALOG_TITLE");
  /**
   * Help topic id registered for this dialog by displayDialog.
   */
  String FILEIMPORT_ADVANCE_DIALOG = 
      "dm4j_xform_import_advanced_html";

      /**
      *  Constructor.
      */
      public FileImportAdvanceDialog(JDialog parent, FileImportAdvanceState fileImportAdvanceState)
      throws Exception
      {
          // The title resource used here differs from FILEIMPORT_ADVANCE_DIALOG_TITLE; the field
          // is not used in this constructor.
          this(parent,ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_ADVANCE"), DM4JDialog.BUTTON_DEFAULT);
         // keep a reference to the parent dialog
         m_parentDialog = parent;
         // The panel is built before the dialog is shown, since displayDialog needs it as content.
         m_panel = new FileImportAdvancePanel(this,fileImportAdvanceState);
	   
		DialogUtilities.displayDialog(this, m_panel, 
         new Dimension(WIDTH, HEIGHT), FILEIMPORT_ADVANCE_DIALOG);
    }
      public FileImportAdvanceDialog(java.awt.Dialog parent, String title,
         int buttonMask)
      {
         // The button mask is passed through as an int; the main constructor uses 7.
         super(parent, title, buttonMask);
      }

}
