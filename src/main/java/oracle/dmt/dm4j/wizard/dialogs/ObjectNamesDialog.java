/*
 * Opens the dialog for object names at the finish step: the first constructor builds the base
 * dialog with a localized title and the default buttons, attaches an ObjectNamesPanel bound to the
 * given FinishState, and shows both through DialogUtilities.displayDialog at 400 by 350 pixels
 * with its help topic.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;

public class ObjectNamesDialog extends DM4JDialog
{
    static int WIDTH = 400;
    static int HEIGHT = 350;

    FinishState m_state;
    ObjectNamesPanel  m_panel;
    JDialog       m_parentDialog;
    
    public ObjectNamesDialog(JDialog parentDialog, FinishState state) throws Exception
    {
        this(parentDialog, ResourceUtilities.getUILabel("OBJECT_NAME_DIALOG_TITLE"), 
             BUTTON_DEFAULT);
        this.m_state = state;
        this.m_parentDialog = parentDialog;

        // Built after the base dialog exists and before displayDialog, which receives the finished
        // panel.
        m_panel = new ObjectNamesPanel(this, this.m_state);

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH,
                                                                   HEIGHT),
                                      "dm4j_object_names_html");
    }

    public ObjectNamesDialog(Dialog parent, String title, 
                             int style)
    {
        super(parent, title, style);

    }
}
