package oracle.dmt.dm4j.querybuilder;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JFrame;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class CreateViewDialog extends DM4JDialog
{
    /**
     * Preferred dialog size handed to displayDialog, shared by every instance.
     */
    static int WIDTH = 450;
    static int HEIGHT = 420;
    CreateViewState m_state; 
    CreateViewPanel m_panel;
    JFrame m_parent;

    /**
     * Constructor
     * 
     * @param parent 
     * @param state 
     * @throws Exception 
     */
    public CreateViewDialog(JFrame parent, CreateViewState state) throws Exception
    {
        // Chains to the three-argument constructor first, so the dialog exists before the panel
        // registers its listeners on it.
        this(parent, ResourceUtilities.getUILabel("CREATE_VIEW_SAVE_DIALOG"), 7);
        // The state is stored before the panel is built because the panel reads its default view
        // name from it.
        m_state = state;
        m_parent = parent;
        // create the data panel
        m_panel = new CreateViewPanel(this,state);

        // display the dialog
        DialogUtilities.displayDialog(this, m_panel,
                                      new Dimension(WIDTH, HEIGHT),
                                      "dm4j_createviewsave_html");
    }

    /**
     * Creates the dialog without an owner frame.
     *
     * @param frame
     * @param title
     * @param buttons
     */
    public CreateViewDialog(JFrame frame, String title, int buttons)
    {
        // The owner is always null, whatever frame is passed in.
        super((Frame) null, title, buttons);
    }
}
