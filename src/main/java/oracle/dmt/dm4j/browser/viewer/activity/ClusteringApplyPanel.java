/*
 * Shows the clustering apply options panel in a single tab and connects it to the owning dialog's
 * buttons. The constructor takes the activity and options from the context and keeps a snapshot of
 * the options. jbInit builds the options panel, adds a Restore button unless disabled, and
 * registers a dialog listener. On "ok" the panel's input is written into the options and
 * validated; on "cancel" the options are restored from the snapshot. Restore first resets the
 * options to the activity's defaults and then has the panel reload them.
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

public class ClusteringApplyPanel extends JTabbedPane 
{
  
  private static int WIDTH = 450;
  private static int HEIGHT = 400;
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  int rowLength = 60;
  ApplyStepOptions m_state;
  DM4JDialog m_parentDialog;
  JButton butRestore = new JButton();
  AbstractApplyActivity m_activity = null;
  ApplyStepOptions m_copyState = null;
  boolean m_disable = false;
  ClusteringApplyOptionsPanel m_applyOptionsPanel = null; 
  
  public ClusteringApplyPanel(DM4JDialog parentDialog, 
                              BrowserContext context,
                              boolean disable)
   throws Exception
  { 
    try 
     {
      m_parentDialog = parentDialog;
      m_activity = (AbstractApplyActivity)context.getActivity();
      m_state = (ApplyStepOptions)context.getOptions();
      m_disable = disable;
      // Snapshot taken before the options panel exists; because that panel's radio handlers change
      // m_state at once, cancel needs this copy to undo them.
      m_copyState = new ApplyStepOptions(m_state);
      jbInit();
     }
    catch(Exception exc)
    {
      throw exc; 
    }
  }

  private void jbInit() throws Exception
  {
    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();
    m_applyOptionsPanel = new ClusteringApplyOptionsPanel(m_parentDialog, 
                                                          m_state, 
                                                          m_disable);
    this.addTab(bundle.getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"),
                               null,
                               m_applyOptionsPanel,
                               bundle.getStringNoMnemonic("OPTION_APPLY_OPTIONS_TAB_TITLE"));
    this.setSelectedIndex(0);
    // In disabled mode no Restore button is added to the dialog.
    if(!m_disable)
     {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
                 
      butRestore.addActionListener(new ActionListener() 
                                       {
         public void actionPerformed(ActionEvent e)
         {
          ClusteringApplyPanel.this.butRestore_actionPerformed(e);
         }
       });
      m_parentDialog.addCustomButton(butRestore);  
     }     
    addOKHelpCancelListeners();
  }

  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener()
      {
       public void actionPerformed(ActionEvent e) 
        {
         ClusteringApplyPanel.this.m_parentDialog_actionPerformed(e);
        }
      });
  }  
  
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    // Only the "ok" and "cancel" commands are handled; any other command is ignored.
    if("ok" == command)
       {
        Vector errors = new Vector();
        try
         {
          // The panel's input is written before validate, so validation checks the user's edits.
          // Any errors collected in the vector are shown through displayValidations, which gets
          // the event cast to DM4JEvent. Exceptions are caught and discarded.
          m_applyOptionsPanel.processUserInput();
          m_state.validate(errors);  
          DialogUtilities.displayValidations(errors, (DM4JEvent)e, m_parentDialog);
         }
        catch(Exception exc)
         {
         }
       }
      else if("cancel" == command)
       {
        m_state.restoreSettings(m_copyState);
       }
  }
  
  /**
   * Called when the user wants to restore the values to the default ones.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // The options are reset first because the panel reloads its controls from m_state.
    m_state.restoreToDefaultSettings(m_activity);
    m_applyOptionsPanel.butRestore_actionPerformed(e);
  }


}
