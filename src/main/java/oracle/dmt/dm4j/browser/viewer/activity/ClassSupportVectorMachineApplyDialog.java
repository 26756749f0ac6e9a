package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

// This is the SVM Classification Apply Dialog.
public class ClassSupportVectorMachineApplyDialog extends DM4JDialog
{
  JDialog m_parentDialog;
  ClassificationApplyPanel m_panel;  
  /**
   * Default dialog size in pixels; static and not final, so a change here affects every later
   * instance.
   */
  static int WIDTH=550;
  static int HEIGHT=575;

  public ClassSupportVectorMachineApplyDialog(JDialog parent, 
                                     BrowserContext context,
                                     boolean disable)
    throws Exception
  {
    // The value 7 is passed through unchanged as the modal argument of the DM4JDialog constructor;
    // its meaning is defined there.
    this(parent,
         BrowserUtils.getActivityBundleInstance().
            getStringNoMnemonic("OPTION_SVMC_APPLY_DLG_TITLE"),
            7);

    // Set Close button for read-only
    if (disable) 
    {
      // In read-only mode Cancel becomes Close and OK is disabled, so the dialog can be dismissed
      // but never accepted.
      setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled(false);
    }
    
    // Stored after the delegating constructor because the this(...) call must be the first
    // statement.
    m_parentDialog = parent;
    
    // Create the classification apply panel from the given context.
    m_panel = new ClassificationApplyPanel(this, context, disable);
    
    Dimension dimension =  new Dimension( WIDTH, HEIGHT );
    // Sizes the dialog to WIDTH by HEIGHT around the panel and links it to the SVM classification
    // help topic shared with the build dialog.
    DialogUtilities.displayDialog(this, m_panel, dimension, "dm4j_activity_option_class_svm_html");
  }

  /**
   * Constructor
   *
   * @param owner   The <code>Dialog</code> from which the dialog should be
   *                displayed.
   * @param title   This dialog box's title.
   * @param modal   Passed on to the <code>DM4JDialog</code> constructor.
   * @see java.awt.Dialog
   */
  public ClassSupportVectorMachineApplyDialog(Dialog owner,
                                     String title,
                                     int modal)
  {
    super(owner, title, modal);
  }
}
