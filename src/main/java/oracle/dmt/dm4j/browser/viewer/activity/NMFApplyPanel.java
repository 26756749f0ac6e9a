/*
 * Builds the tabbed options panel for an apply activity and ties it to the buttons of its parent
 * dialog. At construction it copies the live options from the context, then builds one
 * apply-options tab that edits those live options in place. On OK, the tab's input is written into
 * the options, which are then validated, and the validation messages are shown through the dialog.
 * On Cancel, the copy is restored. The optional Restore button resets the options to the
 * activity's defaults and refreshes the tab.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class NMFApplyPanel extends JTabbedPane 
{
  private static int WIDTH = 450;
  private static int HEIGHT = 400;
  int tInd = 5;   // top component indent
  int lInd = 10;   // left component indent
  int bInd = 0;   // bottom component indent
  int rInd = 10;   // right component indent
  int wPad = 0;    // width component padding
  int hPad = 0;    // height component padding
  int l2Ind = 24;      // left secondary component indent
  int bInstInd = 10;   // bottom instruction component indent
  int tGroupInd = 10;  // top label group component indent
  int rowLength = 60;  // Default row length of text components
  /**
   * Live options object taken from the context; the tab, the Restore button and Cancel all change
   * this same instance.
   */
  ApplyStepOptions m_state;
  DM4JDialog m_parentDialog;
  JButton butRestore = new JButton();
  AbstractApplyActivity m_activity = null;
  /**
   * Copy of the options taken before any editing, used by Cancel to roll back.
   */
  ApplyStepOptions m_copyState = null;
  /**
   * When true, no Restore button is added, and the flag is passed on to the tab.
   */
  boolean m_disable = false;

  // NMF tabs
  FeatureApplyOptionsPanel m_applyOptionsPanel = null;

  public NMFApplyPanel(DM4JDialog dialog, BrowserContext context, boolean disable) throws Exception
  {
    super();
    try
    {
      m_parentDialog = dialog;
      m_activity = (AbstractApplyActivity) context.getActivity();
      m_state = (ApplyStepOptions) context.getOptions();
      m_disable = disable;
      // The copy is taken before jbInit builds the tab, so it holds the options as they were
      // before the user changed anything.
      m_copyState = new ApplyStepOptions(m_state);
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }
  private void jbInit() throws Exception
  {
    DM4JListResourceBundle resources = BrowserUtils.getActivityBundleInstance();

    // NMFApplyPanel Additional Parameters
    m_applyOptionsPanel = new FeatureApplyOptionsPanel(m_parentDialog, m_state, m_disable);
    // The same resource string serves as both the tab title and its tooltip.
    addTab(resources.getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"), null, m_applyOptionsPanel, resources.getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"));

    setSelectedIndex(0);

    // Add Buttons
    if(!m_disable )
    {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener( new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          NMFApplyPanel.this.butRestore_actionPerformed(e);
        }
      });
      
      m_parentDialog.addCustomButton(butRestore);
    }
    // The OK/Cancel listener is registered in both modes, so Cancel still restores the copy when
    // editing is disabled.
    addOKHelpCancelListeners();
  }

  protected void addOKHelpCancelListeners()
  {
    // add listeners for the OK, CANCEL and HELP buttons
    m_parentDialog.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    // The tab's input is pushed into m_state before validate runs, so validation checks the edited
    // values; the event is cast to DM4JEvent for displayValidations.
    if("ok" == actionCommand)
    {
      // process the user input in the dialog
      // digest the input in the sub panels
      Vector validations = new Vector();
      try
      {
        m_applyOptionsPanel.processUserInput();
        m_state.validate(validations);
        DialogUtilities.displayValidations(validations, (DM4JEvent) e, m_parentDialog);
      }
      catch(Exception ee)
      {
      }    
    }
    else if("cancel" == actionCommand)
    {
      // Copies the snapshot back into the live options, undoing both field edits and any Restore.
      m_state.restoreSettings(m_copyState);
    }
  }

  protected void butRestore_actionPerformed(ActionEvent e) 
  {
    // Defaults are applied to the options first, then the tab redraws from them, so the tab shows
    // the reset values.
    m_state.restoreToDefaultSettings(m_activity);

    // update the ui for the changes
    m_applyOptionsPanel.butRestore_actionPerformed(e);
  }
}
