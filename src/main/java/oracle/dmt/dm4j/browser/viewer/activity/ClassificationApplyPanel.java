/*
 * Combines a cost matrix tab and an apply options tab over one ApplyStepOptions taken from the
 * browser context. The constructor keeps a copy of those options so that Cancel can roll them
 * back. A listener on the parent dialog handles OK: both tabs push their input into the shared
 * state, the state is validated, and the messages are shown. If the panel is editable, a Restore
 * button resets the state to the activity's defaults and then tells both tabs to refresh from it.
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

public class ClassificationApplyPanel extends JTabbedPane
{
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  private static int WIDTH = 450;
  private static int HEIGHT = 400;
  int rowLength = 60;
  ApplyStepOptions m_state;
  DM4JDialog m_parentDialog;
  JButton butRestore = new JButton();
  AbstractApplyActivity m_activity = null;
  /**
   * Snapshot taken before any edit; the cancel branch restores m_state from it.
   */
  ApplyStepOptions m_copyState = null;
  boolean m_disable = false;
  ApplyCostMatrixPanel m_costMatrixPanel = null;
  ClassificationApplyOptionsPanel m_applyOptionsPanel = null;

  /**
   * The context must supply an AbstractApplyActivity and an ApplyStepOptions. The options tab then
   * casts the options further to ClassificationApplyStepOptions.
   */
  public ClassificationApplyPanel(DM4JDialog dr, BrowserContext c,
      boolean disable) throws Exception
  {
    try
    {
      m_parentDialog = dr;
      m_activity = (AbstractApplyActivity)c.getActivity();
      m_state = (ApplyStepOptions)c.getOptions();
      m_disable = disable;
      m_copyState = new ApplyStepOptions(m_state);
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    // Setup data tabs
    DM4JListResourceBundle activityOptionBundle = BrowserUtils
        .getActivityBundleInstance();
    // Both tabs get the same m_state, so their edits and validation all meet in one object.
    m_costMatrixPanel = new ApplyCostMatrixPanel(m_parentDialog, m_state,
        m_disable);
    m_applyOptionsPanel = new ClassificationApplyOptionsPanel(m_parentDialog,
        m_state, m_disable);
    addTab(activityOptionBundle.getStringNoMnemonic("OPTION_COST_MATRIX_TAB_TITLE"),
        null, m_costMatrixPanel, activityOptionBundle
            .getStringNoMnemonic("OPTION_COST_MATRIX_TAB_TITLE"));
    addTab(activityOptionBundle.getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"),
        null, m_applyOptionsPanel, activityOptionBundle
            .getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"));
    // Opens on the first tab, the cost matrix.
    setSelectedIndex(0);
    // set buttons if not disable
    if (m_disable == false)
    {
      // The Restore button is only added to the dialog when the panel is editable.
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities
          .getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          butRestore_actionPerformed(e);
        }
      });
      m_parentDialog.addCustomButton(butRestore);
    }
    // The OK/Cancel listener is registered whether or not the panel is disabled.
    addOKHelpCancelListeners();
  }
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if ("ok" == cmd)
    {
      Vector msgs = new Vector();
      try
      {
        // Both panels must copy their input into m_state before validate, so the validation sees
        // the current edits. An exception is shown and keeps the dialog open.
        m_costMatrixPanel.processUserInput();
        m_applyOptionsPanel.processUserInput();
        // validate fills msgs, which are then handed with the OK event to displayValidations.
        m_state.validate(msgs);
        DialogUtilities.displayValidations(msgs, (DM4JEvent)e, m_parentDialog);
      }
      catch (Exception ee)
      {
        DialogUtilities.createSystemErrorDialog(m_parentDialog, ee);
        ((DM4JEvent)e).cancel();
      }
    }
    else if ("cancel" == cmd)
    {
      // Rolls back every change made since construction, including those the radio handlers wrote
      // at once.
      m_state.restoreSettings(m_copyState);
    }
  }
  /**
   * State is reset first so that each tab's restore handler reads the defaults when it refreshes.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.restoreToDefaultSettings(m_activity);
    m_costMatrixPanel.butRestore_actionPerformed(e);
    m_applyOptionsPanel.butRestore_actionPerformed(e);
  }
}
