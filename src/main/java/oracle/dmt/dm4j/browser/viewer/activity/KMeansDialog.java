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
 * This is the KMeans dialog.
 */
public class KMeansDialog extends DM4JDialog{
  
  private int WIDTH = 475;
  private int HEIGHT = 550;
  
  KMeansPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructor
   *
   * @param oParent JDialog parent window
   * @param context browser context
   * @param settingcover when true the dialog is read-only and only offers a Close button
   * @throws Exception 
   */
  public KMeansDialog(JDialog oParent, BrowserContext context, boolean settingcover)
								throws Exception {
    // The flag value 7 is passed unchanged to the DM4JDialog constructor.
    this(oParent, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_KMEANS_DLG_TITLE"), 7); //$NON-NLS-1$
    if (settingcover) {
    	setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
    	setOKButtonEnabled(false);
    }
    this.m_parentDialog = oParent;
    // The panel is built after the button setup and gets the same read-only flag as the dialog.
    m_panel = new KMeansPanel(this, context, settingcover);
    // Shown only once the panel is built, at the fixed WIDTH by HEIGHT size with its own help
    // topic.
    DialogUtilities.displayDialog(this, m_panel, 
     new Dimension(WIDTH,HEIGHT), "dm4j_activity_option_kmean_html"); //$NON-NLS-1$
    
  }

public KMeansDialog(Dialog owner, String title, int flag) {
	super(owner, title, flag);
}  
}
