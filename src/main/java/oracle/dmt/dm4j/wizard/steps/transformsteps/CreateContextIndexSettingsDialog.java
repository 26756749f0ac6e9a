package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexFinishState;

/**
 * Dialog for editing the index name held in the finish state; it is shown as soon as it is
 * constructed.
 */
public class CreateContextIndexSettingsDialog extends DM4JDialog    {
    static int WIDTH  = 400;
    static int HEIGHT = 200;
    CreateContextIndexFinishState m_state; 
    CreateContextIndexSettingsPanel m_panel;
    JDialog m_parentDialog;
    
    public CreateContextIndexSettingsDialog(JDialog parentDialog, CreateContextIndexFinishState state) throws Exception{
      // The dialog is opened with button mask 7 and the localized settings title.
      this(parentDialog, ResourceUtilities.getUILabel("INDEX_SETTINGS_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
  
       m_state         = state;
       m_parentDialog = parentDialog;
   
       //Add the main panel to the dialog
       m_panel          = new CreateContextIndexSettingsPanel(this, m_state);
          
       //Adds buttons to the dialog, displays it and sets focus
       DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_xform_contextindex_index_name_html");
    }

    public CreateContextIndexSettingsDialog(Dialog parent,String title, int buttonMask){
       super(parent, title, buttonMask);
    }
}
