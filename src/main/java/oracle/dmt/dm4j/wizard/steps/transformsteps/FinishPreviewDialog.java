package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

/**
 * Preview dialog for the transformation wizard.
 * Providing a simple dialog, containing a FinishPreviewPanel panel, which wraps all the required stuff
 * related to preview.
 *
 */
public class FinishPreviewDialog extends DM4JDialog
{
    //Width and height of the dialog
    static int WIDTH = 700;
    /**
     * The dialog is opened at 700 by 600.
     */
    static int HEIGHT = 600;
    //Content
    FinishPreviewPanel m_panel;
    //Parent JDialog
    JDialog m_parentDialog;   
    
    //Public constructor
    public FinishPreviewDialog(JDialog parentDialog, WizardState wizardState) throws Exception
    {
        // Title and style are passed on before the panel is built.
        this(parentDialog, ResourceUtilities.getUILabel("FINISH_PREVIEW_DIALOG_TITLE"), 5);
        m_parentDialog = parentDialog;
        m_panel =   new FinishPreviewPanel(this, wizardState);
        // The panel needs the dialog as its owner, so it is made after the super call and before
        // the dialog is shown.
        DialogUtilities.displayDialog(this, m_panel, new Dimension (WIDTH, HEIGHT),"dm4j_xform_preview_html");
    }

    /*
     * Super constructor
     */
    public FinishPreviewDialog(Dialog aParent, String aTitle, int style)
    {
        super(aParent, aTitle, style);
    }
}
