/*
 * Dialog that shows the create-view warning text in a WarningPanel and leaves the user's answer in
 * a WarningState shared with the caller. The first constructor sets up the dialog through the
 * second, stores the state and parent, builds the panel, then displays it at WIDTH by HEIGHT with
 * the create-view warning help topic.
 */
package oracle.dmt.dm4j.querybuilder;

import java.awt.Dimension;

import javax.swing.JFrame;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * 
 *  Use this to display the warning dialog.
 *
 */

public class WarningDialog extends DM4JDialog 
{
    // instance variables
    static int          WIDTH     = 450;
    static int          HEIGHT    = 200;
    WarningState       m_state;
    WarningPanel         m_panel;
    JFrame              m_parent;

    public WarningDialog(JFrame parent, WarningState state) throws Exception 
    {
        this(parent, ResourceUtilities.
            getUILabel("CREATE_VIEW_WARNING_DIALOG"),
            7);
        // The panel receives this same WarningState and writes the user's answer into it.
        m_state = state;
        m_parent = parent;
		m_panel = new WarningPanel(this, m_state);
		DialogUtilities.displayDialog(this, m_panel,
            new Dimension(WIDTH, HEIGHT), "dm4j_createviewwarning_html");
        
    }

    public WarningDialog(JFrame parent, String title, int levels) 
    {
        super(parent, title, levels);
    }
}
