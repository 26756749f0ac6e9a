package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;

/**
 * Modal dialog for entering the result table names of a discretize or normalize transform.
 */
public class TransformTableNamesDialog extends DM4JDialog
{
    static int  WIDTH = 400;
    static int  HEIGHT = 350;
    FinishState    m_state;
    TransformsTableNamesPanel m_panel;
    JDialog m_parentDialog;
    public TransformTableNamesDialog(JDialog parent, FinishState state, String tableType)
                          throws Exception
    {
        // Builds the dialog with the localized title and button mask 7.
        this ( parent, ResourceUtilities.getUILabel("OBJECT_NAME_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT);
        m_state = state;
        m_parentDialog = parent;
        // Any other tableType leaves m_panel null before it is displayed.
        if (0 ==tableType.compareTo(DiscretizationFinishPanel.DISCRETIZE))
            m_panel = new BinBoundaryTableNamesPanel(this, m_state);
        else if (0 ==tableType.compareTo(DiscretizationFinishPanel.NORMALIZE))
            m_panel = new NormalizeTableNamesPanel(this, m_state);
        DialogUtilities.displayDialog (this, m_panel, new Dimension(WIDTH,HEIGHT), "dm4j_object_names_html");
  
    }
    /**
     * Constructs a <code>TransformTableNamesDialog<code> with specified
     * <code>java.awt.Dialog<code> as its owner, the specified dialog's title and
     * specified button mask.
     * @param owner Dialog the dialog from which this dialog should be displayed
     * @param title String the dialog title
     * @param buttonMask int the button mask for this dialog
     */

    public TransformTableNamesDialog(Dialog  owner, String title, int buttonMask)
    {
        super ( owner, title, buttonMask);

    }
    
 }
