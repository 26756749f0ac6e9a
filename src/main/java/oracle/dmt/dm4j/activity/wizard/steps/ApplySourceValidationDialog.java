package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JSimpleDialog;

/**
 * This dialog displays a table that summarizes the validation
 * errors and warnings for a selected apply table.
 */
public class ApplySourceValidationDialog extends DM4JSimpleDialog {
    public ApplySourceValidationDialog(JFrame aParent, JPanel aPanel, String aTitle,
                                           String aMnemonicCharString) {
        super(aParent, aPanel, aTitle, aMnemonicCharString);
        // Size is set before centring so the window is centred using its final size.
        setSize( new Dimension(600, 260) );
        WindowUtils.centerWindow(this);  
    } 
}
