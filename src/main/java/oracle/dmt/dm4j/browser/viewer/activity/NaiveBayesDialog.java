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
 * Naive Bayes Options dialog
 *
 */
public class NaiveBayesDialog extends DM4JDialog 
{
  /**
   * Fixed size passed to displayDialog for the options dialog.
   */
  static int WIDTH  = 400;
  static int HEIGHT = 375;

  NaiveBayesPanel m_panel;
  JDialog m_parentDialog;

  /**
   * Constructor for Naive Bayes Options Dialog
   * @param app Parent dialog for Activity Browser.
   * @param context ActivityDisplayer context with activity and options.
   * @param disable boolean flag to disable tab panel.
   */
  public NaiveBayesDialog(JDialog app, BrowserContext context, boolean disable)
    throws Exception 
  {
    // Chains to the three-argument constructor with button mask 7; the title comes from the
    // activity bundle without its mnemonic marker.
    this(app, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic(
            "OPTION_NB_DLG_TITLE"), 7);
    
    // Read-only mode: Cancel is relabelled Close and OK is disabled.
    if (disable == true) 
    {
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }

    // Store parent dialog for this dialog
    m_parentDialog = app;
    
    // Create General panel and Advanced Tab panel
    m_panel = new NaiveBayesPanel(this, context, disable);

    // Display all panels
    DialogUtilities.displayDialog(this, m_panel, 
                new Dimension(WIDTH, HEIGHT), "dm4j_activity_option_nb_html");
  }

  /**
   * Constructor for Naive Bayes Options Dialog
   * This constructor is used for subclasses calling into it and does not
   * call displayDialog so that subclasses can set their content pane
   * and still inherit the buttons.
   * @param owner Parent dialog that created this object.
   * @param title Title to be displayed on the dialog.
   * @param dialogTypeMask Mask showing set of buttons to be displayed 
   *                       on Dialog.
   */
  public NaiveBayesDialog(Dialog owner, String title, int dialogTypeMask) 
  {
    // Builds the buttons only. The caller must display the dialog itself.
    super(owner, title, dialogTypeMask);
  }
}
