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
 * Naive Bayes Score dialog with general panel and advanced tabbed panel.
 *
 */
public class NaiveBayesApplyDialog extends DM4JDialog 
{
  /**
   * Fixed size passed to displayDialog for the apply dialog.
   */
  static int WIDTH  = 550;
  static int HEIGHT = 575;

  ClassificationApplyPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructor for Naive Bayes Score Dialog
   * @param app Parent dialog for Activity Browser.
   * @param context ActivityDisplayer context with activity and options.
   * @param disable boolean flag to disable tab panel.
   */
  public NaiveBayesApplyDialog(JDialog app, 
                                BrowserContext context, boolean disable)
    throws Exception 
  {
    // The value 7 is the button-type mask for the protected-style constructor below; that
    // constructor sets up the buttons without displaying the dialog.
    this(app, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic(
            "OPTION_NB_APPLY_DLG_TITLE"), 7);
    
    // In read-only mode Cancel becomes Close and OK is disabled, so nothing can be committed.
    if (disable == true) 
    {
      setCancelButtonText(ResourceUtilities.getUILabel(
            "CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }

    // Store parent dialog for this dialog
    m_parentDialog = app;
    
    // Create General panel and Advanced Tab panel
    m_panel = new ClassificationApplyPanel(this, context, disable);

    // Display all panels
    DialogUtilities.displayDialog(
                      this, m_panel, new Dimension(WIDTH, HEIGHT), 
                      "dm4j_activity_option_nb_apply_html");
  }

  /**
   * Constructor for Naive Bayes Score Dialog
   * This constructor is used for subclasses calling into it and does not
   * call displayDialog so that subclasses can set their content pane
   * and still inherit the buttons.
   * @param owner Parent dialog that created this object.
   * @param title Title to be displayed on the dialog.
   * @param dialogTypeMask Mask showing set of buttons to be displayed 
   *                       on Dialog.
   */
  public NaiveBayesApplyDialog(
                                Dialog owner, 
                                String title, 
                                int dialogTypeMask) 
  {
    // This constructor does not call displayDialog, so a subclass can set its own content and
    // still keep the inherited buttons.
    super(owner, title, dialogTypeMask);
  }
}
