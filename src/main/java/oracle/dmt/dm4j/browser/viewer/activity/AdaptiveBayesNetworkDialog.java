package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Dialog for setting the Adaptive Bayes Network build options
 */
public class AdaptiveBayesNetworkDialog extends DM4JDialog {

   /** width of the widget */
   static int WIDTH = 550;

   /** height of the widget */
   static int HEIGHT = 575;
    
   // widget(s)
    
   /** panel containing parameters */
   AdaptiveBayesNetworkPanel m_panel; 

   /**
    * Set only by the first constructor; the two-argument constructor leaves it null.
    */
   JDialog m_parentDialog;
    
    
    /**
     * Allows user to set parameters for Adaptive Bayes Network
     *
     * @param context Browser context
     * @param disable Disable UI widgets? (default is false)
     */
    public AdaptiveBayesNetworkDialog(JDialog parent, 
                                      BrowserContext context, 
                                      boolean disable) throws Exception {
        // The usage code 7 goes to the DM4JDialog constructor unchanged; the dialog title comes
        // from the activity bundle without its mnemonic.
        this (parent, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_ABN_DLG_TITLE"), 7);
        
        // In read-only mode the cancel button reads as Close and OK cannot be pressed, so no edits
        // are applied.
        if (disable) {
            this.setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
            this.setOKButtonEnabled(false);
        }

        m_parentDialog = parent;
        
        // The panel must exist before displayDialog, which takes it as the dialog content along
        // with the size and help topic.
        m_panel = new AdaptiveBayesNetworkPanel(this, context, disable);
        
        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), 
                                      "dm4j_activity_option_abn_html");
    }
    
    
    /**
     * Constructs this <code>AdaptiveBayesNetworkDialog</code> 
     * with the specified <code>title</code> and the specified usage type.
     * 
     * @param owner -- the <code>Dialog</code> from which this dialog is displayed
     * @param title -- the <code>String</code> to display in the dialog's title bar
     * @param usage -- the usage type
     */
    public AdaptiveBayesNetworkDialog(Dialog owner, String title, int usage) {
        super(owner, title, usage);
    }
}  // end class AdaptiveBayesNetworkDialog
