package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClassSupportVectorMachineDialog extends DM4JDialog
{
  JDialog m_parentDialog;
  ClassSupportVectorMachinePanel m_panel;
  private int WIDTH = 500;
  private int CLASSFICATION_HEIGHT = 550;

  public ClassSupportVectorMachineDialog(JDialog parent,
                                           BrowserContext context, boolean disable) throws Exception
  {
    // Delegates with the same modal value 7 as the apply dialog; the title comes from the activity
    // bundle without its mnemonic marker.
    this(parent,
         BrowserUtils.getActivityBundleInstance().
            getStringNoMnemonic("OPTION_SVMC_DLG_TITLE"),
            7);

    // Set Close button for read-only

    if( disable )
    {
      // Read-only mode swaps Cancel for Close and blocks OK so no settings can be committed.
      setCancelButtonText( ResourceUtilities.getUILabel("CLOSE_BUTTON"));
      setOKButtonEnabled( false );
    }

    m_parentDialog = parent;

    // Create the SVM classification panel from the given context.
    m_panel = new ClassSupportVectorMachinePanel(this, context, disable);
    // The panel is built before sizing because displayDialog receives it as the content to lay out
    // at 500 by 550.
    Dimension dimension =  new Dimension(WIDTH, CLASSFICATION_HEIGHT);
    DialogUtilities.displayDialog( this, m_panel, dimension,
                        "dm4j_activity_option_class_svm_html" );
  }

  /**
   * Constructor
   *
   * @param owner   The <code>Dialog</code> from which the dialog should
   *                be displayed.
   * @param title   This dialog box's title.
   * @param modal   Passed on to the <code>DM4JDialog</code> constructor.
   * @see java.awt.Dialog
   */
  public ClassSupportVectorMachineDialog(Dialog owner, String title, int modal)
  {
    super( owner, title, modal );
  }
}
