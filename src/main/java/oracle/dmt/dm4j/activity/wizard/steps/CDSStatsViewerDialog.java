package oracle.dmt.dm4j.activity.wizard.steps;

import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;

/**
 * Dialog that hosts a CDSStatsViewerPanel.
 */
public class CDSStatsViewerDialog extends DM4JSimpleDialog {
    
    /**
     * Create a new CDSStatsViewerDialog
     * @param aPanel        - CDSStatsViewerPanel
     * @param aTitle        - Title for the dialog
     * @param aMnemonicCharString - Passed on to the base dialog
     */
	public CDSStatsViewerDialog(JPanel aPanel, String aTitle, String aMnemonicCharString) {
        super(BrowserFrame.getMainFrame(), aPanel, aTitle, aMnemonicCharString);
        setSize(750, 550);
	}
    
    public void loadDefaultValues() throws Exception {
        // The dialog panel must be a CDSStatsViewerPanel or this cast throws ClassCastException.
        CDSStatsViewerPanel dialogPanel = (CDSStatsViewerPanel)getDialogPanel();
        // The parent dialog is set before the panel loads its values.
        dialogPanel.setParentDialog(this);
        dialogPanel.loadDefaultValues();
    }
    
}
