/*
 * Opens the dialog for the OCluster clustering parameters: the first constructor builds the base
 * dialog with a localized title and the default buttons, attaches an OClusterPanel bound to the
 * given ClusteringAlgorithmState, and hands both to DialogUtilities.displayDialog at 475 by 330
 * pixels together with its help topic.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;

/**
 * The Dialog Used to set parameters for Properties wizard - OCluster
 */

public class OClusterDialog extends DM4JDialog
{
    private int WIDTH = 475;
    private int HEIGHT = 330;
    ClusteringAlgorithmState m_state;
    OClusterPanel     m_panel;
    JDialog           m_parentDialog;

    
    public OClusterDialog(JDialog parentDialog, ClusteringAlgorithmState state) throws Exception
    {

        this(parentDialog, ResourceUtilities.getUILabel("ALGO_OCLUSTER_DIALOG_TITLE"), 
                           BUTTON_DEFAULT);
        this.m_state = state;
        this.m_parentDialog = parentDialog;

        // The panel is created only after the base dialog exists, because the panel registers its
        // action listener on this dialog.
        m_panel = new OClusterPanel(this, this.m_state);

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), 
                "dm4j_clus_build_oclus_set_html");
    }

    public OClusterDialog(Dialog parent, String title, int buttonMask)
    {
        super(parent, title, buttonMask);        
    }
}
