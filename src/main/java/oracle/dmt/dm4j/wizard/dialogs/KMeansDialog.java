package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;

/**
 * Dialog class for Kmeans
 */

public class KMeansDialog extends DM4JDialog 
{
    private int WIDTH   = 475;
    private int HEIGHT  = 550;
    
    ClusteringAlgorithmState m_state;
    KMeansPanel m_panel;
    JDialog m_parentDialog;
    
    public KMeansDialog(JDialog parentDlg, ClusteringAlgorithmState state) throws Exception
    {
        // BUTTON_DEFAULT is passed through to DM4JDialog as its button mask.
        this(parentDlg,ResourceUtilities.getUILabel("ALGO_KMEANS_DIALOG_TITLE")
            ,BUTTON_DEFAULT);
        m_state = state;
        m_parentDialog = parentDlg;
        
        // instantiate KMeansPanel
        m_panel = new KMeansPanel(this, m_state);

        // Initialization code for this component is separated from construction. Use
        // displayDialog() from DialogUtilities to initialize and display its contents
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT),
            "dm4j_clus_build_kmeans_set_html");    
        
    }
    
    public KMeansDialog( Dialog parent, String title, int buttonMask) 
    {
        super( parent, title, buttonMask);
    }
    
}
